/*
 * Static helpers for the app: logout wipes the cached user, local cars and favorite addresses and
 * then announces the logout on the default EventBus, startWebview opens CWebViewActivity for a
 * URL, and getDoubleString formats doubles.
 */
package com.oblalor.android.car.utils;

import android.app.Activity;
import android.content.Intent;

import com.oblalor.android.car.activities.CWebViewActivity;
import com.oblalor.android.car.common.CCarHelper;
import com.oblalor.android.car.common.CFavoriteAddressHelper;
import com.oblalor.android.car.events.LogoutEvent;
import com.oblalor.android.jujiabibei.cache.SLDataCore;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;

public class CAppUtils {

	private static String TAG="AppUtils";
	
    public static final int C_INDEX_TYPE_WAP = 1;
    public static final int C_INDEX_TYPE_PUBLISH = 2;
    public static final int C_INDEX_TYPE_ABOUT = 3;
    public static final int C_INDEX_TYPE_SPECIAL_PRICE = 4;
    public static final int C_INDEX_TYPE_DISCOVERY = 5;
    public static final int C_INDEX_TYPE_TASK = 6;
    public static final int C_INDEX_TYPE_COOPERATE = 7;
    
    public static final String CATEGORY_ID = "71";
	
    /**
     * 登出后，清理用户信息
     */
    public static void logout() {
    	SLDataCore.clearSLUser();
        CCarHelper.deleteLocalMyCars();
        CFavoriteAddressHelper.deleteLocalMyAddresses();
        // Posted only after all local data is cleared, so any subscriber reacting to LogoutEvent
        // already sees the signed-out state.
        EventBus.getDefault().post(new LogoutEvent());
    }

    public static void startWebview(String url, String title, Activity activity) {
        Intent intent = new Intent(activity, CWebViewActivity.class);
        // CWebViewActivity receives the page through the "url" and "title" extras.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    /**
     * 按默认格式输出数字，不使用分组分隔符
     */
    public static String getDoubleString(double value){
    	// Uses the default locale's number format, so the decimal separator and rounding follow
    	// it; with a US locale and the default three fraction digits, 1234567.8912 becomes
    	// "1234567.891".
    	NumberFormat nf=NumberFormat.getInstance();
    	nf.setGroupingUsed(false);
    	
    	return nf.format(value);
    }
}
