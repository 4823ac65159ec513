// Stand-in for the Weibo share SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): share calls go to the
// Weibo stand-in, which keeps them and answers shared. Written from the app's calls.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    /** The last share request Weibo received, for tests to read. */
    public static volatile BaseRequest lastRequest;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIImpl(context, appKey);
    }
}
