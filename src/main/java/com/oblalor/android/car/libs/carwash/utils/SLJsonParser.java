/*
 * Turns a place-search response into an SLData holding the status code, message, total and a list
 * of SLPlace built from each result.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.text.TextUtils;

import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLPlace;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地点检索结果解析：{"status":0,"message":"","total":n,"results":[{uid,name,location:{lat,lng},address}]}。
 */
public class SLJsonParser {

    /**
     * 空内容返回 null；status 为 0 时把 results 转成 SLPlace 列表，缺 location 的一项结束解析并保留之前的项。
     */
    public static SLData<SLPlace> parsePlace(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        SLData<SLPlace> sldata = new SLData<SLPlace>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The opt getters give 0 or an empty string for missing keys, so a response without
            // status counts as success.
            sldata.errorCode = jsonObject.optInt("status");
            sldata.errorMsg = jsonObject.optString("message");
            sldata.total_number = jsonObject.optInt("total");
            JSONArray resultArray = jsonObject.optJSONArray("results");
            if (sldata.errorCode == 0 && resultArray != null) {
                ArrayList<SLPlace> list = new ArrayList<SLPlace>();
                // The list is stored before it is filled, so items added before a failure remain
                // in the result.
                sldata.mDataList = list;
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject item = resultArray.getJSONObject(i);
                    // getJSONObject throws on a missing or non-object location, which ends the
                    // loop in the catch below; lat and lng are kept as strings.
                    JSONObject location = item.getJSONObject("location");
                    list.add(new SLPlace(item.optString("uid"), item.optString("name"), location.optString("lat"),
                            location.optString("lng"), item.optString("address")));
                }
            }
        } catch (Exception e) {
            SLLog.e("SLJsonParser", "parsePlace", e);
        }
        return sldata;
    }
}
