/*
 * Reads the red packet balance, its display text, a total count and the packet list from the data
 * object. Each list element is parsed by RedPackageEntity. A missing data object returns false
 * with the fields unchanged.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包列表协议
 */
public class CreativeLifeRedPackageListProtocol extends BaseProtocol {

    public double totalBalance; // 总金额
    public String totalBalanceText; // 总金额文本
    public int totalListNum; // 全部数量
    public List<RedPackageEntity> list;

    /**
     * 解析红包列表
     *
     * @see com.oblalor.android.car.libs.controller.model.BaseProtocol#parseFromJSONProtocol(org.json
     *      .JSONObject)
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if (jsonObject != null) {
            // optDouble gives NaN, not 0, when total_balance is missing or not numeric. Comparing
            // totalBalance with 0 therefore does not detect a missing balance.
            totalBalance = jsonObject.optDouble("total_balance");
            totalBalanceText = jsonObject.optString("total_balance_text");
            totalListNum = jsonObject.optInt("total_list_num");
            JSONArray ja = jsonObject.optJSONArray("list");
            // list is null when there is no list array and empty for []. Non-object elements are
            // skipped, so list.size() can be smaller than totalListNum, which is read separately
            // and not checked against it.
            if (ja != null) {
                list = new ArrayList<RedPackageEntity>();
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject item = ja.optJSONObject(i);
                    if (item != null) {
                        RedPackageEntity redPackageEntity = new RedPackageEntity();
                        redPackageEntity.parseFromJSON(item.toString());
                        list.add(redPackageEntity);
                    }
                }
            }
            return true;
        }
        return false;
    }
}
