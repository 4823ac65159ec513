/*
 * Parses a protocol response whose "data" object holds a list of SLMode modules plus optional
 * prompt, price, red-package, product, price-option and employee sections. The modules are parsed
 * inside one try; the other sections are read afterwards only if "data" was an object, and each is
 * filled only when its key is present. The method returns false only for a null response; a
 * missing or malformed "data" still yields true with empty fields.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品模式协议
 * 
 */
public class SLModeData extends BaseProtocol {
	public ArrayList<SLMode> modeList = new ArrayList<SLMode>();

	public String prompt;
	public String promptType; // 提示类型
	public String activeNote; // 活动协议
	public SLPriceInfo priceInfo;
	public ArrayList<SLModeReferData> dataArrayList = new ArrayList<SLModeReferData>();
	public SLRedPackageInfo redPackageInfo;
	public SLProductInfo productInfo;//产品信息
	public QRCodeEmployeeInfo employeeInfo;//扫码获取的服务人员信息

	@Override
	public String toString() {
		return "SLModeData{" +
				"modeList=" + modeList +
				", prompt='" + prompt + '\'' +
				", promptType='" + promptType + '\'' +
				", activeNote='" + activeNote + '\'' +
				", dataArrayList=" + dataArrayList +
				", priceInfo=" + priceInfo +
				", redPackageInfo=" + redPackageInfo +
				", productInfo=" + productInfo +
				'}';
	}

	@Override
	public boolean parseFromJSONProtocol(JSONObject result) {

		boolean isSucess = false;
		if (result == null) {
			return isSucess;
		}

		JSONObject object = null;
		try {
			// getJSONObject throws when data is missing or not an object, leaving object null so
			// the block below is skipped.
			object = result.getJSONObject("data");
			JSONArray jsonList = object.optJSONArray("modelList");
			// A missing modelList counts as zero modules. A non-object element throws and ends the
			// loop, keeping modules already added.
			int len = jsonList == null ? 0 : jsonList.length();
			for (int i = 0; i < len; i++) {
				JSONObject jo = null;
				jo = jsonList.getJSONObject(i);
				SLMode bean = new SLMode();
				bean.parseFromJSON(jo.toString());
				modeList.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (object != null) {
			prompt = object.optString("prompt");
			promptType = object.optString("promptType");
			activeNote = object.optString("activeNote");
			// priceInfo is filled field by field here rather than through a parse method. Missing
			// amounts become NaN, and a missing redPackageAmount becomes an empty string.
			if (object.optJSONObject("priceInfo") != null) {
				JSONObject priceInfoObj = object.optJSONObject("priceInfo");
				priceInfo = new SLPriceInfo();
				priceInfo.payAmount = priceInfoObj.optDouble("payAmount");
				priceInfo.totalAmount = priceInfoObj.optDouble("totalAmount");
				priceInfo.redPackageAmount = priceInfoObj.optString("redPackageAmount");
			}
			if (object.optJSONObject("redPackageInfo") != null) {
				JSONObject priceInfoObj = object.optJSONObject("redPackageInfo");
				redPackageInfo = new SLRedPackageInfo();
				redPackageInfo.parseFromJSON(priceInfoObj.toString());
			}

			if (object.optJSONObject("productInfo") != null) {
				JSONObject priceInfoObj = object.optJSONObject("productInfo");
				productInfo = new SLProductInfo();
				productInfo.parseFromJSON(priceInfoObj.toString());
			}
			JSONArray dataObject = object.optJSONArray("priceData");
			if (dataObject != null) {
				// dataArrayList is replaced only when priceData is an array; otherwise the initial
				// empty list stays. A bad element ends the loop but keeps earlier entries.
				try {
					dataArrayList = new ArrayList<SLModeReferData>();
					int len = dataObject.length();
					for (int i = 0; i < len; i++) {
						JSONObject jo = null;
						jo = dataObject.getJSONObject(i);
						SLModeReferData bean = new SLModeReferData();
						bean.parseFromJSON(jo.toString());
						if (bean != null) {
							dataArrayList.add(bean);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (object.optJSONObject("employeeInfo") != null) {
				JSONObject employeeInfoObj = object.optJSONObject("employeeInfo");
				employeeInfo = new QRCodeEmployeeInfo();
				employeeInfo.parseFromJSON(employeeInfoObj.toString());
			}
		}

		// Reached even after the caught exception above, so true does not mean any modules were
		// parsed.
		isSucess = true;

		return isSucess;
	}
}
