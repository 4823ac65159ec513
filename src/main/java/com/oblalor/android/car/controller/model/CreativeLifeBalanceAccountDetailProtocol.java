/*
 * Reads the balance detail response: the total balance and record count from the "data" object,
 * and one BalanceDetailEntity per object in its "list" array. The result is false only when "data"
 * is absent.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeBalanceAccountDetailProtocol extends BaseProtocol {
    public String prompt;
    public String totalBalance;
    public int totalListNum;
    public ArrayList<BalanceDetailEntity> list = null;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return false;
        }

        totalBalance = data.optString("total_balance");
        // optInt yields 0 when the key is missing or cannot be read as a number.
        totalListNum = data.optInt("total_list_num");

        JSONArray jo = data.optJSONArray("list");

        // When the response has no "list" array, list stays null. When it has one, list is
        // replaced by a new list on each call, and array elements that are not objects are
        // skipped.
        if (jo != null) {
            list = new ArrayList<>();
            for (int i = 0; i < jo.length(); i++) {
                JSONObject data1 = jo.optJSONObject(i);
                if (data1 != null) {
                    BalanceDetailEntity bde = new BalanceDetailEntity();
                    bde.parseFromJSON(data1.toString());
                    list.add(bde);
                }
            }
        }

        return true;
    }
}
