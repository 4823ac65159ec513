// Stand-in for the Weibo share SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share): share calls go to a
// Weibo app that is not installed here. Written from the app's calls.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboShareAPIImpl(context, appKey);
    }
}
