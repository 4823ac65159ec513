/*
 * Serializable account amounts filled from a JSON object string by parseFromJSON, which returns
 * false only when the string is not valid JSON.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 		 "data": {
 "balance": 4006.00, //平台余额
 "redPackageTotalAmount": 50.00, //平台红包总额
 "redPackageUsableAmount": 10.00, //平台可用总额
 }
 * </pre>
 * 
 * 
 */
public class SLAccountInfo implements Serializable, IParseFormJSON {
	public double balance, redPackageTotalAmount, redPackageUsableAmount;

	@Override
	public String toString() {
		return "SLAccountInfo{" + "balance=" + balance + ", redPackageTotalAmount=" + redPackageTotalAmount + ", redPackageUsableAmount=" + redPackageUsableAmount + '}';
	}

	@Override
	public boolean parseFromJSON(String result) {
		boolean parse = false;
		try {
			JSONObject jo = new JSONObject(result);
            // optDouble yields NaN for a missing or non-numeric key, so absent amounts read as NaN
            // rather than 0.
            balance = jo.optDouble("balance");
            redPackageTotalAmount = jo.optDouble("redPackageTotalAmount");
            redPackageUsableAmount = jo.optDouble("redPackageUsableAmount");
			parse = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parse;
	}
}
