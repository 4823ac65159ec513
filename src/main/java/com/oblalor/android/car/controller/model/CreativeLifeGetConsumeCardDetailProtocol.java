/*
 * Reads a count-card detail response: the remaining card counts as strings, the total list size,
 * and each object in "list", which is re-serialised and handed to CountCardDetailEntity's own
 * parser.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetConsumeCardDetailProtocol extends BaseProtocol {

    public String leftCountCardNumbers;

    public String currentCityLeftCountCardNumbers;

    public ArrayList<CountCardDetailEntity> list = null;

    public int totalListNum;

    /**
     * Returns false only when "data" is missing or not an object. Absent scalar keys fall back to
     * "" or 0, and list stays null unless "list" is an array.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return false;
        }
        leftCountCardNumbers = data
                .optString("card_remain_number");
        currentCityLeftCountCardNumbers = data.optString("current_city_remain_number");
        totalListNum = data.optInt("total_list_num");
        JSONArray jar = data.optJSONArray("list");
        if (jar != null) {
            list = new ArrayList<CountCardDetailEntity>();
            for (int i = 0; i < jar.length(); i++) {
                JSONObject jo = jar.optJSONObject(i);
                // Elements that are not JSON objects are skipped, so list can be shorter than the
                // array.
                if (jo != null) {
                    CountCardDetailEntity mDetailEntity = new CountCardDetailEntity();
                    mDetailEntity.parseFromJSON(jo.toString());
                    list.add(mDetailEntity);
                }
            }
        }
        return true;
    }

}
