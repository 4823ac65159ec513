/*
 * Gathers the client identity sent as request headers: channel, model, online switch and an agent
 * value come from string resources, version and agency come from the application class, and screen
 * size comes from the display metrics, all read once in the constructor.
 */
package com.oblalor.android.jujiabibei.datamodel;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.jujiabibei.R;

/**
 * 网络请求时需要的消息头信息
 */
public class SLRequestHeader {
        /**
         * 渠道id
         */
        public String customerId;
        /**
         * 这里放手机类型#屏幕大小，大小为宽*高格式
         */
        public String clientAgent;
        /**
         * 版本编号
         */
        public String versionId;
        public String model;
        /**
         * 分销编号
         */
        public String agency;
        /**
         * 在线开关
         */
        public String clientTest;
        /**
         * 屏幕的宽度
         */
        public int width;
        /**
         * 屏幕的高度
         */
        public int height;

        public SLRequestHeader(Context context) {
                customerId = context.getResources().getString(R.string.sl_customerId);
                clientAgent = context.getResources().getString(R.string.sl_clientAgent);
                versionId = GJApplication.VERSION_ID;
                model = context.getResources().getString(R.string.sl_model);
                agency = GJApplication.getAgencyID();
                clientTest = context.getResources().getString(R.string.sl_clientTest);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int screenHeight = dm.heightPixels;
                int screenWidth = dm.widthPixels;
                // Replaces the agent read from resources with the device model and pixel size,
                // width first; a 1080 by 1920 screen gives MODEL#1080*1920.
                clientAgent = Build.MODEL + "#" + screenWidth + "*" + screenHeight;
                width = screenWidth;
                height = screenHeight;
        }
}
