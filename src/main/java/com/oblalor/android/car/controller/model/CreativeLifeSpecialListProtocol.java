/*
 * Reads the coupon totals and the coupon list from the data object, with each element parsed by
 * CouponEntity. getDividingLineItem then finds the first coupon whose canUse is "0" in that list.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券协议
 */
public class CreativeLifeSpecialListProtocol extends BaseProtocol {

    public int totalSpecial; // 总优惠券数
    public int totalListNum; // 优惠券数量
    public ArrayList<CouponEntity> list;

    /**
     * 优惠券
     *
     * @see com.oblalor.android.car.libs.controller.model.BaseProtocol#parseFromJSONProtocol(org.json
     *      .JSONObject)
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jso) {
        JSONObject jsonObject = jso.optJSONObject("data");
        if (jsonObject == null) {
            return false;
        }
        totalSpecial = jsonObject.optInt("total_special");
        totalListNum = jsonObject.optInt("total_list_num");
        JSONArray ja = jsonObject.optJSONArray("list");
        // list stays null when the array is missing, and getDividingLineItem would then throw.
        // Call it only after a parse that produced a list.
        if (ja != null) {
            list = new ArrayList<CouponEntity>();
            for (int i = 0; i < ja.length(); i++) {
                JSONObject item = ja.optJSONObject(i);
                if (item != null) {
                    CouponEntity redPackageEntity = new CouponEntity();
                    redPackageEntity.parseFromJSON(item.toString());
                    list.add(redPackageEntity);
                }
            }
        }

        return true;
    }

    /**
     * Counts the entries before the first one whose canUse is "0" and returns that index, or the
     * list size when none match. For canUse values 1, 1, 0, 1 it returns 2. Every entry it checks
     * needs a non-null canUse.
     */
    public int getDividingLineItem() {
        int position = 0;
        Iterator<CouponEntity> iterator = list.iterator();

        while (iterator.hasNext()) {
            CouponEntity entity = iterator.next();
            if (entity.canUse.equals("0")) {
                break;
            }
            position++;
        }

        return position;
    }
}
