// Stand-in for the Weibo share SDK's WeiboMultiMessage (com.sina.weibo.sdk.api), written from the app's calls.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public BaseMediaObject mediaObject;
}
