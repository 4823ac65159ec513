// Stand-in for sea_monster's DefaultHttpHandler (com.sea_monster.core.network), bundled with RongCloud;
// written from the app's calls.
package com.sea_monster.core.network;

import android.content.Context;

import java.util.concurrent.ThreadPoolExecutor;

/** An HttpHandler that runs its work on the given pool. */
public class DefaultHttpHandler implements HttpHandler {
    private final Context context;
    private final ThreadPoolExecutor executor;

    public DefaultHttpHandler(Context context, ThreadPoolExecutor executor) {
        this.context = context;
        this.executor = executor;
    }
}
