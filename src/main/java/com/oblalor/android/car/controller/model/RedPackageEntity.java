/*
 * Fills one red packet from a JSON object string: a numeric price, plus ready-made display texts
 * for the price, the title and the times.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包Entity
 */
public class RedPackageEntity implements IParseFormJSON {
    /** 红包金额 */
    public double price;
    /** 红包金额显示文本 */
    public String priceText;
    /** 红包标题 */
    public String title;
    /** 失效时间 */
    public String expiresTimeText;
    /** 领取时间 */
    public String recordTimeText;

    @Override
    public boolean parseFromJSON(String result) {
        try {
            final JSONObject jsonObject = new JSONObject(result);

            // optDouble yields NaN, not 0, when "price" is missing or not a number, so checks on
            // price must allow for NaN. price_text is the form meant for display.
            this.price = jsonObject.optDouble("price");
            this.priceText = jsonObject.optString("price_text");
            this.title = jsonObject.optString("title");
            this.expiresTimeText = jsonObject.optString("expires_time_text");
            this.recordTimeText = jsonObject.optString("record_time_text");
        } catch (final JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
