/*
 * Holds one promotion entry: thirteen string fields copied one-to-one from JSON keys of the same
 * names. The business promotion list protocol in this package builds one instance per array
 * element and passes that element's JSON text to parseFromJSON.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CooperateEntity implements IParseFormJSON {
    public String id;
    public String productCode;
    public String image;
    public String title;
    public String content;
    public String totalAmount;
    public String payAmount;
    public String remainNum;
    /**
     * Kept as the raw string from the response, not converted to a boolean.
     */
    public String isStarted;
    public String startTime;
    public String endTime;
    public String diffTime;
    public String businessCode;

    @Override
    public boolean parseFromJSON(String jsonString) {
        // Every value, numeric or not, is read as text, and a missing key gives an empty string.
        // The result is false only when the input is not a JSON object.
        try {
            JSONObject jo = new JSONObject(jsonString);
            id = jo.optString("id");
            productCode = jo.optString("productCode");
            image = jo.optString("image");
            title = jo.optString("title");
            content = jo.optString("content");
            totalAmount = jo.optString("totalAmount");
            payAmount = jo.optString("payAmount");
            remainNum = jo.optString("remainNum");
            isStarted = jo.optString("isStarted");
            startTime = jo.optString("startTime");
            endTime = jo.optString("endTime");
            diffTime = jo.optString("diffTime");
            businessCode = jo.optString("businessCode");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
