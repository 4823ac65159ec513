/*
 * Reads the category index response into two lists: SLAdItem entries from the "AdItem" array in
 * data and CIndex entries from its "IndexInfo" array. Each element is handed to the item's own
 * parseFromJSON as JSON text.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.model.SLAdItem;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CIndex;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreativeLifeCategoryIndexProtocol extends BaseProtocol {
    public ArrayList<SLAdItem> itemList = new ArrayList<SLAdItem>();
    public ArrayList<CIndex> indexList = new ArrayList<CIndex>();

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        try {
            // Clearing itemList first means a repeated parse replaces the ad items instead of
            // appending to them.
            itemList.clear();
            JSONObject object = jsonObject.optJSONObject("data");
            JSONArray array = object.optJSONArray("AdItem");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    SLAdItem item = new SLAdItem();
                    // getJSONObject throws JSONException for an element that is not an object. The
                    // catch then returns false, and the items read so far stay in the list.
                    item.parseFromJSON(array.getJSONObject(i).toString());
                    itemList.add(item);
                }
            }

            array = object.optJSONArray("IndexInfo");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    CIndex index = new CIndex();
                    index.parseFromJSON(array.getJSONObject(i).toString());
                    indexList.add(index);
                }
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
