/*
 * A selectable option that serves both as a tree node for SLTreeNode consumers and as a holder of
 * values parsed from JSON. Besides id, text and value, it carries tips, price and product fields
 * and red-package amounts, all kept as strings.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.jujiabibei.datamodel.SLTreeNode;
import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SLModeReferData implements Serializable, SLTreeNode, IParseFormJSON
{

    public static final long serialVersionUID = -4899452726203839405L;
    public String id;
    public String text;
    public String value;
    public String tips;//提示文案
    public String pricePrompt;// 价格文案
    public String priceUrl;// 价格url链接
    public String itemId;// 商品id
    public String price;// 商品面值价
    public String promotePrice;// 商品促销价
    public String totalAmount;// 红包面值
    public String usableAmount;// 红包可用金额
    /**
     * Always a leaf: returns null rather than an empty list, so code walking the children must
     * check for null.
     */
    @Override
    public ArrayList<SLTreeNode> getChildren()
    {
        return null;
    }

    @Override
    public String getText()
    {
        return text;
    }

    /**
     * No payload is attached; callers that need the option's values read the public fields
     * directly.
     */
    @Override
    public Object getData()
    {
        return null;
    }

    @Override
    public String toString() {
        return "SLModeReferData{" +
                "id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", value='" + value + '\'' +
                ", totalAmount='" + totalAmount + '\'' +
                ", usableAmount='" + usableAmount + '\'' +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result)
    {
        try
        {
            // Every key is read with optString, so absent keys give empty strings, and amounts
            // such as price stay text for the caller to parse. False is returned only when the
            // input is not a JSON object.
            JSONObject jsonObject = new JSONObject(result);
            id = jsonObject.optString("id");
            text = jsonObject.optString("text");
            value = jsonObject.optString("value");
            tips = jsonObject.optString("tips");
            pricePrompt = jsonObject.optString("pricePrompt");
            priceUrl = jsonObject.optString("priceUrl");
            itemId = jsonObject.optString("itemId");
            price = jsonObject.optString("price");
            promotePrice = jsonObject.optString("promotePrice");
            totalAmount = jsonObject.optString("totalAmount");
            usableAmount = jsonObject.optString("usableAmount");
            return true;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
