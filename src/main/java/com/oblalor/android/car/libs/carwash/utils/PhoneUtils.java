/*
 * Starts a direct phone call by sending ACTION_CALL with a tel: URI, from the application context
 * or from a given one.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblalor.android.car.libs.GJApplication;

/**
 * 拨打电话。
 */
public class PhoneUtils {

    /**
     * 用应用上下文拨号（新任务）。
     */
    public static void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        // The application context is not an activity, so the call screen must start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GJApplication.getContext().startActivity(intent);
    }

    public static void call(Context context, String phone) {
        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }
}
