/*
 * Reads the screen size and converts dp to pixels from display metrics, using the application
 * context when none is passed.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.oblalor.android.car.libs.GJApplication;

/**
 * 屏幕尺寸与 dp/px 换算；不带 Context 的方法用应用上下文。
 */
public class SLDisplayUtil {

    private static DisplayMetrics getMetrics() {
        return GJApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics().heightPixels;
    }

    public static int convertDpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 is 5.0, cast to 5.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
