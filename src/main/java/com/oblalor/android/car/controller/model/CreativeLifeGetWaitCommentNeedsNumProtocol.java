/*
 * Reads the counts of orders awaiting a comment and awaiting payment from the data object, and a
 * missing count becomes 0. When data is absent it returns false and leaves both counts untouched.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeGetWaitCommentNeedsNumProtocol extends BaseProtocol {
	public int waitCommentNum;
	public int waitPayNum;

	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		JSONObject jsonObject = jso.optJSONObject("data");
		if (jsonObject != null) {
			waitCommentNum = jsonObject.optInt("waitCommentNum");
			waitPayNum = jsonObject.optInt("waitPayNum");
			return true;
		}
		return false;
	}
}
