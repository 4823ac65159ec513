/*
 * Reads the help page title and its list of instruction entries from the data object. Each object
 * element is parsed by CommonInstructionEntity.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营帮助协议
 */

public class CreativeLifeOperationHelpProtocol extends BaseProtocol {

	public String mainTitle; // 主标题

	public List<CommonInstructionEntity> list; // 列表

	/**
	 * 解析
	 *
	 * @see com.oblalor.android.car.libs.controller.model.BaseProtocol#parseFromJSONProtocol(org.json
	 *      .JSONObject)
	 */
	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		try {
			// A missing data object makes the next line throw, and the catch returns false. The
			// same catch swallows any exception from an entity parse, without logging it.
			JSONObject jsonObject = jso.optJSONObject("data");
			mainTitle = jsonObject.optString("main_title");
			JSONArray array = jsonObject.optJSONArray("list"); // 列表
			// The list is built whenever the array exists, so an empty array gives an empty list
			// and a missing one leaves it null. A null list prints as "null" in toString.
			if (array != null) {
				list = new ArrayList<CommonInstructionEntity>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.optJSONObject(i);
					if (item != null) {
						CommonInstructionEntity entity = new CommonInstructionEntity();
						entity.parseFromJSON(item.toString());
						list.add(entity);
					}
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String toString() {
		return "CreativeLifeOperationHelpProtocol{" +
				"mainTitle='" + mainTitle + '\'' +
				", list=" + list +
				'}';
	}
}
