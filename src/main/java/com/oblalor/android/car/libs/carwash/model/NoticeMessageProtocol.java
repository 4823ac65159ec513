/*
 * Parses the "data" array of a protocol response into SLNoticeMessage entries appended to list,
 * and returns true only when the whole loop finishes without an exception.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知消息协议
 * 
 */
public class NoticeMessageProtocol extends BaseProtocol {
    public ArrayList<SLNoticeMessage> list = new ArrayList<SLNoticeMessage>();

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {

        boolean isSucess = false;
        try {
            // If "data" is absent or not an array, ja is null and length() throws a
            // NullPointerException, which the catch turns into a false return.
            JSONArray ja = result.optJSONArray("data");
            int len = ja.length();
            for (int i = 0; i < len; i++) {
                JSONObject jo = null;
                jo = ja.getJSONObject(i);
                SLNoticeMessage bean = new SLNoticeMessage();
                bean.parseFromJSON(jo.toString());
                // list is not cleared first, so a second parse appends, and entries added before a
                // failure remain.
                list.add(bean);
            }

            isSucess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isSucess;
    }
}
