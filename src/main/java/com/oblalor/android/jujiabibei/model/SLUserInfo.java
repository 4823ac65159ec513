/*
 * Reads a user's counters from a JSON string, plus two balances taken from a nested bizInfo
 * object.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLUserInfo implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839400L;
    public int account;
    public int postNum;
    public int favoriteNum;
    public int remainResumeNum;
    public int interviewUnreadCount;

    // 钱包余额
    public int housingBack;
    // 服务点余额
    public int fuwuDian;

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

    /**
     * optInt gives 0 for missing keys and converts numeric text, so "12" becomes 12. Returns false
     * only when jsonData is not a JSON object.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo;
        try {
            jo = new JSONObject(jsonData);
            this.account = jo.optInt("account");
            this.postNum = jo.optInt("postNum");
            this.favoriteNum = jo.optInt("favoriteNum");
            this.remainResumeNum = jo.optInt("remainResumeNum");
            if (jo.has("bizInfo")) {
                // When bizInfo is absent or not an object, housingBack and fuwuDian keep their
                // previous values.
                JSONObject bizInfo = jo.optJSONObject("bizInfo");
                if (bizInfo != null) {
                    this.housingBack = bizInfo.optInt("housingBack");
                    this.fuwuDian = bizInfo.optInt("fuwuDian");
                }
            }
            this.interviewUnreadCount = jo.optInt("interviewUnreadCount");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
