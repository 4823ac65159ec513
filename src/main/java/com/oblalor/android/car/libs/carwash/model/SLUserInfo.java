/*
 * Parses per-user counters from a JSON string as ints. housingBack and fuwuDian are read from a
 * nested "bizInfo" object when one exists. A missing or non-numeric top-level key yields 0.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户其他信息接口
 */

public class SLUserInfo implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839400L;

    public int account;//可体现金额
    public int postNum;//发布的职位数量
    public int favoriteNum;//收藏的职位数量
    public int remainResumeNum;//刷新简历的剩余次数
    public int housingBack;//返利金额
    public int fuwuDian;//额度
    public int interviewUnreadCount; //面试未读个数

    @Override
    public String toString() {
        return "SLUserInfo{" +
                "account=" + account +
                ", postNum=" + postNum +
                ", favoriteNum=" + favoriteNum +
                ", remainResumeNum=" + remainResumeNum +
                ", housingBack=" + housingBack +
                ", fuwuDian=" + fuwuDian +
                ", interviewUnreadCount=" + interviewUnreadCount +
                '}';

    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // optInt converts numeric text and doubles, so "12" or 12.7 both become 12, and a
            // missing key gives 0.
            this.account = jo.optInt("account");
            this.postNum = jo.optInt("postNum");
            this.favoriteNum = jo.optInt("favoriteNum");
            this.remainResumeNum = jo.optInt("remainResumeNum");
            // When bizInfo is absent or not an object, housingBack and fuwuDian keep their
            // previous values instead of resetting to 0.
            if (jo.optJSONObject("bizInfo") != null) {
                this.housingBack = jo.optJSONObject("bizInfo").optInt("housingBack");
                this.fuwuDian = jo.optJSONObject("bizInfo").optInt("fuwuDian");
            }
            this.interviewUnreadCount = jo.optInt("interviewUnreadCount");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
