/*
 * Parses the business introduction response, turning each object in data.list into a
 * BusinessIntroductionEntity; list stays null when the array is absent.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合作互动介绍协议
 */
public class CreativeLifeGetBusinessIntroductionProtocol extends BaseProtocol {

    public List<BusinessIntroductionEntity> list; // 介绍列表

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray jo = data.optJSONArray("list");

        if (jo != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject data1 = jo.optJSONObject(i);
                // Non-object entries are skipped, and each object is turned back into a string
                // because the entity parses from a string.
                if (data1 != null) {
                    BusinessIntroductionEntity entity = new BusinessIntroductionEntity();
                    entity.parseFromJSON(data1.toString());
                    list.add(entity);
                }
            }
        }

        // Reports success whether or not a list was found.
        return true;
    }
}
