/*
 * Integer level codes 0 to 2 for location granularity, with NONE (-1000) meaning no data.
 */
package com.oblalor.android.jujiabibei.model;

public class SLLevel {

    /**
     * 无数据
     */
    public static final int NONE = -1000;

    public static final int CITY_DISTRICT_LIVEL = 0;//城市/区县级别

    public static final int STREET_LEVEL = 1;//街道级别

    public static final int XIAOQU_LIVEL = 2;//小区级别
}
