/*
 * Holds app-wide constants: directory, preference and file names, a search range and a fallback
 * UUID. GJDataHelper uses DEFAULT_UUID when no UUID is stored, and FILE_CITY_INFOR to build each
 * city file name. It writes the "cityInfor" directory and preference names as literals, so
 * changing DIR_CITY_INFOR does not move them.
 */
package com.oblalor.android.data.constant;

public class DevConfigLib {
    /**
     * 在手机缓存下载的文件目录
     */
    public static String DIR_GANJI = "ganji";

    public static final int NEAR_DISTANCE = 3000;// 搜索附近范围
    public static final String PREF_NAME_GENERAL = "general";
    public static final String PREF_GENERAL_ATTR_ACTION_TIMES = "actionTims";
    public static final String PREF_GENERAL_ATTR_SHOW_MARKET = "isShowMarket";
    public static final String DIR_ACTION_IMAGE = "actionImage";// 活动图片信息在本地存放的位置

    // Photo library to store in local
    public static final String DIR_FIRENDS_PHOTO_IMAGE = "firends_photo_image";

    // city information
    public static final String DIR_CITY_INFOR = "cityInfor";
    /**
     * Not final, so code can replace it at runtime; GJDataHelper.getUUID reads it only when it
     * first fills its cache.
     */
    public static String DEFAULT_UUID = "EE062C6D19484800111FE238F088D794";

    /**
     * 保存上次访问的城市信息文件名
     */
    public static final String FILE_CITY_INFOR = "cityInfor_data";
    // 专题图片存放的位置
    public static final String DIR_SPECIAL_SUBJECT_IMAGE = "specialSubjectImage";
    // 服务商名称
    public static final String AGENCY_NAME = "agency.txt";

    /**
     * These flags are public and mutable, so any code can change them for the whole process.
     */
    public static boolean KEY_REVERSE_IMAGE = false;
    public static boolean KEY_FRONT_LIGHT = false;
    public static boolean KEY_VIBRATE = true;
}
