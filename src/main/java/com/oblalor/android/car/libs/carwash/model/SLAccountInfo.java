/*
 * Serializable holder for the account balance and red-package totals, filled from a JSON object
 * string by parseFromJSON.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户信息
 * 
 */
public class SLAccountInfo implements Serializable, IParseFormJSON {

    /**
     * 余额
     */
    public double             balance;
    /**
     * 红包总金额
     */
    public double             redPackageTotalAmount;
    /**
     * 可用红包金额
     */
    public double             redPackageUsableAmount;

    public SLAccountInfo() {

    }

    @Override
    public String toString() {
        return "SLAccountInfo{" +
                "balance=" + balance +
                ", redPackageTotalAmount=" + redPackageTotalAmount +
                ", redPackageUsableAmount=" + redPackageUsableAmount +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {

        boolean isSucess = false;
        try {
            // Invalid JSON throws here, leaving every field untouched and returning false.
            JSONObject jo = new JSONObject(result);
            // optDouble yields NaN for a missing or non-numeric key, so an absent amount becomes
            // NaN, not 0. A numeric string such as "12.5" is coerced to 12.5.
            this.balance = jo.optDouble("balance");
            this.redPackageTotalAmount = jo.optDouble("redPackageTotalAmount");
            this.redPackageUsableAmount = jo.optDouble("redPackageUsableAmount");
            isSucess = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isSucess;
    }

}
