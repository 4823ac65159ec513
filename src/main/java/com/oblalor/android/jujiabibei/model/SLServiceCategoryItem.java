/*
 * Reads a service category name and its list of SLServiceItem entries from a JSON string.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SLServiceCategoryItem implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839418L;
    public String category_name;
    /**
     * Never cleared, so parsing twice into one instance appends the second list after the first.
     */
    public ArrayList<SLServiceItem> serviceItems = new ArrayList<SLServiceItem>();

    @Override
    public String toString() {
        return "SLServiceCategoryItem{" +
                "category_name='" + category_name + '\'' +
                ", serviceItems=" + serviceItems +
                '}';
    }

    /**
     * Catches any Exception. A serviceItemList that is not an array makes ja null and ends in
     * false, with category_name already set. Each element's toString gives its JSON text to
     * SLServiceItem, whose result is ignored.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo;
        try {
            jo = new JSONObject(jsonData);
            this.category_name = jo.optString("category_name");
            if (jo.has("serviceItemList")) {
                JSONArray ja = jo.optJSONArray("serviceItemList");
                for (int i = 0; i < ja.length(); i++) {
                    SLServiceItem serviceItem = new SLServiceItem();
                    serviceItem.parseFromJSON(ja.get(i).toString());
                    serviceItems.add(serviceItem);
                }
            }
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
