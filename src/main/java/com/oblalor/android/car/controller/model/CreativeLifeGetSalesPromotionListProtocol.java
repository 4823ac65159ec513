/*
 * Parses a page of sales promotions: data.total_list_num goes into totalListNum, and each object
 * in data.list becomes a CSalesPromotion appended to list. It fails only when data is missing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CSalesPromotion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 特价活动列表协议
 */
public class CreativeLifeGetSalesPromotionListProtocol extends BaseProtocol {

    public int totalListNum;

    /**
     * Never null: callers test isEmpty() without a null check.
     */
    public ArrayList<CSalesPromotion> list = new ArrayList<>();

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return false;
        }

        // optInt gives 0 when the field is missing.
        totalListNum = data.optInt("total_list_num");

        JSONArray jo = data.optJSONArray("list");

        if (jo != null) {
            for (int i = 0; i < jo.length(); i++) {
                JSONObject data1 = jo.optJSONObject(i);
                if (data1 != null) {
                    CSalesPromotion promotion = new CSalesPromotion();
                    promotion.parseFromJSON(data1.toString());
                    // Appends to the existing list, so parsing twice into one object keeps the
                    // entries of both pages.
                    list.add(promotion);
                }
            }
        }

        return true;
    }
}
