/*
 * Serializable booking record parsed from a JSON object string, mapping snake_case keys such as
 * needs_id and service_time onto the fields and turning any orderList entries into SLBookingOrder
 * objects. Missing string keys become empty strings and missing integers 0, and category is not
 * read by parseFromJSON, so it keeps whatever a caller set. The method returns false only when the
 * outer input is not valid JSON; problems inside single orders do not change the result.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLBooking implements Serializable, IParseFormJSON {
	public static final long serialVersionUID = -4899452726203839416L;
	public String category;
	public String subCategoryName;
	public String subCategoryId;
	public String needsId;
	public String needs_puid;
	public int needsStatus;
	public String needsStatusText;
	public int as_status;
	public String serviceAddress;
	public String createAt;
	public String serviceAt;
	public String as_reason;
	public String tags;
	public String content;
	public String serviceItem;
	public int isShowOrder;
	public ArrayList<SLBookingOrder> bookingOrders;

	@Override
	public String toString() {
		return "SLBooking{" +
				"category='" + category + '\'' +
				", subCategoryName='" + subCategoryName + '\'' +
				", subCategoryId='" + subCategoryId + '\'' +
				", needsId='" + needsId + '\'' +
				", needs_puid='" + needs_puid + '\'' +
				", needsStatus=" + needsStatus +
				", needsStatusText='" + needsStatusText + '\'' +
				", as_status=" + as_status +
				", serviceAddress='" + serviceAddress + '\'' +
				", createAt='" + createAt + '\'' +
				", serviceAt='" + serviceAt + '\'' +
				", as_reason='" + as_reason + '\'' +
				", tags='" + tags + '\'' +
				", content='" + content + '\'' +
				", bookingOrders=" + bookingOrders +
				'}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean parse = false;
		try {
			JSONObject jo = new JSONObject(result);
            // Key names differ from field names, e.g. "lives_category_id" fills subCategoryId and
            // "created_time" fills createAt.
            needsId = jo.optString("needs_id");
            subCategoryId = jo.optString("lives_category_id");
            subCategoryName = jo.optString("lives_category_name");
            needsStatus = jo.optInt("needs_status");
            needsStatusText = jo.optString("needsStatusText");
            as_status = jo.optInt("as_status");
            as_reason = jo.optString("as_reason");
            createAt = jo.optString("created_time");
            serviceAt = jo.optString("service_time");
            serviceAddress = jo.optString("service_address");

            needs_puid = jo.optString("needs_puid");
            tags = jo.optString("tags");
            content = jo.optString("content");
            serviceItem=jo.optString("serviceItem");
            isShowOrder=jo.optInt("isShowOrder");

			// bookingOrders stays null when orderList is absent, and becomes an empty list when
			// the key holds no array or no entries; elements that are not JSON objects are
			// skipped.
			if (jo.has("orderList")) {
				JSONArray ja_orders = jo.optJSONArray("orderList");
				bookingOrders = new ArrayList<SLBookingOrder>();
				for (int i = 0; ja_orders != null && i < ja_orders.length(); i++) {
					JSONObject jo_order = ja_orders.optJSONObject(i);
					if (jo_order != null) {
						SLBookingOrder order = new SLBookingOrder();
						// The order's parse result is ignored, so an order whose JSON lacks keys
						// is still added with empty and zero fields.
						order.parseFromJSON(jo_order.toString());
						bookingOrders.add(order);
					}
				}
			}
			parse = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse;
	}
}
