/*
 * Holds one bookable time slot, read from a JSON object string: its time, a fullness flag and a
 * display text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可预约时间周期model
 */
public class PeroidEntity implements IParseFormJSON {
	/** 时间 */
	public String peroid;
	/** 是否已约满 */
	public int isFull;
	/** 时间显示 */
	public String showText;

    @Override
    public boolean parseFromJSON(String result) {
		try {
			final JSONObject jsonObject = new JSONObject(result);

			peroid = jsonObject.optString("peroid");
			// optInt yields 0 when "isFull" is missing or can't be read as a number.
			isFull = jsonObject.optInt("isFull");
			showText = jsonObject.optString("showText");
		} catch (final JSONException e) {
			e.printStackTrace();
			return false;
		}
        return true;
    }

}
