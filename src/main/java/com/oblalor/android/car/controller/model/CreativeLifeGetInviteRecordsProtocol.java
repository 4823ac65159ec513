/*
 * Reads a page of invite records: the overall total_count and each entry of "records_list", which
 * is re-serialised and handed to InviteRecordEntity for parsing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取邀请记录
 */
public class CreativeLifeGetInviteRecordsProtocol extends BaseProtocol {
    /**
     * 总条数
     */
    public int totalCount;
    /**
     * 记录列表
     */
    public List<InviteRecordEntity> recordList = null;

    /**
     * Returns false only when "data" is absent. recordList stays null when "records_list" is
     * missing, and totalCount defaults to 0.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            totalCount = data.optInt("total_count");
            JSONArray jarTaskList = data.optJSONArray("records_list");
            if (jarTaskList != null) {
                recordList = new ArrayList<InviteRecordEntity>();
                for (int i = 0; i < jarTaskList.length(); i++) {
                    // Every element is converted with toString without first checking that it is
                    // an object, so the array must hold only objects.
                    InviteRecordEntity mRecordEntity = new InviteRecordEntity();
                    JSONObject jo = jarTaskList.optJSONObject(i);
                    mRecordEntity.parseFromJSON(jo.toString());
                    recordList.add(mRecordEntity);
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
