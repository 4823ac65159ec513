// Stand-in for the RongCloud IM kit's RCDateUtils (io.rong.imkit.utils), written from the app's calls.
package io.rong.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class RCDateUtils {
    /** Messages more than this far apart get their own time line. */
    private static final long SHOW_TIME_GAP = 3 * 60 * 1000L;

    public static boolean isShowChatTime(long currentTime, long previousTime) {
        return Math.abs(currentTime - previousTime) > SHOW_TIME_GAP;
    }

    /** "HH:mm" for today, "MM-dd HH:mm" earlier this year, "yyyy-MM-dd HH:mm" before that. */
    public static String getConvastionFromatDate(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
