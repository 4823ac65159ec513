/*
 * Holds one weather reading parsed from a raw JSON string. parseFromJSON maps snake_case keys such
 * as index_val and weather_pic onto camelCase fields, all kept as strings.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CWeather implements IParseFormJSON, java.io.Serializable {

    public String indexVal;
    public String indexDes;
    public String weatherInfo;
    public String temperature;
    public String weatherPic;
    public String dayType;

    /**
     * Labels each value with its JSON key name, not its field name; for example, weatherInfo
     * appears as weather.
     */
    @Override
    public String toString() {
        return "CWeather{" +
                "index_val='" + indexVal + '\'' +
                ", index_des='" + indexDes + '\'' +
                ", weather='" + weatherInfo + '\'' +
                ", temperature='" + temperature + '\'' +
                ", weather_pic='" + weatherPic + '\'' +
                ", day_type='" + dayType + '\'' +
                '}';
    }

    /**
     * Returns false only for text that is not valid JSON. Missing keys yield empty strings and
     * still return true.
     */
    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            indexVal = jsonObject.optString("index_val");
            indexDes = jsonObject.optString("index_des");
            weatherInfo = jsonObject.optString("weather");
            temperature = jsonObject.optString("temperature");
            weatherPic = jsonObject.optString("weather_pic");
            dayType = jsonObject.optString("day_type");
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
