/*
 * Reads the usable and total amounts of a red package from a JSON string.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 *
 */
public class SLRedPackageInfo implements Serializable, IParseFormJSON {

    public double usableAmount;
    public double totalAmount;

    @Override
    public String toString() {
        return "SLRedPackageInfo{" +
                "totalAmount=" + totalAmount +
                ", usableAmount=" + usableAmount +
                '}';
    }

    /**
     * Both amounts come from optDouble, so a missing or non-numeric value is stored as NaN rather
     * than 0. Returns false only when jsonData is not a JSON object.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject priceInfoObj = null;
        try {
            priceInfoObj = new JSONObject(jsonData);
            this.usableAmount = priceInfoObj.optDouble("usableAmount");
            this.totalAmount = priceInfoObj.optDouble("totalAmount");
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
