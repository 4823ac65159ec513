/*
 * Holds one entry of an order status timeline (time, status and prompt text), read from a JSON
 * object string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态时间线 entity
 */
public class statusLineEntity implements IParseFormJSON {
    /** 状态时间 */
    public String time;
    /** 当前需求单状态 */
    public String needsStatus;
    /** 提示信息 */
    public String prompt;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            // Each key is copied as a string. Invalid JSON returns false, and missing keys give
            // empty strings.
            jsonObject = new JSONObject(result);
            time = jsonObject.optString("time");
            needsStatus = jsonObject.optString("needsStatus");
            prompt = jsonObject.optString("prompt");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
