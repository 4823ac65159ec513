/*
 * Reads the user's needs list: the total count and each object in "needsList", parsed into a
 * CNeedsEntity from its JSON text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CNeedsEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetMyNeedsListProtocol extends BaseProtocol {
	public int total;

	public ArrayList<CNeedsEntity> needsList;

	@Override
	public boolean parseFromJSONProtocol(JSONObject json) {
		// Stays false unless "data" is present. Once it is, the result is true even when
		// "needsList" is missing, which leaves needsList null.
		boolean result = false;
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			this.total = data.optInt("total");
			JSONArray needsListJsonArray = data.optJSONArray("needsList");
			int i;
			if (needsListJsonArray != null) {
				this.needsList = new ArrayList<CNeedsEntity>();
				i = 0;
				while (i < needsListJsonArray.length()) {
					JSONObject item = needsListJsonArray.optJSONObject(i);
					// Elements that are not JSON objects are skipped.
					if (item != null) {
						CNeedsEntity entity = new CNeedsEntity();
						entity.parseFromJSON(item.toString());
						this.needsList.add(entity);
					}
					i++;
				}
			}
			result = true;
		}
		return result;
	}
}
