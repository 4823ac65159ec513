/*
 * Reads a business's promotion list: the total count; the business name, address and tips from
 * "business_info"; and one CooperateEntity per object in the "list" array.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetBusinessPromotionListProtocol extends BaseProtocol {

    public ArrayList<CooperateEntity> list;

    public String business_name;

    public int total;

    public String address;

    public String tips;


    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {

        JSONObject data = jsonObject.optJSONObject("data");
        // A missing "data" object gives false. Missing scalar keys give empty strings or 0.
        if (data == null) {
            return false;
        }
        total = data.optInt("total");
        JSONArray jo = data.optJSONArray("list");

        JSONObject businessInfo = data.optJSONObject("business_info");
        business_name = businessInfo.optString("business_name");
        address = businessInfo.optString("address");
        tips = businessInfo.optString("tips");

        // list is rebuilt only when the array is present. Elements that are not objects are
        // skipped, so list can hold fewer entries than the array.
        if (jo != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject data1 = jo.optJSONObject(i);
                if (data1 != null) {
                    CooperateEntity cooperateEntity = new CooperateEntity();
                    cooperateEntity.parseFromJSON(data1.toString());
                    list.add(cooperateEntity);
                }
            }
        }

        return true;
    }
}
