/*
 * Remembers the app's version code in private preferences and reports whether the installed build
 * differs from the one last stored. The init flow calls isNewVersion before setNewVersion, so the
 * check compares against the value saved on the previous start.
 */
package com.oblalor.android.car.components;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ApplicationVersionHelper {
    private String preferencesName = "componentsApplicationVersion"; // 偏好设置文件名称
    private String preferencesKey = "appVersion"; // key值

    public void setNewVersion(Context context) throws
            PackageManager.NameNotFoundException {
        int versionCode = getCurVersionCode(context);

        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);

        // commit writes synchronously, so the new code is stored before the later load steps run.
        preferences.edit().putInt(preferencesKey, versionCode).commit();
    }

    public boolean isNewVersion(Context context) throws
            PackageManager.NameNotFoundException {
        boolean is = false;

        int versionCode = getCurVersionCode(context);

        SharedPreferences preferences = context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);


        // With nothing stored yet, the default -1 is read, so a first start counts as a new
        // version.
        int preferencesVersionCode = preferences.getInt(preferencesKey, -1);

        if (preferencesVersionCode != versionCode) {
            is = true;
        }

        return is;
    }

    private int getCurVersionCode(Context context) throws
            PackageManager.NameNotFoundException {
        PackageManager manager = context.getPackageManager();

        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);

        return info.versionCode;
    }

}
