/*
 * Serializable validation rule for a form module, read from a JSON object string: name, rule text,
 * error message, an optional precision and a required flag.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证规则
 * 
 */
public class SLModeValidateRule implements Serializable, IParseFormJSON {
	public static final long serialVersionUID = -4899452726203839404L;
	public String name;
	public String rule;
	public String errMsg;
	public String accurate; // 精度
	public boolean required;// 是否必选

	@Override
	public String toString() {
		return "SLModeValidateRule{" +
				"name='" + name + '\'' +
				", rule='" + rule + '\'' +
				", errMsg='" + errMsg + '\'' +
				", accurate='" + accurate + '\'' +
				", required=" + required +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean isSucess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			name = jsonObject.optString("name");
			rule = jsonObject.optString("rule");
			errMsg = jsonObject.optString("errMsg");
			// Assigned only when the key exists, so accurate stays null rather than "" when
			// absent, which lets callers tell "unset" apart from "empty".
			if (jsonObject.has("accurate")) {
				accurate = jsonObject.optString("accurate");
			}

			// optBoolean gives false when the key is missing, and also accepts the string "true"
			// as true.
			required = jsonObject.optBoolean("required");

			isSucess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucess;
	}
}
