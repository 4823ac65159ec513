// Stand-in for dynamic-load-apk's DLUtils (com.ryg.utils), written from the app's calls.
package com.ryg.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/** Reads a plugin APK's package info, icon and version through the PackageManager. */
public class DLUtils {
    public static PackageInfo getPackageInfo(Context context, String apkPath) {
        return context.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
    }

    public static Drawable getAppIcon(Context context, String apkPath) {
        PackageInfo info = getPackageInfo(context, apkPath);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return context.getPackageManager().getApplicationIcon(appInfo);
    }

    public static String getVersion(Context context, String apkPath) {
        PackageInfo info = getPackageInfo(context, apkPath);
        return info == null ? null : info.versionName;
    }
}
