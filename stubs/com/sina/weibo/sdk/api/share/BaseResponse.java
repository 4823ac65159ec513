// Stand-in for the Weibo share SDK's BaseResponse (com.sina.weibo.sdk.api.share), written from the app's calls.
package com.sina.weibo.sdk.api.share;

/** A share result: errCode 0 shared, 1 cancelled, 2 failed. */
public class BaseResponse {
    public int errCode;
    public String transaction;
}
