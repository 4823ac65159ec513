/*
 * Reports connectivity from the system ConnectivityManager's active network. Both public methods
 * read it through getActiveNetworkInfo. They treat a missing service, no active network or an
 * unconnected network as offline.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态。
 */
public class SLNetworkUtil {

    public enum NetworkConnectType {
        /** 无网络 */
        NONE,
        WIFI,
        /** 移动网络等其他连接 */
        MOBILE
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static NetworkConnectType getNetworkConnectType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NetworkConnectType.NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkConnectType.WIFI : NetworkConnectType.MOBILE;
    }
}
