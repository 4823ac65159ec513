/*
 * Declares only public static string constants and has no behavior. Every value except DIR_IMG is
 * the lowercase form of its constant's name, for example FILE_C_HOME_INDEX is "file_c_home_index",
 * so changing a value changes the name that any code using the constant reads or writes.
 */
package com.oblalor.android.car.utils;

public class CPrefs {

    public static final String FILE_C_CAR_PLATE2 = "file_c_car_plate2";
    public static final String FILE_C_CAR_LOCATION = "file_c_car_location";
    public static final String FILE_C_CAR_COLOR = "file_c_car_color";
    public static final String FILE_C_SERVICE_AREA = "file_c_service_area";//地图位置的的服务范围

    public static final String FILE_C_HOME_INDEX = "file_c_home_index";
    public static final String KEY_C_HOME_INDEX_TIMESTAMP = "key_c_home_index_timestamp";


    public static final String FILE_C_CAR_FAV_LOCATION = "file_c_car_fav_location";
    public static final String FILE_C_CAR_FAV_PLATE = "file_c_car_fav_plate";

    public static final String DIR_IMG = "img_tmp";

    public static final String FILE_C_LAST_CAR_PLATE2 = "file_c_last_car_plate2";
}
