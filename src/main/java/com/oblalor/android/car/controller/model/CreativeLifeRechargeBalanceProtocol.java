package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeRechargeBalanceProtocol extends BaseProtocol {
	public String payUrl;
	public String orderId;

	/**
	 * 当前支付单笔金额
	 */
	public String directAmount; 

	/**
	 * 充值延时支付总订单金额
	 */
	public String totalAmount;
	@Override
	public boolean parseFromJSONProtocol(JSONObject jso) {
		// Returns false when there is no data object, otherwise true. Amounts are kept as strings, and optString turns
		// numeric JSON values into text.
		JSONObject jsonObject = jso.optJSONObject("data");
		if (jsonObject == null) {
			return false;
		}
		payUrl = jsonObject.optString("payUrl");
		orderId = jsonObject.optString("orderId");
		directAmount = jsonObject.optString("directAmount");
		totalAmount = jsonObject.optString("totalAmount");

		return true;
	}
}
