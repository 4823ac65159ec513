/*
 * Reads the login token kept in the private userinfo shared preferences, and declares a callback
 * that login code uses to report whether it finished.
 */
package com.oblalor.android.lib.login;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginHelper {
    public static final String PREF_USER_INFO = "userinfo";
    public static final String PREF_LOGIN_INFO = "LOGININFO";

    public interface LoginCompleteListener {
        /**
         * 
         * @param completed completed表示是否已经完成了
         */
        public void onLoginComplete(boolean completed);
    }

    /**
     * 获取token
     */
    public static String getToken(Context context) {
        // Returns an empty string, not null, when no token has been saved under the key Token.
        SharedPreferences sp = context.getSharedPreferences(PREF_USER_INFO, Context.MODE_PRIVATE);
        return sp.getString("Token", "");
    }
}
