/*
 * Holds the string keys for car brand and series fields, such as ids, names, first characters,
 * status and auto type, so code that reads or writes those records uses one spelling.
 */
package com.oblalor.android.car.constant;

public class Constant {

    public static final String FIELD_CAR_BRAND_ID = "brand_id";
    public static final String FIELD_CAR_BRAND_NAME = "brand_name";
    public static final String FIELD_CAR_BRAND_FIRST_CHAR = "brand_first_char";
    public static final String FIELD_CAR_SERIES_ID = "series_id";
    public static final String FIELD_CAR_SERIES_NAME = "series_name";
    public static final String FIELD_CAR_SERIES_FIRST_CHAR = "series_first_char";
    public static final String FIELD_CAR_SERIES_STATUS = "status";
    public static final String FIELD_CAR_SERIES_AUTO_TYPE = "auto_type";
}
