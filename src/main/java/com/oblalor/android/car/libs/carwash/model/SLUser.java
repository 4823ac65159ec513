/*
 * Parses a login reply into account fields plus an optional SLUserInfo built from the nested
 * "extUserInfo" object. The other keys are optional, but token is required: getString throws when
 * it is missing, and the method then returns false.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User 信息
 */
public class SLUser implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839401L;

    public String loginId;
    public String loginName;
    public String isPhone;
    public String wapSessionId;
    public String credit;
    public String token;
    public String inviteContent;
    public SLUserInfo userInfo;
    public String inviteCode;//邀请码

    /**
     * Prints neither inviteContent nor inviteCode, and parseFromJSON fills neither of them.
     */
    @Override
    public String toString() {
        return "SLUser{loginId='" + loginId + '\'' +
                ", loginName='" + loginName + '\'' +
                ", isPhone='" + isPhone + '\'' +
                ", wapSessionId='" + wapSessionId + '\'' +
                ", credit='" + credit + '\'' +
                ", token='" + token + '\'' +
                ", userInfo=" + userInfo +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Key case must match the reply exactly: LoginId, LoginName, IsPhone and Credit are
            // capitalised, while wapSessionId and token are not.
            this.loginId = jsonObject.optString("LoginId");
            this.loginName = jsonObject.optString("LoginName");
            this.isPhone = jsonObject.optString("IsPhone");
            this.wapSessionId = jsonObject.optString("wapSessionId");
            this.credit = jsonObject.optString("Credit");
            // Fields read above stay set if this throws, so a false return can leave a partly
            // filled object.
            this.token = jsonObject.getString("token");
            // optJSONObject is null unless the value is a JSON object. The object is turned back
            // into text because SLUserInfo parses from a string.
            if (jsonObject.optJSONObject("extUserInfo") != null) {
                JSONObject jo = jsonObject.optJSONObject("extUserInfo");
                SLUserInfo info = new SLUserInfo();
                info.parseFromJSON(jo.toString());
                this.userInfo = info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
