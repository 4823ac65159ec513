/*
 * Reads the saved login credentials from the private "sl_userinfo" preference file and decides
 * from them whether the user counts as logged in. isLogin calls the four getters, each of which
 * reads one key and returns an empty string when that key is absent, and returns true only when
 * all four values are non-empty.
 */
package com.oblalor.android.jujiabibei.service;

import android.content.Context;
import android.content.SharedPreferences;

public class SLLoginHelper {
    public static final String SL_PREF_LOGIN_INFO = "SL_LOGININFO";
    public static final String SL_PREF_USER_INFO = "sl_userinfo";

    /**
     * All four values are read before any check, so the order of the checks does not change the
     * result; for example, loginId "42" with a name and session set but no stored token gives
     * false.
     */
    public static boolean isLogin(Context context) {
        String loginId = getLoginId(context);
        String loginName = getLoginName(context);
        String sessionId = getSessionId(context);
        String token = getToken(context);

        if (loginId == null || loginId.length() <= 0) {
            return false;
        }
        if (loginName == null || loginName.length() <= 0) {
            return false;
        }
        if (sessionId == null || sessionId.length() <= 0) {
            return false;
        }
        if (token == null || token.length() <= 0) {
            return false;
        }
        return true;
    }

    /*
     * @return loginId
     */
    public static String getLoginId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SL_PREF_USER_INFO,
                Context.MODE_PRIVATE);
        return sp.getString("loginId", "");
    }

    /*
     * @return 用户名
     */
    public static String getLoginName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SL_PREF_USER_INFO,
                Context.MODE_PRIVATE);
        return sp.getString("loginName", "");
    }

    /*
     * @return sessionId
     */
    public static String getSessionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SL_PREF_USER_INFO,
                Context.MODE_PRIVATE);
        return sp.getString("sessionId", "");
    }

    /*
     * @return token
     */
    public static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SL_PREF_USER_INFO,
                Context.MODE_PRIVATE);
        // This key is "Token" with a capital T, unlike the other three keys, so whatever writes it
        // must use exactly that spelling.
        return sp.getString("Token", "");
    }

    public interface LoginCompleteListener {
        void onLoginComplete(boolean isLoginComplete);
    }
}
