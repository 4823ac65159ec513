/*
 * Reads the list of count cards for sale: the remaining-count totals from "data" and one
 * BuyCountCardEntity per element of its "list" array. Each entity is filled field by field here
 * rather than through its own parser. City names arrive as an array and are joined into one
 * display string. Any exception during parsing is logged and turned into a false result, and the
 * fields set so far stay in place.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeConsumeCardsListProtocol extends BaseProtocol {

    /**
     * 剩余次数
     */
    public String leftCountCardNum;
    /**
     * 当前城市剩余次数
     */
    public String currentCityLeftCountCardNum;

    public ArrayList<BuyCountCardEntity> countCardEntityList;

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        try {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            leftCountCardNum = dataObject.optString("card_remain_number");
            currentCityLeftCountCardNum = dataObject.optString("current_city_remain_number");

            JSONArray dataArray = dataObject.optJSONArray("list");
            // The list is created only for a non-empty array. An empty or missing "list" leaves
            // countCardEntityList unassigned (null on a fresh instance) while the method still
            // returns true.
            if (dataArray != null && dataArray.length() > 0) {
                countCardEntityList = new ArrayList<BuyCountCardEntity>();
                int length = dataArray.length();
                for (int i = 0; i < length; i++) {

                    // An element that is not an object gives null here, so the reads below throw
                    // and the whole parse ends with false.
                    JSONObject countCardEntity = dataArray.optJSONObject(i);
                    BuyCountCardEntity entity = new BuyCountCardEntity();
                    entity.puid = countCardEntity.optString("puid");
                    entity.consumeNumber = countCardEntity.optString("consume_number");
                    entity.presentConsumeNumber = countCardEntity.optString("present_consume_number");
                    // expiresTime is filled from the key "effective_month".
                    entity.expiresTime = countCardEntity.optString("effective_month");
                    entity.price = countCardEntity.optString("price");

                    JSONArray cityNameArray = countCardEntity.optJSONArray("city_names");
                    // Names are joined with "、" and the trailing separator is removed, so
                    // ["A","B"] becomes "A、B". Without the array, cityNames is left unset.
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
                    countCardEntityList.add(entity);
                }
            }
            return true;
        } catch (Exception e) {
            SLLog.i("lln", "CreativeLifeConsumeCardsListProtocol parse failed :　" + e.getMessage());
        }
        return false;
    }
}
