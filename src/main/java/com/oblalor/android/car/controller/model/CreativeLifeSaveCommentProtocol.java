/*
 * Reads the ac_text and comm_id texts from the data object after a comment is submitted. When data
 * is absent it returns false with both fields unchanged.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 提交评价并保存
 */
public class CreativeLifeSaveCommentProtocol extends BaseProtocol {
	public String acText;
	public String commId;

	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		JSONObject jsonObject = jso.optJSONObject("data");
		if (jsonObject != null) {
			acText = jsonObject.optString("ac_text");
			commId = jsonObject.optString("comm_id");
			return true;
		} else {
			return false;
		}
	}
}
