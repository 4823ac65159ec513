package com.oblalor.android.car.utils;

import android.content.Context;

/**
 * dp 与 px 转换
 */
public class DisplayUtil {

    /**
     * Rounds to the nearest pixel: 60 dp at density 2 gives 120 px.
     */
    public static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
