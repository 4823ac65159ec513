/*
 * Deprecated notice record that can travel both through Java serialization and as an Android
 * Parcelable. writeToParcel writes the fields in a fixed order, and readFromParcel reads them back
 * in the same order; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.oblalor.android.jujiabibei.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@Deprecated
public class SLNotice implements Serializable, Parcelable
{
    public static final long serialVersionUID = -4899452726203839418L;

    public String id;
    public long _id;
    public String title;
    public String content;
    public String createAt;
    public int msg_type;
    public String picture_url;
    public String firstCategoryId;
    public String secondCategoryId;
    public String navTitle;
    public String employeePuid;
    public String wap_url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeLong(this._id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.createAt);
        dest.writeInt(this.msg_type);
        dest.writeString(this.picture_url);
        dest.writeString(this.firstCategoryId);
        dest.writeString(this.secondCategoryId);
        dest.writeString(this.navTitle);
        dest.writeString(this.employeePuid);
        dest.writeString(this.wap_url);
    }

    public SLNotice() {
    }

    /**
     * Reads in the order written; _id is read as a long and msg_type as an int, matching writeLong
     * and writeInt.
     */
    protected void readFromParcel(Parcel in) {
        this.id = in.readString();
        this._id = in.readLong();
        this.title = in.readString();
        this.content = in.readString();
        this.createAt = in.readString();
        this.msg_type = in.readInt();
        this.picture_url = in.readString();
        this.firstCategoryId = in.readString();
        this.secondCategoryId = in.readString();
        this.navTitle = in.readString();
        this.employeePuid = in.readString();
        this.wap_url = in.readString();
    }

    /**
     * Required by the Parcelable contract: Android looks up this public static CREATOR field to
     * unmarshal SLNotice objects.
     */
    public static final Parcelable.Creator<SLNotice> CREATOR = new Parcelable.Creator<SLNotice>() {
        @Override
        public SLNotice createFromParcel(Parcel source) {
            return new SLNotice(source);
        }

        @Override
        public SLNotice[] newArray(int size) {
            return new SLNotice[size];
        }
    };

    public SLNotice(Parcel in) {
        readFromParcel(in);
    }
}
