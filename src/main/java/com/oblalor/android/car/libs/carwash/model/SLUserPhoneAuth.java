/*
 * Protocol for the phone number change reply; parsing reads nothing and succeeds for any non-null
 * JSON object.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 用户手机号码修改返回Protocol
 */
public class SLUserPhoneAuth extends BaseProtocol {
    
    public SLUserPhoneAuth() {
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        return result != null;
    }
}
