// Stand-in for the Weibo share SDK's SendMultiMessageToWeiboRequest (com.sina.weibo.sdk.api.share), written from the app's calls.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
