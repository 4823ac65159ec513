/*
 * Reads a price quote from a JSON string. The total and payable amounts become doubles; the prompt
 * text, its type, and the red package and coupon amounts stay strings. An optional nested
 * SLAccountInfo is also read.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLPriceInfo implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203830916L;
    //1元标签
    public static final String PROMPT_TYPE_ONE_YUAN = "1";
    //“1元钟点工”体验卡
    public static final String PROMPT_TYPE_ONE_YUAN_WITH_TIME_CARD = "6";

    /**
     * optDouble stores NaN when totalAmount or payAmount is missing or not numeric, so neither is
     * guaranteed to be a finite number.
     */
    public double totalAmount;

    public double payAmount;

    public String prompt;

    /**
     * Text value, e.g. "1" or "6" as in the two PROMPT_TYPE constants. A missing key gives "".
     */
    public String promptType;
    public String redPackageAmount;
    public String couponAmount;
    public SLAccountInfo accountInfo;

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

    /**
     * Returns false only when jsonData is not a JSON object. accountInfo is replaced whenever the
     * key is present, whether or not its own parse succeeds.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject dataJO = null;
        try {
            dataJO = new JSONObject(jsonData);
            this.prompt = dataJO.optString("prompt");
            this.promptType = dataJO.optString("promptType");
            this.payAmount = dataJO.optDouble("payAmount");
            this.totalAmount = dataJO.optDouble("totalAmount");
            this.redPackageAmount = dataJO.optString("redPackageAmount");
            this.couponAmount = dataJO.optString("couponAmount");
            if(dataJO.has("accountInfo")){
                SLAccountInfo accountInfo = new SLAccountInfo();
                accountInfo.parseFromJSON(dataJO.optString("accountInfo"));
                this.accountInfo = accountInfo;
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
