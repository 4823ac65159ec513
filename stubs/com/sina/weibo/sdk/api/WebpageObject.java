// Stand-in for the Weibo share SDK's WebpageObject (com.sina.weibo.sdk.api), written from the app's calls.
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
    public String defaultText;
}
