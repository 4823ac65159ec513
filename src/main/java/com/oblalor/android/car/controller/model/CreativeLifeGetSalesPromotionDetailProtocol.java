/*
 * Reads a sales promotion detail: product, image, text, amounts, remaining count, start flag,
 * times, title and detail image URL lists, and warm tips. getTitleImageUrl then picks the image to
 * show, preferring the first title image and falling back to the single image field.
 */
package com.oblalor.android.car.controller.model;

import android.text.TextUtils;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetSalesPromotionDetailProtocol extends BaseProtocol {
	
	public String productCode;
	public String imageUrl;
	public String title;
	public String content;
	public String totalAmount;
	public String payAmount;
	public int remainNum;
	public boolean isStarted;
	public String startTime;
	public String endTime;
	public long diffTime;
	public List<String> titleImageUrls = new ArrayList<String>();
	public List<String> detailImageUrls = new ArrayList<String>();
	public String warmTips;
	
	/**
	 * Returns "" when there are no title images and imageUrl is empty. For example, titleImageUrls
	 * of ["a","b"] gives "a" regardless of imageUrl.
	 */
	public String getTitleImageUrl() {
		String result = "";
		if (titleImageUrls != null && titleImageUrls.size() > 0) {
			result = titleImageUrls.get(0);
		} else if (!TextUtils.isEmpty(imageUrl)) {
			result = imageUrl;
		}
		return result;
	}
	
	/**
	 * Always returns true, even when "data" is missing and nothing is set.
	 */
	@Override
	public boolean parseFromJSONProtocol(JSONObject protocol) {
		JSONObject dataObj = protocol.optJSONObject("data");
		
		if (dataObj != null) {
			productCode = dataObj.optString("productCode");
			imageUrl = dataObj.optString("image");
			title = dataObj.optString("title");
			content = dataObj.optString("content");
			totalAmount = dataObj.optString("totalAmount");
			payAmount = dataObj.optString("payAmount");
			remainNum = dataObj.optInt("remainNum");
			// Only the integer 1 counts as started; 0, a missing key or any other number gives
			// false.
			isStarted = dataObj.optInt("isStarted") == 1;
			startTime = dataObj.optString("startTime");
			endTime = dataObj.optString("endTime");
			diffTime = dataObj.optLong("diffTome");
			
			JSONArray titleImageArr = dataObj.optJSONArray("title_images");
			if (titleImageArr != null && titleImageArr.length() > 0) {
				// URLs are appended to the lists created with the object, so parsing twice on one
				// instance accumulates entries.
				for (int i = 0; i < titleImageArr.length(); i++) {
					String url = titleImageArr.optString(i);
					this.titleImageUrls.add(url);
				}
			}
			
			JSONArray detailImageArr = dataObj.optJSONArray("detail_images");
			if (detailImageArr != null && detailImageArr.length() > 0) {
				for (int i = 0; i < detailImageArr.length(); i++) {
					String url = detailImageArr.optString(i);
					this.detailImageUrls.add(url);
				}
			}
			warmTips = dataObj.optString("warm_tips");
		}
		return true;
	}

}
