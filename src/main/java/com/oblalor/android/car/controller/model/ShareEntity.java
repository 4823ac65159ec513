/*
 * Holds share content read from a JSON object string: showIcon and showTitle for what is shown,
 * and image, linkUrl, title and content for what is shared.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class ShareEntity implements IParseFormJSON {

    /** 分享显示图标 */
    public String showIcon;
    /** 分享显示标题 */
    public String showTitle;
    /** 分享图片地址 */
    public String image;
    /** 分享连接地址 */
    public String linkUrl;
    /** 分享的标题 */
    public String title;
    /** 分享的内容 */
    public String content;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            // A parse failure returns false and leaves every field as before. Missing keys become
            // empty strings, so callers test for emptiness rather than null.
            jsonObject = new JSONObject(result);
            showIcon = jsonObject.optString("showIcon");
            showTitle = jsonObject.optString("showTitle");
            image = jsonObject.optString("image");
            linkUrl = jsonObject.optString("linkUrl");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
