/*
 * Reads the user's award list: total_count plus every element of "award_list", each turned into an
 * AwardEntity from its JSON text and appended to list.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeLifeGetMyAwardListProtocol extends BaseProtocol {
    public int totalNumber = 0;
    public ArrayList<AwardEntity> list = new ArrayList<AwardEntity>();

    /**
     * A missing "data" object still returns true with nothing parsed. A missing or non-array
     * "award_list" makes getJSONArray throw and returns false, after totalNumber has already been
     * set.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                totalNumber = data.optInt("total_count");
                JSONArray j = data.getJSONArray("award_list");
                int len = j.length();
                for (int i = 0; i < len; i++) {
                    AwardEntity entry = new AwardEntity();
                    entry.parseFromJSON(j.get(i).toString());
                    list.add(entry);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
