// Stand-in for the Weibo share SDK's TextObject (com.sina.weibo.sdk.api), written from the app's calls.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
