/*
 * Serializable list header data: a price guidance text and its URL, a login-call flag and an
 * optional ad item. parseFromJSON fills these from a JSON string.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SLListBean implements Serializable, IParseFormJSON{
    public static final long serialVersionUID = -4999452726203839411L;

    /** 价格引导文案*/
    public String pricePrompt;
    /** 价格引导文案url*/
    public String priceUrl;
    /** 是否登录时回  1 代表是，0代表否*/
    public int isLoginCall;
    public SLAdItem slAdItem;

    @Override
    public String toString() {
        return "SLListBean{" +
                "pricePrompt='" + pricePrompt + '\'' +
                ", priceUrl='" + priceUrl + '\'' +
                ", isLoginCall=" + isLoginCall +
                ", slAdItem=" + slAdItem +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            pricePrompt = jo.optString("pricePrompt");
            priceUrl = jo.optString("priceUrl");
            // A missing key gives 0, the same as the documented "no" value.
            isLoginCall = jo.optInt("isLoginCall");
            // The nested AdItem object is turned back into a string and passed to
            // SLAdItem.parseFromJSON, whose result is ignored. slAdItem keeps its previous value
            // when the key is absent or is not an object.
            if(jo.optJSONObject("AdItem") != null){
                JSONObject jsonObject = jo.optJSONObject("AdItem");
                SLAdItem adItem = new SLAdItem();
                adItem.parseFromJSON(jsonObject.toString());
                slAdItem = adItem;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
