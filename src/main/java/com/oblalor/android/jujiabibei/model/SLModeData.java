/*
 * Protocol response model for a form. parseFromJSONProtocol reads the data object of a response:
 * modelList entries become SLMode fields, priceData entries become SLModeReferData options, and
 * the optional priceInfo, redPackageInfo and productInfo objects become their own models. The text
 * fields prompt, promptType and activeNote are copied directly.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SLModeData extends BaseProtocol
{
    public ArrayList<SLMode> modeList;
    public String prompt;
    public String promptType;
    public String activeNote;// 活动文案
    public ArrayList<SLModeReferData> dataArrayList;
    public SLPriceInfo priceInfo;//价格信息
    public SLRedPackageInfo redPackageInfo;//红包信息
    public SLProductInfo productInfo;//商品信息

    /**
     * Both lists start empty so that callers can iterate without null checks; dataArrayList is
     * replaced only when priceData is present.
     */
    public SLModeData(){
        modeList = new ArrayList<SLMode>();
        dataArrayList = new ArrayList<SLModeReferData>();
    }

    @Override
    public String toString() {
        return "SLModeData{" +
                "modeList=" + modeList +
                ", prompt='" + prompt + '\'' +
                ", promptType='" + promptType + '\'' +
                ", activeNote='" + activeNote + '\'' +
                ", dataArrayList=" + dataArrayList +
                ", priceInfo=" + priceInfo +
                ", redPackageInfo=" + redPackageInfo +
                ", productInfo=" + productInfo +
                '}';
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result)
    {
        // Returns false only for a null response; every other input returns true, even when data
        // is missing or parts fail to parse.
        if (result == null)
            return false;
        JSONObject object = null;
        try {
            // getJSONObject throws when data is absent or is not an object; object then stays
            // null, and none of the remaining fields are read.
            object = result.getJSONObject("data");
            JSONArray jsonList = object.optJSONArray("modelList");
            if (jsonList != null) {
                int len = jsonList.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jo = jsonList.getJSONObject(i);
                    SLMode bean = new SLMode();
                    bean.parseFromJSON(jo.toString());
                    // Entries are appended to the existing modeList, so parsing twice into the
                    // same instance accumulates fields; the parse result of each entry is not
                    // checked.
                    modeList.add(bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the remaining fields are read even if the mode list failed to parse
        if(object!=null){
            prompt = object.optString("prompt");
            promptType = object.optString("promptType");
            activeNote = object.optString("activeNote");
            // priceInfo is filled inline rather than by a parser; optDouble yields NaN for a
            // missing amount, while redPackageAmount stays a string.
            if(object.optJSONObject("priceInfo") != null){
                JSONObject priceInfoObj = object.optJSONObject("priceInfo");
                priceInfo = new SLPriceInfo();
                priceInfo.payAmount = priceInfoObj.optDouble("payAmount");
                priceInfo.totalAmount = priceInfoObj.optDouble("totalAmount");
                priceInfo.redPackageAmount = priceInfoObj.optString("redPackageAmount");
            }
            if(object.optJSONObject("redPackageInfo") != null){
                JSONObject priceInfoObj = object.optJSONObject("redPackageInfo");
                redPackageInfo = new SLRedPackageInfo();
                redPackageInfo.parseFromJSON(priceInfoObj.toString());
            }
            if(object.optJSONObject("productInfo") != null){
                JSONObject priceInfoObj = object.optJSONObject("productInfo");
                productInfo = new SLProductInfo();
                productInfo.parseFromJSON(priceInfoObj.toString());
            }
            JSONArray dataObject = object.optJSONArray("priceData");
            if(dataObject!=null){
                // A failure on any priceData element stops the loop; elements parsed before it
                // remain in the new list, and the method still returns true.
                try {
                    dataArrayList = new ArrayList<SLModeReferData>();
                    int len = dataObject.length();
                    for (int i = 0; i < len; i++)
                    {
                        object = dataObject.getJSONObject(i);
                        SLModeReferData bean = new SLModeReferData();
                        bean.parseFromJSON(object.toString());
                        if(bean!=null){
                            dataArrayList.add(bean);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }
        return true;
    }
}
