/*
 * Takes the user id and the anonymous login id from a registration response object.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 用户注册协议
 */
public class UserRegisterProtocol extends BaseProtocol {
    public String userId;// 用户userid
    public String anonymousLoginId = null;

    /**
     * 处理数据
     *
     * @param jsonObject
     *            需要处理的数据
     * @return true 处理正常
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        boolean flag = false;
        // A null object returns false; otherwise the result is true and missing keys give empty
        // strings. anonymousLoginId is therefore null only before a successful call.
        if (jsonObject != null) {
            flag = true;
            userId = jsonObject.optString("userid");
            anonymousLoginId = jsonObject.optString("anonymousLoginId");
        }

        return flag;
    }

}
