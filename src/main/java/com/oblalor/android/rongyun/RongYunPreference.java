/*
 * Persists the Rong token in a private shared-preferences file under the key "token", opening the
 * file through GJApplication's context on every call.
 */
package com.oblalor.android.rongyun;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.car.libs.GJApplication;

class RongYunPreference {
    private  String preferencesName = "rongyu_xiche_preference";
    private  String preferencesKey = "token";

    public  void setToken(String token) {
        SharedPreferences preferences= GJApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        preferences.edit().putString(preferencesKey, token).commit();
    }

    public  String getToken() {
        SharedPreferences preferences= GJApplication.getContext().getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
        // Returns an empty string when no token was ever stored.
        return preferences.getString(preferencesKey, "");
    }
}
