// Stand-in for GatSDK (com.oblalor.gatsdk), the maker's crash and analytics SDK, which no registry
// serves. A plain stand-in written from the app's calls: it keeps its settings and counts activations.
package com.oblalor.gatsdk;

import android.content.Context;

public class GatSDK {
    private static Context sContext;
    private static String sAppState;
    private static boolean sCollectLogcat;
    private static boolean sCollectScreenshot;
    private static int sActiveCount;

    public static void init(Context context, String appState) {
        sContext = context.getApplicationContext();
        sAppState = appState;
    }

    public static void collectLogcat(boolean collect) {
        sCollectLogcat = collect;
    }

    public static void collectScreenshot(boolean collect) {
        sCollectScreenshot = collect;
    }

    /** Counts one activation of the app. */
    public static synchronized void activeCount() {
        sActiveCount++;
    }
}
