/*
 * Applies the saved environment choice to GJApplication's IS_TEST and IS_WEB6 flags, then rebuilds
 * the service URLs from them. It is a lazily created singleton, and init runs those two steps in
 * that order.
 */
package com.oblalor.android.car.libs.carwash;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.car.libs.GJApplication;

/**
 * 应用设置：启动时读取环境设置页保存的环境（sl_env/env：0 测试, 1 web6, 2 线上），
 * 没有保存过时沿用 agency.txt 的 test 配置，再据此设定服务地址。
 */
public class SLAppSettings {
    private static SLAppSettings instance;

    public static SLAppSettings getInstance() {
        if (instance == null) {
            instance = new SLAppSettings();
        }
        return instance;
    }

    private SLAppSettings() {
    }

    public void init() {
        SharedPreferences sp = GJApplication.getContext().getSharedPreferences("sl_env", Context.MODE_PRIVATE);
        if (sp.contains("env")) {
            // The default 2 is never used, since contains() was checked; any value other than 0, 1
            // or 2 leaves both flags as they were.
            switch (sp.getInt("env", 2)) {
                case 0:
                    GJApplication.IS_TEST = true;
                    GJApplication.IS_WEB6 = false;
                    break;
                case 1:
                    GJApplication.IS_TEST = false;
                    GJApplication.IS_WEB6 = true;
                    break;
                case 2:
                    GJApplication.IS_TEST = false;
                    GJApplication.IS_WEB6 = false;
                    break;
                default:
                    break;
            }
        }
        // Needed because SLServiceProtocolBasic's static block may already have built the URLs
        // from the earlier flags.
        initBusiness();
    }

    /**
     * 按当前 IS_TEST / IS_WEB6 重新设定服务地址。
     */
    public static void initBusiness() {
        SLServiceProtocolBasic.initUrls();
    }
}
