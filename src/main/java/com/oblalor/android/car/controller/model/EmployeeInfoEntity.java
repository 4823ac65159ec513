/*
 * Parses one employee record from a JSON string into six text fields. It uses the same keys the
 * order history reads for its employee block.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工信息解析体
 */
public class EmployeeInfoEntity implements IParseFormJSON {
	public String employeeId;
	public String employeePuid;
	public String name;
	public String phone;
	public String starLevel;
	public String serviceNum;

	@Override
	public boolean parseFromJSON(String s) {
		JSONObject jsonObject = null;
		try {
			// Malformed text throws JSONException before any field is set. A failed call therefore
			// prints the trace, returns false and leaves earlier values in place.
			jsonObject = new JSONObject(s);
			employeeId = jsonObject.optString("employeeId");
			employeePuid = jsonObject.optString("employeePuid");
			name = jsonObject.optString("name");
			phone = jsonObject.optString("phone");
			starLevel = jsonObject.optString("starLevel");
			serviceNum = jsonObject.optString("serviceNum");
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

}
