/*
 * Describes one day of bookable time: three date labels, plus a dateList built from the
 * "peroidData" array, where each object is handed to PeroidEntity for parsing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可预约时间周期model，一天
 */
public class PeroidDataEntity implements IParseFormJSON {
	/** 显示的日期 */
	public String showDate;
	/** 真实日期 */
	public String realDate;
	/** 对应的星期 数据 */
	public String weekName;
	/** 每天的预约时间段 */
	public ArrayList<PeroidEntity> dateList;
    @Override
    public boolean parseFromJSON(String result) {
		try {
			final JSONObject jsonObject = new JSONObject(result);
			
			showDate = jsonObject.optString("showDate");
			realDate = jsonObject.optString("realDate");
			weekName = jsonObject.optString("weekName");
			// The JSON key is "peroidData" while the field is dateList. A missing or non-array key
			// leaves dateList unchanged.
			final JSONArray peroidData = jsonObject.optJSONArray("peroidData");
			if (peroidData != null) {
				dateList = new ArrayList<PeroidEntity>();
				for (int i = 0; i < peroidData.length(); i++) {
					final JSONObject jsonObjectComing = peroidData.optJSONObject(i);
					if (jsonObjectComing != null) {
						final PeroidEntity comingEntity = new PeroidEntity();
						// Each slot is parsed from its own re-serialised text. Its return value is
						// ignored, and entries that are not objects are skipped.
						comingEntity.parseFromJSON(jsonObjectComing.toString());
						dateList.add(comingEntity);
					}
				}
			}
		} catch (final JSONException e) {
			e.printStackTrace();
			return false;
		}
        return true;
    }

}
