/*
 * Integer level constants 0 to 2, with NONE (-1000) as a sentinel outside that range.
 */
package com.oblalor.android.car.libs.carwash.model;

public class SLLevel {

    public static final int NONE = -1000;

    public static final int CITY_DISTRICT_LIVEL = 0;

    public static final int STREET_LEVEL = 1;
    //小区级别
    public static final int XIAOQU_LIVEL = 2;

}
