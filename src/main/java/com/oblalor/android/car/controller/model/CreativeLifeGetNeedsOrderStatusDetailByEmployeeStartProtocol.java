/*
 * Reads the order status detail shown once an employee has started work: status code and text,
 * prompt, service position, address, content, the employee's info and the "statusLine" progress
 * entries. Nested objects are re-serialised to strings and handed to EmployeeInfoEntity and
 * statusLineEntity for parsing. Any exception inside the try, including a null "data", is caught
 * and turns the result into false.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol
        extends BaseProtocol {

    /**
     * 第1状态码
     */
    public String needsStatus;
    /**
     * 第1状态展示文案
     */
    public String needsStatusText;
    /**
     * 提示文案
     */
    public String prompt;
    /**
     * 服务纬度，服务地址，内容
     */
    public String serviceLatlng, address, content;

    /**
     * 进度
     */
    public ArrayList<statusLineEntity> list;

    /**
     * 美容师信息
     */
    public EmployeeInfoEntity employeeInfo;


    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        try {
            JSONObject data = json.optJSONObject("data");
            needsStatus = data
                    .optString("needsStatus");
            needsStatusText = data
                    .optString("needsStatusText");
            prompt = data.optString("prompt");
            serviceLatlng = data.optString("serviceLatlng");
            address = data.optString("address");
            content = data.optString("content");

            EmployeeInfoEntity _EmployeeInfoEntity = new EmployeeInfoEntity();
            // "employeeInfo" is required here. When it is missing, optJSONObject yields null,
            // toString throws, and the whole parse reports false while the fields set above keep
            // their new values.
            _EmployeeInfoEntity.parseFromJSON(data
                    .optJSONObject("employeeInfo").toString());
            employeeInfo = _EmployeeInfoEntity;
            prompt = data.optString("prompt");
            JSONArray jarList = data.optJSONArray("statusLine");
            // A missing "statusLine" leaves list as it was; non-object entries are skipped.
            if (jarList != null) {
                list = new ArrayList<statusLineEntity>();
                for (int i = 0; i < jarList.length(); i++) {
                    JSONObject jo = jarList.optJSONObject(i);
                    if (jo != null) {
                        statusLineEntity mStatusLineEntity = new statusLineEntity();
                        mStatusLineEntity.parseFromJSON(jo.toString());
                        list.add(mStatusLineEntity);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

}
