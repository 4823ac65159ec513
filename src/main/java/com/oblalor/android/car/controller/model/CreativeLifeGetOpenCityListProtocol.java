/*
 * Reads the list of open cities grouped by first letter, turning each object in "cityList" into a
 * FirstLetterAndCitiesEntity from its JSON text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetOpenCityListProtocol extends BaseProtocol {

	public List<FirstLetterAndCitiesEntity> mFirstLetterAndCitiesList;

	@Override
	public boolean parseFromJSONProtocol(JSONObject json) {
		// Becomes true whenever "data" is present, even if "cityList" is missing and
		// mFirstLetterAndCitiesList stays null. Non-object entries are skipped.
		boolean result = false;
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			JSONArray cityListJsonArray = data.optJSONArray("cityList");
			if (cityListJsonArray != null) {
				mFirstLetterAndCitiesList = new ArrayList<FirstLetterAndCitiesEntity>();
				for (int i = 0; i < cityListJsonArray.length(); i++) {
					JSONObject item = cityListJsonArray.optJSONObject(i);
					if (item != null) {
						FirstLetterAndCitiesEntity mItem = new FirstLetterAndCitiesEntity();
						mItem.parseFromJSON(item.toString());
						mFirstLetterAndCitiesList.add(mItem);
					}
				}
			}
			result = true;
		}
		return result;
	}
}
