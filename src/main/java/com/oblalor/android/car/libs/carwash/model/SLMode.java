/*
 * Describes one form module built from server JSON: display and control fields, an optional
 * validation rule, a list of SLModeReferData options, and a default location and times.
 * parseFromJSON reads top-level keys first, then each section of the nested "extra" object only
 * when it is present. Absent sections leave their fields at prior values (null, false or -1).
 */
package com.oblalor.android.car.libs.carwash.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品模式model
 * 
 */
public class SLMode implements IParseFormJSON, Serializable {
	public static final long serialVersionUID = -4899452726203839406L;
	public String mode;// 模块
	public String fieldName; // 数据上报使用
	public String title; // 模块名称
	public String controlType; // 控件类型
	public String dataType;// 结构类型
	public String txtHint;// 提示语
	public String tipText;// 提示语
	/**
	 * This flag is copied from mValidateRule during parsing, not read from a top-level key.
	 */
	public boolean required;// 是否必选
	public boolean enable;// 是否可用
	public boolean selected;// 是否选中

	public int group;// 分组

	public SLModeValidateRule mValidateRule;// 验证规则
	public ArrayList<SLModeReferData> mReferDataList; // 模块model
	public String defaultValue;// 默认值

	// 以下为定位相关
	public String alat;
	public String alng;
	public int mapType = -1;// -1表示没有值
	public String defaultShowTime;// 默认上门时间，显示用
	public String defaultJobTime; // 默认上门时间，最早使用时间

	/**
	 * True only when both coordinates are non-empty and mapType was set. For example, alat "31.2",
	 * alng "121.5" and mapType 1 give true; mapType still -1 gives false.
	 */
	public boolean hasPoint() {
		if (TextUtils.isEmpty(alat) || TextUtils.isEmpty(alng) || (mapType == -1)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "SLMode{" +
				"mode='" + mode + '\'' +
				", fieldName='" + fieldName + '\'' +
				", title='" + title + '\'' +
				", controlType='" + controlType + '\'' +
				", dataType='" + dataType + '\'' +
				", required='" + required + '\'' +
				", txtHint='" + txtHint + '\'' +
				", mValidateRule=" + mValidateRule +
				", mReferDataList=" + mReferDataList +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {

		boolean isSucess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			mode = jsonObject.optString("mode");
			fieldName = jsonObject.optString("fieldName");
			title = jsonObject.optString("title");
			controlType = jsonObject.optString("controlType");
			dataType = jsonObject.optString("dataType");
			// The JSON key placeHolder fills txtHint.
			txtHint = jsonObject.optString("placeHolder");
			enable = jsonObject.optBoolean("enable");
			defaultValue = jsonObject.optString("default_value");
			tipText = jsonObject.optString("tipText");
			selected = jsonObject.optBoolean("selected");
			group = jsonObject.optInt("group");

			// 内嵌json解析
			if (jsonObject.optJSONObject("extra") != null) {
				JSONObject extra = jsonObject.optJSONObject("extra");

				// 验证规则
				SLModeValidateRule validateRule = new SLModeValidateRule();
				if (extra.optJSONObject("validateRule") != null) {
					JSONObject object = extra.optJSONObject("validateRule");
					validateRule.parseFromJSON(object.toString());
					// Assigned only when validateRule exists; otherwise mValidateRule stays null
					// and required keeps its previous value.
					mValidateRule = validateRule;
					required = mValidateRule.required;
				}

				// 模块referData
				if (extra.has("referData")) {
					// getJSONArray throws if referData is present but not an array. The catch then
					// returns false, and the fields set so far are kept.
					JSONArray jsonarray = extra.getJSONArray("referData");
					mReferDataList = new ArrayList<SLModeReferData>();
					int len = jsonarray.length();
					for (int i = 0; i < len; i++) {
						JSONObject object = jsonarray.getJSONObject(i);
						SLModeReferData bean = new SLModeReferData();
						bean.parseFromJSON(object.toString());
						mReferDataList.add(bean);
					}
				}

				// 默认地址，时间等
				if (extra.optJSONObject("defaultData") != null) {
					JSONObject defaultData = extra.optJSONObject("defaultData");

					String point = defaultData.optString("latlng");// 纬度,经度
					// 默认地址
					if (point != null && point.indexOf(",") > 0 && point.split(",").length == 2) {
						alat = point.split(",")[0];
						alng = point.split(",")[1];
						// Set only together with the coordinates. It defaults to -1 when the key
						// is missing, so hasPoint still returns false.
						mapType = defaultData.optInt("mapType", -1);
					}
					// The times are read even when no valid point was found.
					defaultShowTime = defaultData.optString("showTime");
					defaultJobTime = defaultData.optString("jobTime");
				}
			}

			isSucess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSucess;
	}

}
