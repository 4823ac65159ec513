// Stand-in for the Weibo share SDK's Utility (com.sina.weibo.sdk.utils), written from the app's calls.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    /** A new random identifier, 32 hex digits. */
    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
