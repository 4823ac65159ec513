/*
 * Process-wide cache for the library. A static key-value map holds objects for the life of the
 * process. Notice messages are kept in that map and also serialized to a file in the app's files
 * directory. The user id and the last recorded app versionCode persist in SharedPreferences. Reads
 * check memory first and fall back to storage, filling memory from it, and isNewVersion is meant
 * to be checked before commitNewVersion records the installed versionCode.
 */
package com.oblalor.android.car.libs.carwash.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SLDataCore {

    private static final String TAG = "SLDataCore";

    /**
     * Serves both as the object-map key and as the cache file name under getFilesDir().
     */
    public static final String KEY_SL_NOTICE_MESSAGE = "sl_notice_message";

    /**
     * Names both the SharedPreferences file and the int key inside it.
     */
    public static final String KEY_SL_APP_VERSION = "sl_app_version";

    public static SLDataCore sInstance;

    /**
     * Static and shared by every caller of get and put; entries live only in memory, and the
     * notice and uuid methods below save their own copies to storage.
     */
    public static Map<String, Object> mObjectMap = new HashMap<String, Object>();

    public static Object get(String key) {
        return mObjectMap.get(key);
    }

    public static void put(String key, Object obj) {
        mObjectMap.put(key, obj);
    }

    private SLDataCore() {

    }

    public static SLDataCore getInstance() {
        if (sInstance == null) {
            sInstance = new SLDataCore();
        }
        return sInstance;
    }

    /**
     * Instance state on the singleton, separate from the static map; it stays null until
     * setNoticeBean is called.
     */
    SLNoticeCacheBean mSlNoticeBean;

    public SLNoticeCacheBean getNoticeBean() {
        return mSlNoticeBean;
    }

    public void setNoticeBean(SLNoticeCacheBean mSlNoticeBean) {
        this.mSlNoticeBean = mSlNoticeBean;
    }

    /**
     * Returns true when the installed versionCode exceeds the stored one. With nothing stored, the
     * default 0 makes any versionCode of 1 or more count as new. Example: stored 5 and installed 7
     * gives true until commitNewVersion stores 7. A NameNotFoundException leaves the result false.
     */
    public static boolean isNewVersion() {

        boolean isNewVersion = false;
        try {
            PackageManager pm = GJApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GJApplication.getContext().getPackageName(),
                    0);

            int newVer = pi.versionCode;

            SharedPreferences sp = GJApplication.getContext().getSharedPreferences(KEY_SL_APP_VERSION, 0);

            int oldVer = sp.getInt(KEY_SL_APP_VERSION, 0);

            SLLog.d(TAG, "oldVer:" + oldVer + " newVer:" + newVer);
            if (newVer > oldVer) {
                isNewVersion = true;;
            }

        } catch (PackageManager.NameNotFoundException e) {
        }
        return isNewVersion;
    }

    /**
     * Writes the installed versionCode only when it is higher, so a downgrade keeps the larger
     * stored value; commit() writes synchronously.
     */
    public static void commitNewVersion() {
        try {

            PackageManager pm = GJApplication.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(GJApplication.getContext().getPackageName(),
                    0);

            int newVer = pi.versionCode;

            SharedPreferences sp = GJApplication.getContext().getSharedPreferences(KEY_SL_APP_VERSION, 0);

            int oldVer = sp.getInt(KEY_SL_APP_VERSION, 0);

            if (newVer > oldVer) {
                sp.edit().putInt(KEY_SL_APP_VERSION, newVer).commit();

            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    public static SLData getNoticeMessages() {
        SLData slData = null;
        // The in-memory copy wins; the file is read only when the map has no entry.
        if (get(KEY_SL_NOTICE_MESSAGE) != null) {
            slData = (SLData) get(KEY_SL_NOTICE_MESSAGE);
        } else {
            Context context = GJApplication.getContext();
            File f = new File(context.getFilesDir().getPath() + File.separator + KEY_SL_NOTICE_MESSAGE);
            if (f.exists()) {
                slData = (SLData) SLStreamUtil.deserializeObject(f.getAbsolutePath());
                // A file that yields null or an empty list is deleted so it is not read again, but
                // that deserialized value is still returned as is.
                if (slData != null && slData.mDataList != null && slData.mDataList.size() > 0) {
                    put(KEY_SL_NOTICE_MESSAGE, slData);
                } else {
                    f.delete();
                }
            }
        }
        return slData;
    }

    public static void saveNoticeMessages(SLData slData) {
        // Null or empty input is ignored, leaving any previous cache in memory and on disk
        // untouched.
        if (slData != null && slData.mDataList != null && slData.mDataList.size() >= 1) {
            put(KEY_SL_NOTICE_MESSAGE, slData);
            Context context = GJApplication.getContext();
            File f = new File(context.getFilesDir().getPath() + File.separator + KEY_SL_NOTICE_MESSAGE);
            SLStreamUtil.serializeObject(slData, f.getAbsolutePath());
        }
    }

    /**
     * Fallback that getUUID returns when no non-empty user id was ever saved.
     */
    public static String DEFAULT_UUID = "EE062C6D19484800111FE238F088D794";

    private static String uuid;

    /**
     * Empty ids are ignored. A valid one updates the field, the shared map under "userId" and the
     * "uuid" pref in "sl_uuid", so getUUID finds it at every level.
     */
    public static synchronized void saveUUID(String userId, Context context) {
        if (!TextUtils.isEmpty(userId)) {
            uuid = userId;
            put("userId", uuid);
            SharedPreferences pref = context.getSharedPreferences("sl_uuid", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("uuid", uuid);
            editor.commit();
        }
    }

    public static synchronized String getUUID(Context context) {
        // Lookup order is the cached field, then the map entry, then preferences, then
        // DEFAULT_UUID. Once the default is assigned it is cached, so later calls return it until
        // saveUUID replaces it.
        if (uuid == null) {
            uuid = (String) SLDataCore.get("userId");
        }
        if (uuid == null) {
            SharedPreferences pref = context.getSharedPreferences("sl_uuid", 0);
            String userId = pref.getString("uuid", "");
            if (userId.length() > 0) {
                uuid = userId;
            } else {
                uuid = DEFAULT_UUID;
            }
        }
        return uuid;
    }

}
