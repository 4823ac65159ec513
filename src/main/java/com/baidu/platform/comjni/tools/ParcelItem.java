/*
 * Wraps one Bundle so it can pass through a Parcel; writeToParcel writes just that bundle and the
 * creator reads it back into a new item.
 */
package com.baidu.platform.comjni.tools;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ParcelItem implements Parcelable{
	public ParcelItem( ) {
		
	}
	private Bundle bundle = null;
	public void setBundle( Bundle data ) {
		this.bundle = data;
	}
    /**
     * {@inheritDoc}
     */
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ParcelItem> creator 
    	= new ParcelItemCreator();

    /**
     * Android looks up the static field named CREATOR; this aliases creator.
     */
    public static final Parcelable.Creator<ParcelItem> CREATOR = creator;

    public Bundle getBundle( ) {
    	return bundle;
    }
    
    /**
     * {@inheritDoc}
     */
    public void writeToParcel(Parcel dest, int flags) {
       dest.writeBundle(bundle);
    }
 
}
