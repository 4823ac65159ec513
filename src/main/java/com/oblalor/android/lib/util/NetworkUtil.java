/*
 * Points a DefaultHttpClient at the system default proxy, or clears its proxy setting. The choice
 * depends on the connection type from the inherited getNetworkConnectType.
 */
package com.oblalor.android.lib.util;

import android.content.Context;
import android.net.Proxy;

import com.oblalor.android.car.libs.carwash.utils.SLNetworkUtil;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SLNetworkUtil 加上 HttpClient 的网络设置。
 */
public class NetworkUtil extends SLNetworkUtil {

    /**
     * 按当前网络设置代理：移动网络且系统有代理（wap 接入点）时走代理，wifi 或无代理时直连。
     */
    public static void setupNetwork(Context context, DefaultHttpClient httpClient) {
        String host = Proxy.getDefaultHost();
        // Both checks must pass. On wifi a configured proxy host is ignored. On mobile with no
        // host, any earlier proxy parameter is removed.
        if (getNetworkConnectType(context) == NetworkConnectType.MOBILE && host != null) {
            httpClient.getParams().setParameter(ConnRouteParams.DEFAULT_PROXY, new HttpHost(host, Proxy.getDefaultPort()));
        } else {
            httpClient.getParams().removeParameter(ConnRouteParams.DEFAULT_PROXY);
        }
    }
}
