/*
 * Reads the user's car list: the max_cars limit as a string and one CarInfoEntity per object in
 * the "list" array in data.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetCarsListProtocol extends BaseProtocol {

    public String max_cars;
    public List<CarInfoEntity> list;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        // The result is false only when "data" is missing. A missing "list" leaves list unassigned
        // and non-object elements are skipped, while the result is still true.
        if (data != null) {
            max_cars = data.optString("max_cars");
            JSONArray jo = data.optJSONArray("list");

            if (jo != null) {
                list = new ArrayList<>();
                for (int i = 0; i < jo.length(); i++) {
                    JSONObject data1 = jo.optJSONObject(i);
                    if (data1 != null) {
                        CarInfoEntity carInfoEntity = new CarInfoEntity();
                        carInfoEntity.parseFromJSON(data1.toString());
                        list.add(carInfoEntity);
                    }
                }
            }

            return true;
        }
        return false;
    }
}
