/*
 * Reads the service range tip, which is the first entry of the "list" array in data.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeCityDocketDefineProtocol extends BaseProtocol {
    public String serviceRangeTip;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {

        // Succeeds only when data is non-empty and list has at least one entry. optString turns a
        // first entry that is not a string, such as 5, into its text "5".
        boolean result = false;
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null && data.length() > 0) {
            JSONArray dataArray = data.optJSONArray("list");
            if (dataArray != null && dataArray.length() > 0) {
                result = true;
                serviceRangeTip = dataArray.optString(0);
            }
        }

        return result;
    }
}
