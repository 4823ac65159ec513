/*
 * Hands the whole "data" object of a price-info response, as JSON text, to a new SLPriceInfo for
 * parsing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.model.SLPriceInfo;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeGetOrderPriceInfoProtocol extends BaseProtocol {

    public SLPriceInfo slPriceInfo;

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        try {
            // When "data" is absent, data.toString throws after slPriceInfo has been replaced, and
            // the catch reports false.
            JSONObject data = json.optJSONObject("data");
            slPriceInfo = new SLPriceInfo();
            slPriceInfo.parseFromJSON(data.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
