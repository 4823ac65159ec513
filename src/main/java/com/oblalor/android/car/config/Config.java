/*
 * Holds the client settings that go into request headers. It is a lazily created singleton whose
 * fields stay null until init copies them from string resources, GJApplication and the display
 * size. The getters only read what init last stored.
 */
package com.oblalor.android.car.config;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.ccar.R;

/**
 * 网络请求消息头中的客户端配置，CApplication 启动时初始化一次
 */
public class Config {

    private static Config sInstance;

    /**
     * 渠道id
     */
    private String customerId;
    /**
     * 手机类型#屏幕大小，大小为宽*高格式
     */
    private String clientAgent;
    /**
     * 版本编号
     */
    private String versionId;
    private String model;
    /**
     * 分销编号
     */
    private String agency;
    /**
     * 在线开关
     */
    private String clientTest;

    private Config() {
    }

    /**
     * Synchronized so that two threads asking at once share one instance.
     */
    public static synchronized Config getInstance() {
        if (sInstance == null) {
            sInstance = new Config();
        }
        return sInstance;
    }

    /**
     * Must run after GJApplication.onCreate, which sets VERSION_ID and reads the agency file.
     */
    public void init(Context context) {
        // Every value is read once here; later changes in GJApplication are not seen until init
        // runs again.
        customerId = context.getResources().getString(R.string.sl_customerId);
        versionId = GJApplication.VERSION_ID;
        model = context.getResources().getString(R.string.sl_model);
        agency = GJApplication.getAgencyID();
        clientTest = context.getResources().getString(R.string.sl_clientTest);
        // Pixel size of the display at init time, so it follows the orientation at that moment.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // model#width*height in pixels, e.g. MODEL#1080*1920.
        clientAgent = Build.MODEL + "#" + dm.widthPixels + "*" + dm.heightPixels;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getClientAgent() {
        return clientAgent;
    }

    public String getVersionId() {
        return versionId;
    }

    public String getModel() {
        return model;
    }

    public String getAgency() {
        return agency;
    }

    public String getClientTest() {
        return clientTest;
    }
}
