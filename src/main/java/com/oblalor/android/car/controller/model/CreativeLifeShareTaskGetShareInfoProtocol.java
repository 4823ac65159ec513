/*
 * Reads the share image, link, title and text from the data object, each as a string. A missing
 * key becomes an empty string. A missing data object returns false and leaves every field
 * unchanged.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 获取分享内容
 */
public class CreativeLifeShareTaskGetShareInfoProtocol extends BaseProtocol{

    /**
     * 分享图片
     */
    public String image;
    /**
     * 分享跳转链接
     */
    public String linkUrl;
    /**
     * 分享内容标题
     */
    public String title;
    /**
     * 分享内容
     */
    public String content;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if(jsonObject != null){
            image = jsonObject.optString("image");
            linkUrl = jsonObject.optString("linkUrl");
            title = jsonObject.optString("title");
            content = jsonObject.optString("content");
            return true;
        }
        return false;
    }
}
