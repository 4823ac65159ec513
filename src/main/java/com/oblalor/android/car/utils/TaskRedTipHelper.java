/*
 * Persists two integer version numbers for the task-list red-dot tip in one private
 * SharedPreferences file, one for the tab button and one for the list. Each key is a fixed prefix
 * followed by the login id (or a placeholder when no one is logged in) and the last city id, so
 * every user and city pair keeps its own values. Reads return -1 when nothing has been stored
 * under the current key.
 */
package com.oblalor.android.car.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.location.SLTranslateLocationHelper;

/**
 * <pre>
 * 记录任务列表红点提示的版本号.
 * TabButton和列表各自保存一个version，key按登录用户和城市区分.
 * </pre>
 * 
 */
public class TaskRedTipHelper {
    public static String TAG = "TaskRed";

    /**
     * Prefixes and the placeholder used by the key builders below; changing any of them orphans
     * values already saved under the old keys.
     */
    private String preferencesName = "task_xiche_red_preference";
    private String preferencesKeyFixForTabButton = "task_xiche_red";
    private String preferencesKeyForListFix = "task_xiche_red_for_list";
    /**
     * Used in place of the login id whenever that id is null or empty.
     */
    private String defaultUserId = "_un_login";

    // 保存列表对应的版本号.
    public void setVersionForList(int versionId) {
        String key = getListItemKey();
        SLLog.d(TAG, "list_key : " + key);
        SLLog.d(TAG, "list_setVersionForTabButton : " + versionId);

        SharedPreferences preferences = GJApplication.getContext().getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        // commit writes synchronously, blocking the calling thread until the value is saved.
        preferences.edit().putInt(key, versionId).commit();
    }

    public int getVersionForList() {
        String key = getListItemKey();
        SharedPreferences preferences = GJApplication.getContext().getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        // -1 means no version has been stored yet for this user and city.
        int value = preferences.getInt(key, -1);
        SLLog.d(TAG, "list_key : " + key);
        SLLog.d(TAG, "list_getVersionForTabButton : " + value);
        return value;
    }

    public void setVersionForTabButton(int versionId) {
        String key = getTabButtonKey();
        SLLog.d(TAG, "tab_key : " + key);
        SLLog.d(TAG, "tab_setVersionForTabButton : " + versionId);
        SharedPreferences preferences = GJApplication.getContext().getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        preferences.edit().putInt(key, versionId).commit();
    }

    public int getVersionForTabButton() {
        String key = getTabButtonKey();
        SharedPreferences preferences = GJApplication.getContext().getSharedPreferences(preferencesName,
                Context.MODE_PRIVATE);
        int value = preferences.getInt(key, -1);
        SLLog.d(TAG, "tab_key : " + key);
        SLLog.d(TAG, "tab_getVersionForTabButton : " + value);
        return value;
    }

    /**
     * Parts are joined without separators, so a logged-out user in a city with id 12 gets
     * "task_xiche_red_un_login12".
     */
    private String getTabButtonKey() {
        String key = preferencesKeyFixForTabButton;
        String loginId = LoginHelper.getInstance().getLoginId();
        if (TextUtils.isEmpty(loginId)) {
            loginId = defaultUserId;
        }
        key = key + loginId + SLTranslateLocationHelper.getInstance().getLastCityId();
        return key;
    }

    /**
     * Same scheme as the tab key with the list prefix, e.g. "task_xiche_red_for_list_un_login12".
     * Login and city are read at call time, so after a login or city change the same call reads
     * and writes a different slot.
     */
    private String getListItemKey() {
        String key = preferencesKeyForListFix;
        String loginId = LoginHelper.getInstance().getLoginId();
        if (TextUtils.isEmpty(loginId)) {
            loginId = defaultUserId;
        }
        key = key + loginId + SLTranslateLocationHelper.getInstance().getLastCityId();
        return key;
    }
}
