/*
 * Parses a cancellation reason's id and title from a JSON string, keeping both as strings. It
 * returns false with the fields unchanged only when the string is not a JSON object; missing keys
 * become empty strings.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单取消的信息实体
 */
public class CancelReasonEntity implements IParseFormJSON {

    public String id;
    public String title;

    @Override
    public boolean parseFromJSON(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            id = jsonObject.optString("id");
            title = jsonObject.optString("title");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
