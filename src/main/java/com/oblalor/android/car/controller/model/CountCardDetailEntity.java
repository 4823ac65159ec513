/*
 * Holds one count-card usage record parsed from a JSON object string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CountCardDetailEntity implements IParseFormJSON {
    // 名称
    public String name;
    // 消费次数
    public String consumeNumber;
    // 时间
    public String time;

    @Override
    public boolean parseFromJSON(String jsonString) {
        // Missing keys become empty strings; input that is not a JSON object is printed and gives
        // false.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The name field is read from the JSON key "title", not "name".
            name = jsonObject.optString("title");
            consumeNumber = jsonObject.optString("consume_number");
            time = jsonObject.optString("time");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
