/*
 * Treats any non-null response object as success without reading any of its fields.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class SLUserPhoneAuth extends BaseProtocol {
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        boolean result = false;
        result = jsonObject != null;
        return result;
    }
}
