/*
 * Reads the result of exchanging a coupon: the total coupon count as text and, when present, the
 * coupon itself, parsed by CouponEntity.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeExchangeSpecialNewProtocol extends BaseProtocol {

    public CouponEntity couponEntity;

    public String totalSpecial = "";

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        totalSpecial = data.optString("total_special");
        JSONObject object = data.optJSONObject("special");
        // Without a "special" object, couponEntity is not assigned and the result is still true.
        if (object != null) {
            couponEntity = new CouponEntity();
            couponEntity.parseFromJSON(object.toString());
        }

        return true;
    }
}
