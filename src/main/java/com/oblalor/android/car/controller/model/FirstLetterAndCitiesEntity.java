/*
 * Parses one letter group of a city list: the group's first letter is read, then each object in
 * "groupList" becomes a CityEntity that carries that letter.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class FirstLetterAndCitiesEntity implements IParseFormJSON {
    public String mFirstLetter;
    public List<CityEntity> mGroupList;

    @Override
    public boolean parseFromJSON(String result) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        mFirstLetter = jsonObject.optString("firstLetter");
        // A missing or non-array "groupList" leaves mGroupList untouched, which is null on a fresh
        // object, and entries that are not objects are skipped.
        JSONArray groupList = jsonObject.optJSONArray("groupList");
        if (groupList != null) {
            mGroupList = new ArrayList<CityEntity>();
            for (int i = 0; i < groupList.length(); i++) {
                JSONObject element = groupList.optJSONObject(i);
                if (element != null) {
                    CityEntity cityEntity = new CityEntity();
                    // The group's letter is set on each city before that city's own parse runs,
                    // and the city is added whatever that parse returns.
                    cityEntity.mFirstLetter = mFirstLetter;
                    cityEntity.parseFromJSON(element.toString());
                    mGroupList.add(cityEntity);
                }
            }
        }
        return true;
    }
}
