/*
 * Reads the order id, payment URL and amount to charge from the data object. When data is absent
 * it returns false and leaves the fields unchanged. A missing key becomes an empty string.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeGetThridpartPayUrlProtocol extends BaseProtocol {
	public String orderId;
	public String payUrl;
	public String consumeAmount;// 实际应该扣款的金额

	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		JSONObject jsonObject = jso.optJSONObject("data");
		if (jsonObject != null) {
			orderId = jsonObject.optString("orderId");
			payUrl = jsonObject.optString("payUrl");
			consumeAmount = jsonObject.optString("consumeAmount");
			return true;
		}
		return false;
	}
}
