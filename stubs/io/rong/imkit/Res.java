// Stand-in for the RongCloud IM kit's Res (io.rong.imkit), written from the app's calls.
package io.rong.imkit;

import android.content.Context;

/** Finds the app's resources by name (0 when there is none). */
public class Res {
    private final Context context;

    private Res(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Res getInstance(Context context) {
        return new Res(context);
    }

    public int string(String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public int layout(String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
}
