// Stand-in for the RongCloud IM library's Res (io.rong.imlib.common), written from the app's calls.
package io.rong.imlib.common;

import android.content.Context;

/** Finds the app's resources by name (0 when there is none). */
public class Res {
    private final Context context;

    private Res(Context context) {
        this.context = context;
    }

    public static Res getInstance(Context context) {
        return new Res(context);
    }

    public int string(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public int drawable(String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
