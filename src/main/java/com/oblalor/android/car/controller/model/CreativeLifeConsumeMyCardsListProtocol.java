/*
 * Reads the user's own count cards: the totals from "data" and one MyCountCardEntity per element
 * of its "list" array. Each entity's fields are copied here from snake_case keys, and its city
 * names are joined into one string. Unlike the cards-for-sale parser, success depends on the
 * "list" array being present. Exceptions are caught, logged and reported as false.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeConsumeMyCardsListProtocol extends BaseProtocol {
    /**
     * 记录总数
     */
    public int totalNum;

    /**
     * 剩余次数
     */
    public String leftCountCardNum;

    /**
     * 当前城市剩余次数
     */
    public String currentCityLeftCountCardNum;

    public ArrayList<MyCountCardEntity> myCountCardEntityList;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // optInt gives 0 for a missing or non-numeric total.
            totalNum = dataObject.optInt("total_list_num");
            leftCountCardNum = dataObject.optString("card_remain_number");
            currentCityLeftCountCardNum = dataObject.optString("current_city_remain_number");

            JSONArray dataArray = dataObject.optJSONArray("list");
            // A present but empty array still yields an empty list and true. A missing array skips
            // this block, and the method returns false even though the totals above were already
            // stored.
            if (dataArray != null) {
                myCountCardEntityList = new ArrayList<MyCountCardEntity>();
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {
                    // An element that is not an object gives null and the next read throws, so the
                    // parse ends with false and a partly filled list.
                    JSONObject countCardEntity = dataArray.optJSONObject(i);
                    MyCountCardEntity entity = new MyCountCardEntity();
                    entity.name = countCardEntity.optString("name");
                    entity.leftCount = countCardEntity.optString("remain_number");
                    entity.presentLeftCount = countCardEntity.optString("remain_present_number");
                    // The puid comes from "consume_cards_puid" and validTime from "time_text".
                    entity.puid = countCardEntity.optString("consume_cards_puid");
                    entity.validTime = countCardEntity.optString("time_text");
                    // optInt returns 0 when "available_type" is absent.
                    entity.availableType = countCardEntity.optInt("available_type");

                    JSONArray cityNameArray = countCardEntity.optJSONArray("city_names");
                    // Names are joined with "、" and the last separator is dropped, so ["A","B"]
                    // gives "A、B". Cards without city names keep cityNames unset.
                    if (cityNameArray != null && cityNameArray.length() > 0) {
                        StringBuffer sb = new StringBuffer();
                        for (int j = 0; j < cityNameArray.length(); j++) {
                            sb.append(cityNameArray.optString(j) + "、");
                        }

                        if (sb.length() > 0) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        entity.cityNames = sb.toString();
                    }
                    myCountCardEntityList.add(entity);
                }
                return true;
            }

        } catch (Exception e) {
            SLLog.i("lln", "CreativeLifeConsumeMyCardsListProtocol parse failed :　" + e.getMessage());
        }
        return false;
    }
}
