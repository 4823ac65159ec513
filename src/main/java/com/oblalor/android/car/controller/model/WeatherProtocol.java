/*
 * Turns the "data" array of a response into CWeather objects and appends them to weatherArrayList.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CWeather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取天气信息协议
 */
public class WeatherProtocol extends BaseProtocol {
    /** 天气信息 */
    public ArrayList<CWeather> weatherArrayList = new ArrayList<CWeather>();

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        try {
            final JSONArray weatherArray = result.optJSONArray("data");
            // A missing or empty array still counts as success and leaves the list unchanged.
            if (weatherArray != null && weatherArray.length() > 0) {
                final int count = weatherArray.length();
                for (int i = 0; i < count; i++) {
                    final CWeather cWeather = new CWeather();
                    // getJSONObject throws on an entry that is not an object, which makes the
                    // method return false while keeping the entries already added. This method
                    // never clears the list, so a second call appends.
                    cWeather.parseFromJSON(weatherArray.getJSONObject(i).toString());
                    weatherArrayList.add(cWeather);
                }
            }
            success = true;
        } catch (JSONException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }
}
