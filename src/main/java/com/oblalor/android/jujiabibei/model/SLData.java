/*
 * Generic, serializable response container holding a typed list or single item, an untyped second
 * list, three Object slots, an error code, message and detail, a total count and paging cursors.
 * The class has no parsing of its own; callers set its public fields, and toString prints most of
 * them.
 */
package com.oblalor.android.jujiabibei.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SLData<T> implements Serializable {
    public static final int ERR_CODE_NOTHING = -100;
    public static final long serialVersionUID = -4899452726203839411L;
    /**
     * Maps the string codes "1" and "2" to the two list kinds.
     */
    public enum LIST_TYPE {
        EMPLOYEE("1"), COMPANY("2");
        private String mIntValue;

        private LIST_TYPE(String modeInt) {
            mIntValue = modeInt;
        }

        public String getStringValue() {
            return this.mIntValue;
        }

        /**
         * Only an exact "1" gives EMPLOYEE; any other string, including null and unknown codes,
         * gives COMPANY.
         */
        public static LIST_TYPE getListType(String list_type) {
            LIST_TYPE listType = EMPLOYEE;
            if (listType.getStringValue().equals(list_type)) {
                return EMPLOYEE;
            } else {
                return COMPANY;
            }
        }
    }

    public int total_number;
    public int errorCode;
    public String errorMsg;
    public String errorDetail;

    public ArrayList<T> mDataList;
    public T mData;
    public ArrayList mDataList2;
    public Object mVerCityData;
    public Object mVerCategoryData;
    public Object mPlaceData;

    public int next_cursor;
    public int previous_cursor;
    public boolean hasvisible;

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
