/*
 * Shows short toasts with the application context, so callers need no Context of their own.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.oblalor.android.car.libs.GJApplication;

/**
 * 提示工具：不需要 Context，用应用上下文弹 Toast；可在任意线程调用。
 */
public class SLNotifyUtil {

    public static Toast makeToast(String msg) {
        return Toast.makeText(GJApplication.getContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(final String msg) {
        // Toast.makeText needs a looper thread, so off the main thread the toast is built and
        // shown inside a Runnable posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(msg).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    makeToast(msg).show();
                }
            });
        }
    }
}
