/*
 * Generic serializable envelope for a result: a typed list and a single item, paging values, error
 * fields and untyped extra slots.
 */
package com.oblalor.android.car.libs.carwash.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SLData<T> implements Serializable {

    /**
     * SLDataCore serializes this class to disk, so a fixed serialVersionUID keeps that cache file
     * readable across compatible class changes.
     */
    public static final long serialVersionUID = -4899452726203839411L;
    public static final int ERR_CODE_NOTHING = -100;// 空异常
    public int total_number;
    /**
     * Defaults to 0; ERR_CODE_NOTHING (-100) is the class's own code for an empty result.
     */
    public int errorCode = 0;
    public String errorMsg;
    public String errorDetail;
    /**
     * SLDataCore keeps a notice cache only when this list is non-null with at least one element.
     * Elements must be Serializable for that file write to succeed.
     */
    public ArrayList<T> mDataList;
    public int next_cursor;
    public T mData;
    public ArrayList mDataList2;
    public Object mVerCityData;
    public Object mVerCategoryData;
    public Object mPlaceData;

    @Override
    public String toString() {
        return "SLData{" +
                "total_number=" + total_number +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", errorDetail='" + errorDetail + '\'' +
                ", mDataList=" + mDataList +
                ", mData=" + mData +
                ", mDataList2=" + mDataList2 +
                ", mVerCityData=" + mVerCityData +
                ", mVerContentData=" + mVerCategoryData +
                ", mPlaceData=" + mPlaceData +
                '}';
    }
}
