/*
 * Parses one balance entry (name, amount, amount text and time) from a JSON string, keeping every
 * value as a string. It returns false with the fields unchanged only when the string is not a JSON
 * object; missing keys become empty strings.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceDetailEntity implements IParseFormJSON {

    public String name;
    public String num;
    public String numText;
    public String time;

    @Override
    public boolean parseFromJSON(String jsonString) {
        boolean result = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            name = jsonObject.optString("name");
            num = jsonObject.optString("num");
            numText = jsonObject.optString("num_text");
            time = jsonObject.optString("time");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
