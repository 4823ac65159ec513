/*
 * Parses a comment's star level, text and list of short comment titles from a JSON string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoEntity implements IParseFormJSON {
    public int starLevel;
    public String content;
    public List<String> shortCommonTitles;

    @Override
    public boolean parseFromJSON(String jsonString) {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        starLevel = jo.optInt("starLevel");
        content = jo.optString("content");
        // When shortCommonTitles is absent or not an array, no list is built and the field keeps
        // its earlier value, null on a new object; callers must check for null.
        JSONArray data = jo.optJSONArray("shortCommonTitles");
        if (data != null) {
            // Each parse that finds an array builds a fresh list rather than adding to the
            // previous one.
            shortCommonTitles = new ArrayList<String>();
            for (int i = 0; i < data.length(); i++) {
                // optString turns each element into text, so numbers keep their string form and
                // the list follows the array's order.
                String item = data.optString(i);
                if (item != null) {
                    shortCommonTitles.add(item);
                }
            }
        }

        // Returns true even with no star level or titles; only a string that is not a JSON object
        // fails.
        return true;
    }
}
