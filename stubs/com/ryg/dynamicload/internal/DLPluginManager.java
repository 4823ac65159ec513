// Stand-in for dynamic-load-apk's DLPluginManager (com.ryg.dynamicload.internal): the host program that
// runs plugin APKs. Written from the app's calls.
package com.ryg.dynamicload.internal;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.ryg.utils.DLUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads and keeps the package info of each plugin APK it is given. Plugin code (dex) cannot be
 * loaded on this host, so starting a plugin activity only logs that it cannot run.
 */
public class DLPluginManager {
    private static final String TAG = "DLPluginManager";
    private static DLPluginManager sInstance;

    private final Context context;
    private final Map<String, PackageInfo> packages = new HashMap<String, PackageInfo>();

    private DLPluginManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DLPluginManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DLPluginManager(context);
        }
        return sInstance;
    }

    /** Returns the plugin's package info, or null when the file is not a readable APK. */
    public PackageInfo loadApk(String apkPath) {
        PackageInfo info = DLUtils.getPackageInfo(context, apkPath);
        if (info != null) {
            packages.put(info.packageName, info);
        }
        return info;
    }

    public void startPluginActivity(Context context, DLIntent intent) {
        if (!packages.containsKey(intent.getPluginPackage())) {
            Log.w(TAG, "plugin not loaded: " + intent.getPluginPackage());
            return;
        }
        Log.w(TAG, "plugin code cannot run on this host: " + intent.getPluginClass());
    }

    public void destory() {
        packages.clear();
    }
}
