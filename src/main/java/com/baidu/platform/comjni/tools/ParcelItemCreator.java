/*
 * Rebuilds ParcelItem objects from a Parcel for the CREATOR field: createFromParcel reads one
 * Bundle, matching the single writeBundle call, and newArray returns an array of nulls.
 */
package com.baidu.platform.comjni.tools;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelItemCreator implements Parcelable.Creator<ParcelItem> {
	public ParcelItem createItem(Parcel in){
		ParcelItem item = new ParcelItem();
		item.setBundle(in.readBundle());
		return item;
	}
	public ParcelItem[] createItemArray( int size ) {
		
		return new ParcelItem[size];
		
	}
	@Override
	public ParcelItem createFromParcel(Parcel source) {
		return createItem(source);
	}
	@Override
	public ParcelItem[] newArray(int size) {
		return createItemArray(size);
	}
		 
}
