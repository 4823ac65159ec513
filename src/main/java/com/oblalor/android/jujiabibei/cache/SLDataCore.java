/*
 * Caches app state in memory and mirrors it to private storage. A static string-keyed map holds
 * categories, the logged-in user, notice messages and the user id. Files in the app's private
 * directories and several SharedPreferences files keep these across restarts. The category, user
 * and notice readers check the map first, then deserialize a file, delete a file that yields
 * nothing usable, and put a good result back into the map so later reads skip the disk. A lazily
 * created singleton separately holds the request header, the last location with its timestamp, and
 * a notice bean. The current city is a static Cityinfor reloaded from the "cityInfor" preferences,
 * with a fixed default written on first use.
 */
package com.oblalor.android.jujiabibei.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.data.GJDataHelper;
import com.oblalor.android.data.db.Cityinfor;
import com.oblalor.android.jujiabibei.datamodel.SLRequestHeader;
import com.oblalor.android.jujiabibei.location.SLLocationInfo;
import com.oblalor.android.jujiabibei.location.SLTranslateLocationHelper;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.jujiabibei.model.SLUser;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.jujiabibei.utils.SLUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * SLDataCore is a Data Cache and Transfer Unit.
 */
public class SLDataCore {

	private static final String TAG = "SLDataCore";
	/**
	 * Set by the first getInstance call and reused by every later one.
	 */
	public static SLDataCore sInstance;
	SLRequestHeader mRequestHeader;
	SLLocationInfo mLocationInfo;
    SLNoticeCacheBean mSlNoticeBean;
	private static String INVITE_CODE = null;
	/**
	 * Time in epoch milliseconds at which mLocationInfo was last set; 0 means never set or reset
	 * by getGpsTimestamp.
	 */
	long gpsTimestamp=0;
	/**
	 * 1000*60*10 = 600000 ms, so ten minutes; getGpsTimestamp reports 0 for anything older.
	 */
	public static final long GPS_EXPIRED_TIME=1000*60*10;
	
	public static final String KEY_SL_CATEGORIES = "sl_categories";
	/**
	 * Records which cityId the categories under KEY_SL_CATEGORIES belong to, so a change of city
	 * forces a reload from disk.
	 */
	private static final String KEY_SL_CATEGORIES_CITY = "sl_categories_city";
	public static final String KEY_SL_APP_VERSION = "sl_app_version";
	public static final String KEY_SLUSER_INFO = "sl_user_info";
    public static final String KEY_SL_NOTICE_MESSAGE = "sl_notice_message";
    public static final String PREF_SL_FILE = "sl_pref_file";
    public static final String SL_VER_CATEGORY = "sl_ver";
    /**
     * Process-wide memory cache behind the static get/put helpers. Values are stored untyped and
     * cast by each reader, so a key must always hold the same type.
     */
    public static Map<String, Object> mObjectMap = new HashMap<String, Object>();
    /**
     * Prefix for per-list cache file names in the files directory; the identifier passed to
     * saveListCacheData or getListCacheData is appended to it.
     */
    public final static String LIST_CACHE_HEADER = "sl_list_cache_header_";
    public static final int EMPLOYEE_LIST_GUIDE = 1;
    /**
     * Filled by saveUUID, or lazily by getUUID.
     */
    private static String uuid;
    
    public static void initData(Activity homePageActivity) {
    }

    /**
     * Returns null both for an absent key and for one explicitly set to null; clearSLUser relies
     * on the latter to mark the user gone.
     */
    public static Object get(String key){
        return mObjectMap.get(key);
    }
    public static void put(String key, Object object){
        mObjectMap.put(key, object);
    }

    private SLDataCore() {
    }
    
    public static SLDataCore getInstance() {
		if (sInstance == null) {
			sInstance = new SLDataCore();
		}

		return sInstance;
	}

    public SLLocationInfo getLocationInfo(){
        return mLocationInfo;
    }

    /**
     * The cached location counts as stale once more than expired milliseconds have passed since
     * setLocationInfo. A stale location is dropped for good, so both getters then return null.
     * Example: a location set at t=0 and read at t=700000 with expired=600000 gives null.
     */
    public SLLocationInfo getLocationInfo(long expired) {
        if ((System.currentTimeMillis()-gpsTimestamp)>expired) {
            mLocationInfo=null;
        }
        return mLocationInfo;
    }

    /**
     * Stamps the current time so getLocationInfo(expired) can measure the value's age.
     */
    public void setLocationInfo(SLLocationInfo locationInfo){
        mLocationInfo = locationInfo;
        setGpsTimestamp(System.currentTimeMillis());
    }

    /**
     * Resets the timestamp to 0 once it is older than GPS_EXPIRED_TIME. The location itself stays,
     * but any later getLocationInfo(expired) then measures its age from 0 and drops it.
     */
    public long getGpsTimestamp() {
        if ((System.currentTimeMillis()-gpsTimestamp)>GPS_EXPIRED_TIME) {
            gpsTimestamp=0;
        }
        return gpsTimestamp;
    }

    public void setGpsTimestamp(long gpsTimestamp) {
        this.gpsTimestamp = gpsTimestamp;
    }

    // notice 缓存信息
    public SLNoticeCacheBean getNoticeBean(){
        return mSlNoticeBean;
    }

    public void setNoticeBean(SLNoticeCacheBean noticeBean){
        mSlNoticeBean = noticeBean;
    }

    /**
     * Builds the header from the first context passed in; contexts passed on later calls are
     * ignored.
     */
    public SLRequestHeader getRequestHeader(Context context) {
        if (mRequestHeader == null) {
            mRequestHeader = new SLRequestHeader(context);
        }

        return mRequestHeader;
    }

    public static void saveCurrentCityInfo(Context context, Cityinfor currentcityInfor) {

        // Null input is ignored. Otherwise the in-memory current city is replaced by the given
        // object, and its fields are committed synchronously under the keys that
        // getCurrentCityInfo reads back.
        if (currentcityInfor != null) {
            currentCityInfo = currentcityInfor;
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "cityInfor", Context.MODE_PRIVATE);
            sharedPreferences.edit().putInt("provinceId", currentcityInfor.provinceId)
                    .putInt("provinceId", currentcityInfor.provinceId)

                    .putString("cityId", currentcityInfor.id)
                    .putString("city_id",currentcityInfor.cityId)
                    .putInt("script_index",currentcityInfor.scriptIndex)
                    .putInt("province_script_index",currentcityInfor.provinceScriptIndex)
                    .putInt("currentDistrictIndex", currentcityInfor.currentDistrictIndex)
                    .putInt("currentStreetIndex", currentcityInfor.currentStreetIndex)
                    .putString("cityName",currentcityInfor.cityName)
                    .commit();
        }
    }

    /**
     * getCurrentCityInfo overwrites this object's fields in place, so an object returned earlier
     * changes on the next read. saveCurrentCityInfo and reGetCurrentCityInfo swap in a different
     * object instead.
     */
    private static Cityinfor currentCityInfo = new Cityinfor();

    /**
     * Starting from a new object matters on the default path, because initDefaultCity leaves id,
     * currentDistrictIndex and currentStreetIndex untouched; without the reset they would carry
     * over from the previous city.
     */
    public static Cityinfor reGetCurrentCityInfo(Context context){
        currentCityInfo = new Cityinfor();
        return getCurrentCityInfo(context);
    }

    /**
     * provinceId serves as the presence flag. When it is -1 (nothing stored), the default city is
     * filled in and saved, so the next call takes the stored branch. Otherwise each field is read
     * back, with "" or -1 when missing.
     */
    public static Cityinfor getCurrentCityInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "cityInfor", Context.MODE_PRIVATE);

        currentCityInfo.provinceId = sharedPreferences.getInt("provinceId", -1);
        if (currentCityInfo.provinceId == -1) {
            currentCityInfo = initDefaultCity(currentCityInfo);
            saveCurrentCityInfo(GJApplication.getContext(), currentCityInfo);
        } else {
            currentCityInfo.id = sharedPreferences.getString("cityId", "");
            currentCityInfo.cityId = sharedPreferences.getString("city_id","");
            currentCityInfo.scriptIndex = sharedPreferences.getInt("script_index", -1);
            currentCityInfo.provinceScriptIndex = sharedPreferences.getInt("province_script_index", -1);
            currentCityInfo.cityName = sharedPreferences.getString("cityName","");
            currentCityInfo.currentDistrictIndex = sharedPreferences.getInt("currentDistrictIndex", -1);
            // A street index only has meaning under a district, so without a stored district the
            // street is forced to -1.
            if(currentCityInfo.currentDistrictIndex != -1){
                currentCityInfo.currentStreetIndex = sharedPreferences.getInt("currentStreetIndex", -1);
            }else{
                currentCityInfo.currentStreetIndex = -1;
            }
        }
        return currentCityInfo;
    }

    /**
     * Writes the default city's fields into the given object and returns that same object; fields
     * not set here keep their previous values.
     */
    static Cityinfor initDefaultCity(Cityinfor cityinfor){
        //北京
        cityinfor.cityId = SLTranslateLocationHelper.BEI_JING_CITY_ID +"";
        cityinfor.cityName = "北京";
        cityinfor.scriptIndex = 10;
        cityinfor.provinceScriptIndex = 10;
        cityinfor.provinceId = 1;
        return cityinfor;
    }

	public static boolean isUpdated = false;
	
	public static SLData getCategoriesFromCacheOrFile() {
		// The city comes from GJDataHelper, not from this class's own getCurrentCityInfo.
		Cityinfor currentCityInfo = GJDataHelper.getCurrentCityInfo(GJApplication.getContext());
		String cityId = currentCityInfo.cityId;
		return getGJCategoriesFromCacheOrFile(cityId);
	}
	
	/**
	 * On a memory miss, reads the file KEY_SL_CATEGORIES + "_" + cityId inside the private
	 * directory that getDir creates for KEY_SL_CATEGORIES; for example, cityId "12" gives
	 * sl_categories_12. Returns null when the file is absent or unusable.
	 */
	public static SLData getGJCategoriesFromCacheOrFile(String cityId) {
        final Context context = GJApplication.getContext();

        SLData slData = null;
        // The memory entry is keyed by KEY_SL_CATEGORIES and is returned only for the cityId it
        // was loaded for.
        if (get(KEY_SL_CATEGORIES) != null && TextUtils.equals(cityId, (String) get(KEY_SL_CATEGORIES_CITY))) {
            slData = (SLData) get(KEY_SL_CATEGORIES);

        } else {

            File file = new File(context.getDir(KEY_SL_CATEGORIES, Context.MODE_PRIVATE).getAbsolutePath() + File.separator + KEY_SL_CATEGORIES + "_" + cityId);
            SLLog.d(TAG, "getCategory:" + file.getAbsolutePath());
            if (file.exists()) {

                slData = (SLData) SLStreamUtil.deserializeObject(file.getAbsolutePath());
                // A null result or an empty list counts as corrupt. The file is deleted so later
                // calls do not retry it, and null is returned.
                if (slData == null || slData.mDataList == null || slData.mDataList.size() <= 0) {
                    SLLog.e(TAG, "deserialize failed." + file.getAbsolutePath());
                    file.delete();
                } else {
                    put(KEY_SL_CATEGORIES, slData);
                    put(KEY_SL_CATEGORIES_CITY, cityId);
                }
            }
        }

        return slData;
    }
	
    /**
     * A null user is only logged. Otherwise the user goes into the map, its isPhone value into the
     * phone preferences, a serialized copy into the files directory, and its login fields through
     * SLUtil.saveLoginValue2.
     */
    public static void saveSLUser(SLUser user) {
        if (user == null) {
            SLLog.w(TAG, "saveSLUser error, data is null.");
        } else {
            put(KEY_SLUSER_INFO, user);
            Context context = GJApplication.getContext();

            //保存手机号
            userPhoneSaveHelper.save(user.isPhone);

            File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SLUSER_INFO);
            SLLog.d(TAG, "saveSLUser:" + context.getFilesDir().getPath() + " user:" + user);
            SLStreamUtil.serializeObject(user, file.getAbsolutePath());
            SLUtil.saveLoginValue2(GJApplication.getContext(), user.loginId, user.loginName, user.token, user.wapSessionId);
        }
    }

    /**
     * Clears only the memory entry and the serialized file. The token entries in the "sl_userinfo"
     * preferences stay; clearToken removes those.
     */
    public static void clearSLUser(){
        put(KEY_SLUSER_INFO, null);
        Context context = GJApplication.getContext();
        File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SLUSER_INFO);
        SLLog.d(TAG, "clearSLUser:" + context.getFilesDir().getPath());
        if(file.exists()){

            file.delete();
        }
    }

    /**
     * Removes sessionId, Token and loginId from "sl_userinfo". Unlike logout, it also drops
     * loginId and leaves the cached user alone.
     */
    public static void clearToken(){
        SharedPreferences sp = GJApplication.getContext().getSharedPreferences("sl_userinfo", Context.MODE_PRIVATE);
        sp.edit().remove("sessionId").remove("Token").remove("loginId").commit();
    }

	/**
	 * Memory first; otherwise deserializes the user file, deleting it if that yields null. A
	 * loaded user with no token gets the "Token" preference, possibly "", before it is cached, so
	 * later calls receive the patched object from memory.
	 */
	public static SLUser getSLUser() {
        SLUser user = null;
        if (get(KEY_SLUSER_INFO) != null) {
            user = (SLUser) get(KEY_SLUSER_INFO);
        } else {
            Context context = GJApplication.getContext();
            File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SLUSER_INFO);
            if (file.exists()) {
                user = (SLUser) SLStreamUtil.deserializeObject(file.getAbsolutePath());

                SLLog.d(TAG, "getSLUser:" +  file + " user:" + user );

                if (user == null) {
                    file.delete();
                } else {

                    // 缺少token时从SharedPreferences中补全
                    if (TextUtils.isEmpty(user.token)) {

                        SLLog.d(TAG, "user has no token");
                        SharedPreferences sp = context.getSharedPreferences("sl_userinfo", Context.MODE_PRIVATE);

                        String token = sp.getString("Token", "");
                        user.token = token;
                    }
                    put(KEY_SLUSER_INFO, user);

                }
            }
        }

        return user;
    }

    /**
     * Returns true once per upgrade: the first call after the installed versionCode exceeds the
     * stored one records the new code. Example: stored 0 on a fresh install and current 5 gives
     * true and stores 5; the next call compares 5 with 5 and returns false. A failed package
     * lookup returns false.
     */
    public static boolean hasNewVersion() {
        try {
            PackageManager pm = GJApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GJApplication.getContext().getPackageName(), 0);
            int curVersion = pi.versionCode;
            SharedPreferences sp = GJApplication.getContext().getSharedPreferences(KEY_SL_APP_VERSION, Context.MODE_PRIVATE);
            int oldVersion = sp.getInt(KEY_SL_APP_VERSION, 0);
            SLLog.d(TAG, "oldVer:" + oldVersion + " newVer:" + curVersion);
            if (curVersion > oldVersion) {
                sp.edit().putInt(KEY_SL_APP_VERSION, curVersion).commit();
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * 退出用户登录。
     */
    public static void logout() {
        // Drops the cached user and its file, plus sessionId and Token in "sl_userinfo"; loginId
        // stays, unlike in clearToken. Any exception is printed and swallowed.
        try {
            Context context = GJApplication.getContext();
            mObjectMap.remove(KEY_SLUSER_INFO);
            SharedPreferences sp = context.getSharedPreferences("sl_userinfo", Context.MODE_PRIVATE);
            sp.edit().remove("sessionId").remove("Token").commit();
            File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SLUSER_INFO);
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the categories reader's memory-then-file pattern with one fixed file name; a null or
     * empty result deletes the file.
     */
    public static SLData getNoticeMessages() {
        SLData slData = null;
        if (get(KEY_SL_NOTICE_MESSAGE) != null) {
            slData = (SLData) get(KEY_SL_NOTICE_MESSAGE);
        } else {
            Context context = GJApplication.getContext();
            File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SL_NOTICE_MESSAGE);
            if (file.exists()) {
                slData = (SLData) SLStreamUtil.deserializeObject(file.getAbsolutePath());
                if (slData == null || slData.mDataList == null || slData.mDataList.size() <= 0) {
                    file.delete();
                } else {
                    put(KEY_SL_NOTICE_MESSAGE, slData);
                }
            }
        }

        return slData;
    }

    public static void saveNoticeMessages(SLData slData) {
        // Null or empty data returns early without touching the stored copy, so an empty fetch
        // never erases earlier messages.
        if (slData == null || slData.mDataList == null || slData.mDataList.size() < 1) {
            return;
        } else {
            put(KEY_SL_NOTICE_MESSAGE, slData);
            Context context = GJApplication.getContext();

            File file = new File(context.getFilesDir().getPath() + File.separator + KEY_SL_NOTICE_MESSAGE);
            SLStreamUtil.serializeObject(slData, file.getAbsolutePath());
        }
    }

    /**
     * Writes only to disk, never to the memory map; empty data is skipped, so the previous file
     * survives.
     */
    public static void saveListCacheData(SLData slData, String identiferName) {
        if (slData == null || slData.mDataList == null || slData.mDataList.size() < 1) {
            SLLog.w(TAG, "saveListCacheData error, data is null.");
            return;
        } else {
            Context context = GJApplication.getContext();

            File file = new File(context.getFilesDir().getPath() + File.separator + LIST_CACHE_HEADER + identiferName);
            SLLog.d(TAG, "saveListCacheData:" + file.getAbsolutePath());
            SLStreamUtil.serializeObject(slData, file.getAbsolutePath());
        }
    }

    /**
     * Reads from disk on every call. Only a null result deletes the file; an empty list is
     * returned as it is.
     */
    public static SLData getListCacheData(String identiferName) {
        SLData slData = null;

        Context context = GJApplication.getContext();
        File file = new File(context.getFilesDir().getPath() + File.separator + LIST_CACHE_HEADER + identiferName);
        if (file.exists()) {
            slData = (SLData) SLStreamUtil.deserializeObject(file.getAbsolutePath());
            if (slData == null) {
                file.delete();
            }
        }
        return slData;
    }


    /**
     * 保存uuid
     *
     * @param userid
     * @param context
     */
    public static synchronized void saveUUID(String userid, Context context) {
        // Null or empty ids are ignored. A valid id is kept in the field, in the map under
        // "userId" and in the "sl_uuid" preferences, so getUUID finds it at whichever level holds
        // it.
        if (!TextUtils.isEmpty(userid)) {
            uuid = userid;
            //保存进内存cache
            put("userId", uuid);
            //保存进设备
            SharedPreferences ssp = context.getSharedPreferences("sl_uuid", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = ssp.edit();
            ed.putString("uuid", uuid);
            ed.commit();
        }
    }

    /**
     * Looks in the field, then the map, then the preferences. If all are empty it stores
     * DEFAULT_UUID in the field, so it keeps returning that value until saveUUID replaces it.
     */
    public static String getUUID(Context context) {
        if (uuid == null) {
            uuid = (String) get("userId");
        }

        if (uuid==null) {
            SharedPreferences sharedPreferences=context.getSharedPreferences("sl_uuid", Context.MODE_PRIVATE);
            String string = sharedPreferences.getString("uuid", "");
            if (string.length()>0) {
                uuid=string;
            } else {
                uuid = DEFAULT_UUID;
            }
        }

        return uuid;
    }

    /**
     * Value getUUID falls back to when no id has been saved anywhere.
     */
    public static String DEFAULT_UUID = "EE062C6D19484800111FE238F088D794";
    /**
     * Wraps the "sl_user_phone_number" preferences. Its constructor calls
     * GJApplication.getContext(), and the static instance is built when SLDataCore is first
     * loaded, so the application context must be available by then.
     */
    static class UserPhoneSaveHelper {
        public static final String USER_PHONE_NUMBER_KEY = "c_user_phone_number";
        public static final String USER_PHONE_NUMBER_PERFERENCE = "sl_user_phone_number";

        SharedPreferences sharedPreferences;

        UserPhoneSaveHelper() {
            sharedPreferences = GJApplication.getContext().getSharedPreferences(USER_PHONE_NUMBER_PERFERENCE, Context.MODE_PRIVATE);
        }

        /**
         * If sharedPreferences is null, save does nothing and getPhoneNumber returns "".
         */
        private void save(String phoneNumber) {
            if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(USER_PHONE_NUMBER_KEY, phoneNumber);
                editor.commit();
            }
        }


        private String getPhoneNumber() {
            if (sharedPreferences == null) {
                return "";
            }
            return sharedPreferences.getString(USER_PHONE_NUMBER_KEY, "");
        }

    }

    /**
     * Built during SLDataCore's static initialization and used by saveSLUser to store the phone
     * value.
     */
    private static UserPhoneSaveHelper userPhoneSaveHelper = new UserPhoneSaveHelper();
}
