/*
 * Parses a title, content and image value from a JSON string. A string that is not a JSON object
 * returns false before any field changes; otherwise missing keys become empty strings and the
 * result is true.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessIntroductionEntity implements IParseFormJSON {
    public String title;
    public String content;
    public String image;

    @Override
    public boolean parseFromJSON(String jsonString) {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        title = jo.optString("title");
        content = jo.optString("content");
        image = jo.optString("image");
        return true;
    }
}
