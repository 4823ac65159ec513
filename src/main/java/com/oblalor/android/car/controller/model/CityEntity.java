/*
 * Parses one city row from a JSON string: numeric ids, name, domain, pinyin, status, and a
 * creation time stored as a long.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

public class CityEntity implements IParseFormJSON {
    public int mId;
    public int mCityId;
    public String mCityName;
    public String mCityDomain;
    public String mCityPinYin;
    public int mStatus;
    public long mCreatedTime;

    // 客户端维护的当前城市的首字母
    public String mFirstLetter;

    /**
     * mFirstLetter is never read from JSON; this method leaves it unchanged, so it has to be set
     * separately.
     */
    @Override
    public boolean parseFromJSON(String jsonString) {
        JSONObject jo;
        try {
            jo = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        // optInt gives 0 for a missing or non-numeric id, so 0 can't be told apart from an absent
        // value.
        mId = jo.optInt("id");
        mCityId = jo.optInt("city_id");
        mCityName = jo.optString("city_name");
        mCityDomain = jo.optString("city_domain");
        mCityPinYin = jo.optString("city_pinyin");
        mStatus = jo.optInt("status");
        // optLong gives 0 when created_time is missing or can't be read as a number.
        mCreatedTime = jo.optLong("created_time");
        return true;
    }
}
