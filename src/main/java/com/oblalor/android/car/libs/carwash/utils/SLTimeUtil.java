package com.oblalor.android.car.libs.carwash.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化。
 */
public class SLTimeUtil {

    /**
     * @param millis  毫秒时间戳
     * @param pattern SimpleDateFormat 格式，如 "MM-dd HH:mm"
     */
    public static String formatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
