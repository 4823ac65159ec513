/*
 * Extracts a version string from the response's "data" array; callers read it through getVersion.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeCheckVersionProtocol extends BaseProtocol {
    private String version = "";

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("data");
        // The version is taken only when the array has exactly one element. Otherwise version
        // keeps its previous value, "" at first, and the method still returns true.
        if (array != null && array.length() == 1) {
            JSONObject object = array.optJSONObject(0);
            version = object.optString("version");
        }

        return true;
    }

    public String getVersion() {
        return version;
    }
}
