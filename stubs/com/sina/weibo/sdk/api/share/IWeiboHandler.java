// Stand-in for the Weibo share SDK's IWeiboHandler (com.sina.weibo.sdk.api.share), written from the app's calls.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
