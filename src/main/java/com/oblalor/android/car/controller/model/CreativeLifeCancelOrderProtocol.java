/*
 * Reads the cancel-order reply, keeping the needs puid and the tip text from "data", and returns
 * false when "data" is missing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeCancelOrderProtocol extends BaseProtocol {

    public String needsPuid;

    public String showTips;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject object = jsonObject.optJSONObject("data");
        // A missing key inside data yields an empty string rather than a failure.
        if (object != null) {
            needsPuid = object.optString("needs_puid");
            showTips = object.optString("show_tips");
        } else {
            return false;
        }

        return true;
    }
}
