// Stand-in for the RongCloud IM library's RLog (io.rong.imlib.common), written from the app's calls.
package io.rong.imlib.common;

import android.util.Log;

/** Logs under the caller's class name, with the given tag in front of the message. */
public class RLog {
    private static String tag(Object caller) {
        return caller == null ? "RLog" : caller.getClass().getSimpleName();
    }

    public static void i(Object caller, String tag, String msg) {
        Log.i(tag(caller), tag + ": " + msg);
    }

    public static void d(Object caller, String tag, String msg) {
        Log.d(tag(caller), tag + ": " + msg);
    }

    public static void e(Object caller, String tag, String msg) {
        Log.e(tag(caller), tag + ": " + msg);
    }

    public static void w(Object caller, String tag, Throwable t) {
        Log.w(tag(caller), tag, t);
    }
}
