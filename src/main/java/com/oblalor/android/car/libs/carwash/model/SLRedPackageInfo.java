/*
 * Holds the total and usable red packet amounts, parsed as doubles from a JSON string. No
 * serialVersionUID is declared, so serialization uses one computed from the class shape.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 红包信息
 */

public class SLRedPackageInfo implements Serializable, IParseFormJSON {

    public double totalAmount;//总红包
    public double usableAmount;//可用红包

    @Override
    public String toString() {
        return "SLRedPackageInfo{" +
                "totalAmount=" + totalAmount +
                ", usableAmount=" + usableAmount +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject priceInfoObj = new JSONObject(result);
            // optDouble yields NaN for a missing or non-numeric key. For example,
            // {"totalAmount":5} leaves usableAmount as NaN.
            this.usableAmount = priceInfoObj.optDouble("usableAmount");
            this.totalAmount = priceInfoObj.optDouble("totalAmount");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
