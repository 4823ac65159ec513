/*
 * Reads a deposit options response: balance and prompt text from "data", plus each object in
 * "typeList" parsed into a BalanceTypeEntity from its JSON text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值
 */
public class CreativeLifeGetDepositTypeProtocol extends BaseProtocol {

    public String balance;//余额

    public String prompt;

    public ArrayList<BalanceTypeEntity> typeList = null;//充值类型列表

    /**
     * Fails only when "data" is absent. typeList stays null when "typeList" is missing.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            return false;
        }
        balance = data.optString("balance");
        prompt = data.optString("prompt");
        JSONArray jar = data.optJSONArray("typeList");
        if (jar != null) {
            typeList = new ArrayList<BalanceTypeEntity>();
            for (int i = 0; i < jar.length(); i++) {
                JSONObject jo = jar.optJSONObject(i);
                // Non-object elements are dropped, so typeList may hold fewer entries than the
                // JSON array.
                if (jo != null) {
                    BalanceTypeEntity mDetailEntity = new BalanceTypeEntity();
                    mDetailEntity.parseFromJSON(jo.toString());
                    typeList.add(mDetailEntity);
                }
            }
        }
        return true;
    }
}
