// Stand-in for the Weibo share SDK's BaseRequest (com.sina.weibo.sdk.api.share), written from the app's calls.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
