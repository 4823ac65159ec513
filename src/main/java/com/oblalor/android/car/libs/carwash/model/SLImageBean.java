/*
 * An image's address and description. It parses from JSON and can travel in a Parcel or through
 * Java serialization. The Parcel form writes url and then desc, and CREATOR reads them back in the
 * same order.
 */
package com.oblalor.android.car.libs.carwash.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片：地址（网络 url 或本地路径）与说明；可放入 Bundle，也随订单序列化。
 */
public class SLImageBean implements Parcelable, Serializable, IParseFormJSON {
    private static final long serialVersionUID = 1L;

    public String url;
    public String desc;

    public SLImageBean() {
    }

    @Override
    public boolean parseFromJSON(String str) {
        try {
            JSONObject jo = new JSONObject(str);
            // optString yields an empty string for a missing key, so a parsed bean never has null
            // fields.
            url = jo.optString("url");
            desc = jo.optString("desc");
            return true;
        } catch (JSONException e) {
            // Malformed JSON returns false and leaves the fields as they were.
            return false;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel, which reads url first.
        dest.writeString(url);
        dest.writeString(desc);
    }

    public static final Parcelable.Creator<SLImageBean> CREATOR = new Parcelable.Creator<SLImageBean>() {
        @Override
        public SLImageBean createFromParcel(Parcel source) {
            SLImageBean bean = new SLImageBean();
            bean.url = source.readString();
            bean.desc = source.readString();
            return bean;
        }

        @Override
        public SLImageBean[] newArray(int size) {
            return new SLImageBean[size];
        }
    };

    @Override
    public String toString() {
        return "SLImageBean{url='" + url + "', desc='" + desc + "'}";
    }
}
