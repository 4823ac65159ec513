/*
 * Serializable option entry for a form module, parsed from a JSON object string. Every field is
 * text read with optString, so missing keys become empty strings and only invalid JSON returns
 * false. As a tree node it exposes its text and no attached data.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.carwash.datamodel.SLTreeNode;
import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品内部model，比如地址，时间
 * 
 */
public class SLModeReferData implements Serializable, SLTreeNode, IParseFormJSON {

	public static final long serialVersionUID = -4899452726203839405L;
	public String id;
	public String itemId;// 套餐ID
	public String text;
	public String value;// 标准的值字段，例如选择框的选中值，确认时修改的值
	public String tips;
	public String pricePrompt;// 售卖规则提示语
	public String priceUrl;// 售卖规则地址
	/**
	 * Prices and amounts are kept as the strings sent, for example "29.9", and must be parsed
	 * before any arithmetic.
	 */
	public String price;// 原价
	public String promotePrice;// 划线价
	public String totalAmount;// 红包总额
	public String usableAmount;// 可用额度

	@Override
	public String toString() {
		return "SLModeReferData{" +
				"id='" + id + '\'' +
				", text='" + text + '\'' +
				", value='" + value + '\'' +
				", totalAmount='" + totalAmount + '\'' +
				", usableAmount='" + usableAmount + '\'' +
				'}';
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public Object getData() {
		return null;
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean isSucess = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			id = jsonObject.optString("id");
			text = jsonObject.optString("text");
			value = jsonObject.optString("value");

			tips = jsonObject.optString("tips");
			pricePrompt = jsonObject.optString("pricePrompt");
			priceUrl = jsonObject.optString("priceUrl");

			itemId = jsonObject.optString("itemId");
			price = jsonObject.optString("price");
			promotePrice = jsonObject.optString("promotePrice");

			totalAmount = jsonObject.optString("totalAmount");
			usableAmount = jsonObject.optString("usableAmount");
			isSucess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

}
