/*
 * Reads the city matched to a location from a response object, returning false when the required
 * "latlng" key is missing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 根据经纬度获取城市信息的协议
 */
public class SearchCityByLocationProtocol extends BaseProtocol {

    public int cityId;
    public String cityName;
    public String currentLocation;
    public String latlng;
    public String shortName;

    /**
     * 处理数据
     *
     * @param jsonObject
     *            需要处理的数据
     * @return true 处理正常
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        boolean flag = false;
        try {

            // Fields are set in order, so a failure at latlng leaves cityId already written and
            // the rest unchanged.
            cityId = jsonObject.optInt("cityId", 0);
            latlng = jsonObject.getString("latlng");
            // These two use a null fallback, so a missing key gives null rather than the empty
            // string that shortName gets.
            cityName = jsonObject.optString("cityName", null);
            currentLocation = jsonObject.optString("currentLocation", null);
            shortName = jsonObject.optString("shortName");
            flag = true;
        } catch (Exception e) {
            flag = false;

        }

        return flag;
    }

}
