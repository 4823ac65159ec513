/*
 * Reads the payment type and amount from a JSON object string and keeps both as strings.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayInfoEntity implements IParseFormJSON {
    public String payType;
    public String payAmount;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            // Invalid JSON returns false before either field is set, and missing keys become empty
            // strings.
            jsonObject = new JSONObject(result);
            payType = jsonObject.optString("payType");
            payAmount = jsonObject.optString("payAmount");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
