/*
 * Thin static wrappers over android.util.Log. Each one passes the message through String.valueOf,
 * so a null message is logged as "null". longLog splits long text into pieces of at most
 * MAX_LOG_LENGTH characters and logs each piece at debug level.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.util.Log;

/**
 * 日志工具，输出到 android.util.Log。
 */
public class SLLog {
    /** 单条 logcat 能完整显示的长度 */
    private static final int MAX_LOG_LENGTH = 4000;

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * 长内容分段输出，每段不超过 4000 字符。
     */
    public static void longLog(String tag, String msg) {
        String text = String.valueOf(msg);
        // A 9000-character text is logged as three pieces: 0–4000, 4000–8000 and 8000–9000. An
        // empty text logs nothing.
        for (int start = 0; start < text.length(); start += MAX_LOG_LENGTH) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + MAX_LOG_LENGTH)));
        }
    }
}
