/*
 * Reads the data array into a list of period entries, with each object element parsed by
 * PeroidDataEntity.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 从服务端获取新的日程安排
 */

public class CreativeLifeSetNeedsCalendarProtocol extends BaseProtocol {
	public ArrayList<PeroidDataEntity> peroidList;

	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		try {
			// data is an array here, not an object. When it is missing, peroidList stays null and
			// the method still returns true. Any exception, including one from a null jso, prints
			// its trace and returns false.
			JSONArray Dataarray = jso.optJSONArray("data");
			if (Dataarray != null) {
				peroidList = new ArrayList<PeroidDataEntity>();
				for (int i = 0; i < Dataarray.length(); i++) {
					JSONObject item = Dataarray.optJSONObject(i);
					if (item != null) {
						PeroidDataEntity timeItem = new PeroidDataEntity();
						timeItem.parseFromJSON(item.toString());
						peroidList.add(timeItem);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

}
