/*
 * Serializable order record parsed from a JSON object string, with snake_case keys mapped onto
 * camelCase fields and an optional nested commentInfo parsed into SLEmployeeEval. Missing strings
 * become empty and missing integers 0; parseFromJSON returns false only when the input is not
 * valid JSON.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表对象
 * 
 * 
 */
public class SLBookingOrder implements Serializable, IParseFormJSON {
	public static final long serialVersionUID = -4899452726203839413L;
	public String orderId;
	public String subCategoryName;
	public String subCategoryId;
	public String name;
	public String servicePrice;
	public String unit;
	public String phone;
	public int commentStatus;
	public String bid_user_id;
	public String employee_id;
	public SLEmployeeEval employeeEval; // 评论信息
	public String orderAt; // 下单时间
	public int isCanComment;
	public int commonObject;
	public String puid;

	@Override
	public String toString() {
		return "SLBookingOrder{" +
				"orderId='" + orderId + '\'' +
				", subCategoryName='" + subCategoryName + '\'' +
				", subCategoryId='" + subCategoryId + '\'' +
				", name='" + name + '\'' +
				", servicePrice='" + servicePrice + '\'' +
				", unit='" + unit + '\'' +
				", phone='" + phone + '\'' +
				", commentStatus=" + commentStatus +
				", bid_user_id='" + bid_user_id + '\'' +
				", employee_id='" + employee_id + '\'' +
				", employeeEval=" + employeeEval +
				", orderAt='" + orderAt + '\'' +
				", commonObject=" + commonObject +
				", puid='" + puid + '\'' +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean parse = false;
		try {
			JSONObject jo = new JSONObject(result);
            // "lives_category_id" and "lives_category_name" fill the subcategory fields, the same
            // keys SLBooking reads.
            orderId = jo.optString("order_id");
            subCategoryId = jo.optString("lives_category_id");
            subCategoryName = jo.optString("lives_category_name");
            name = jo.optString("name");
            servicePrice = jo.optString("service_price");
            unit = jo.optString("unit");
            phone = jo.optString("phone");
			// commentStatus is set only when the key exists, so otherwise it keeps its current
			// value, 0 on a fresh instance.
			if (jo.has("commentStatus")) {
                commentStatus = jo.optInt("commentStatus");
			}
            bid_user_id = jo.optString("bid_user_id");
            employee_id = jo.optString("employee_id");
            puid = jo.optString("puid");
            commonObject=jo.optInt("commonObject");
            // The order time comes from the "created_time" key.
            orderAt = jo.optString("created_time");

            isCanComment = jo.optInt("isCanComment");
			// employeeEval stays unchanged, null on a fresh instance, unless commentInfo is a JSON
			// object; the nested parse result is ignored.
			if (jo.optJSONObject("commentInfo") != null) {
				JSONObject jo_eval = jo.optJSONObject("commentInfo");
				SLEmployeeEval eval = new SLEmployeeEval();
				eval.parseFromJSON(jo_eval.toString());
				employeeEval = eval;
			}
			parse = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse;
	}
}
