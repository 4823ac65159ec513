/*
 * Reads a logged-in user from a JSON string. This covers login fields under capitalised keys, a
 * session id, credit, a required token, and an optional nested SLUserInfo under extUserInfo.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLUser implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839401L;
    public String loginId;
    public String loginName;
    public String isPhone;
    public String wapSessionId;
    public String credit;
    public String token;
    public SLUserInfo userInfo;
    /**
     * inviteCode and inviteContent are not set by parseFromJSON.
     */
    public String inviteCode;
    public String inviteContent;

    @Override
    public String toString() {
        return "SLUser{" +
                "loginId='" + loginId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", isPhone='" + isPhone + '\'' +
                ", wapSessionId='" + wapSessionId + '\'' +
                ", credit='" + credit + '\'' +
                ", token='" + token + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonData);

            this.loginId = jsonObject.optString("LoginId");
            this.loginName = jsonObject.optString("LoginName");
            this.isPhone = jsonObject.optString("IsPhone");
            this.wapSessionId = jsonObject.optString("wapSessionId");
            this.credit = jsonObject.optString("Credit");
            // Unlike the optString calls above, getString throws when token is absent. The method
            // then returns false, with the login fields already overwritten and userInfo
            // unchanged.
            this.token = jsonObject.getString("token");
            if (jsonObject.has("extUserInfo")) {
                // optJSONObject yields null when extUserInfo is not an object, which leaves
                // userInfo as it was. The object is turned back into text because SLUserInfo
                // parses from a string.
                JSONObject jo = jsonObject.optJSONObject("extUserInfo");
                if (jo != null) {
                    SLUserInfo userInfo = new SLUserInfo();
                    userInfo.parseFromJSON(jo.toString());
                    this.userInfo = userInfo;
                }
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
