/*
 * Reads back the needs puid from the "data" object of the delete reply, and returns false when
 * "data" is absent.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeDeleteNeedsProtocol extends BaseProtocol {

    public String needsPuid;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            needsPuid = data.optString("needs_puid");
            return true;
        }
        return false;
    }
}
