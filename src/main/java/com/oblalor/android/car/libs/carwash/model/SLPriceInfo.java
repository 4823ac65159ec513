/*
 * Parses a price quote from a JSON string. It reads the total and pay amounts, the prompt text and
 * type, the red packet and coupon amounts as text, and an optional nested SLAccountInfo.
 * parseFromJSON returns false only when the outer text is not a JSON object, leaving earlier
 * values in place.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格信息
 */
public class SLPriceInfo implements Serializable, IParseFormJSON {
    /**
     * 一元带时间卡提示类型
     */
    public final static String PROMPT_TYPE_ONE_YUAN_WITH_TIME_CARD = "6";

    /**
     * 一元提示类型
     */
    public final static String PROMPT_TYPE_ONE_YUAN = "1";

    public static final long serialVersionUID = -4899452726203830916L;

    /**
     * Both amounts come from optDouble, so a missing or non-numeric key leaves NaN rather than 0.
     */
    public double totalAmount;
    public double payAmount;
    /**
     * Compared against PROMPT_TYPE_ONE_YUAN or PROMPT_TYPE_ONE_YUAN_WITH_TIME_CARD; it is "" when
     * the key is absent.
     */
    public String promptType;//1：一元 6：一元带时间卡
    public SLAccountInfo accountInfo;
    public String prompt;//价格提示信息
    public String redPackageAmount;
    public String couponAmount;

    @Override
    public String toString() {
        return "SLPriceInfo{" +
                "totalAmount=" + totalAmount +
                ", payAmount=" + payAmount +
                ", prompt='" + prompt + '\'' +
                ", promptType='" + promptType + '\'' +
                ", redPackageAmount='" + redPackageAmount + '\'' +
                ", couponAmount='" + couponAmount + '\'' +
                ", accountInfo='" + accountInfo + '\'' +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject dataJO = new JSONObject(result);

            this.prompt = dataJO.optString("prompt");
            this.promptType = dataJO.optString("promptType");
            this.payAmount = dataJO.optDouble("payAmount");
            this.totalAmount = dataJO.optDouble("totalAmount");
            this.redPackageAmount = dataJO.optString("redPackageAmount");
            this.couponAmount = dataJO.optString("couponAmount");
            // The nested value is passed on as text and parsed again. Its result is not checked,
            // so accountInfo is set whenever the key exists.
            if (dataJO.has("accountInfo")) {
                SLAccountInfo info = new SLAccountInfo();
                info.parseFromJSON(dataJO.optString("accountInfo"));
                this.accountInfo = info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
