/*
 * Reads share content from "data": a numeric shareType and every element of "shareData", each
 * turned into a ShareEntity from its JSON text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeLifeGetShareInfoProtocol extends BaseProtocol {
    public static final int SHARE_TYPE_SINGLE = 1;
    public static final int SHARE_TYPE_MULTIPLE = 2;
    public static final int REQUEST_SHARE_TYPE_ORDER = 1;
    public static final int REQUEST_SHARE_TYPE_SERVICE = 2;
    public static final int REQUEST_SHARE_TYPE_ACTIVITY = 3;

    public int shareType;

    public ArrayList<ShareEntity> shareData = new ArrayList<ShareEntity>();

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        // Turns true once the try block completes, which includes the case of a missing "data"
        // object. A missing or non-array "shareData" makes getJSONArray throw and leaves it false.
        boolean result = false;
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                shareType = data.optInt("shareType");
                JSONArray j = data.getJSONArray("shareData");
                int len = j.length();
                // Entries are appended to the list created with the object, not to a fresh one.
                for (int i = 0; i < len; i++) {
                    ShareEntity entry = new ShareEntity();
                    entry.parseFromJSON(j.get(i).toString());
                    shareData.add(entry);
                }
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
