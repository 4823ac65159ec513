/*
 * Reads the full status detail of a needs order: status code and text, prompt, service position,
 * address and content, employee info, before- and after-wash image URLs, the "statusLine"
 * progress, comment info and order payment info. Each nested object is optional. After a
 * successful parse, employeeInfo, commentInfo and orderInfo are non-null entities, filled only
 * when their JSON objects exist. By contrast, each list stays as it was when its array is missing.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetNeedsOrderStatusDetailProtocol extends BaseProtocol {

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
    public String serviceLatlng;

    public String address;

    /**
     * 服务项目
     */
    public String content;

    /**
     * 美容师信息
     */
    public EmployeeInfoEntity employeeInfo;

    /**
     * 洗车前
     */
    public List<String> washBeforeImages;

    /**
     * 洗车后
     */
    public List<String> washAfterImages;

    /**
     * 进度
     */
    public List<statusLineEntity> statusLine;

    /**
     * 评论
     */
    public CommentInfoEntity commentInfo;

    /**
     * order 实体
     */
    public OrderPayInfoEntity orderInfo;

    /**
     * Returns false only when "data" is absent, and in that case no field is touched.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {

        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            needsStatus = data.optString("needsStatus");
            needsStatusText = data.optString("needsStatusText");
            prompt = data.optString("prompt");
            serviceLatlng = data.optString("serviceLatlng");
            address = data.optString("address");
            content = data.optString("content");

            // A new EmployeeInfoEntity replaces the old one before "employeeInfo" is looked up, so
            // a response without it leaves an empty entity rather than stale data.
            employeeInfo = new EmployeeInfoEntity();
            JSONObject jsonEmployee = data.optJSONObject("employeeInfo");
            if (jsonEmployee != null)
                employeeInfo.parseFromJSON(jsonEmployee.toString());

            JSONArray jarBeforeImgList = data.optJSONArray("washBeforeImages");
            // Each element is read as a string with optString, in the array's order.
            if (jarBeforeImgList != null) {
                washBeforeImages = new ArrayList<String>();
                for (int i = 0; i < jarBeforeImgList.length(); i++) {
                    String imgUrl = jarBeforeImgList.optString(i);
                    if (imgUrl != null) {
                        washBeforeImages.add(imgUrl);
                    }
                }
            }
            JSONArray jarAfterImgList = data.optJSONArray("washAfterImages");
            if (jarAfterImgList != null) {
                washAfterImages = new ArrayList<String>();
                for (int i = 0; i < jarAfterImgList.length(); i++) {
                    String imgUrl = jarAfterImgList.optString(i);
                    if (imgUrl != null) {
                        washAfterImages.add(imgUrl);
                    }
                }
            }
            JSONArray jarList = data.optJSONArray("statusLine");
            // Progress entries that are not JSON objects are skipped, so statusLine may be shorter
            // than the array.
            if (jarList != null) {
                statusLine = new ArrayList<statusLineEntity>();
                for (int i = 0; i < jarList.length(); i++) {
                    JSONObject jo = jarList.optJSONObject(i);
                    if (jo != null) {
                        statusLineEntity mStatusLineEntity = new statusLineEntity();
                        mStatusLineEntity.parseFromJSON(jo.toString());
                        statusLine.add(mStatusLineEntity);
                    }
                }
            }
            // Comment and order info follow the same pattern as employee info: a fresh entity
            // first, filled only when its object is present.
            commentInfo = new CommentInfoEntity();
            JSONObject jsonCommentInfo = data.optJSONObject("commentInfo");
            if (jsonCommentInfo != null)
                commentInfo.parseFromJSON(jsonCommentInfo.toString());
            orderInfo = new OrderPayInfoEntity();
            JSONObject jsonOrderInfo = data.optJSONObject("orderInfo");
            if (jsonOrderInfo != null) {
                orderInfo.parseFromJSON(jsonOrderInfo.toString());
            }
        } else {
            return false;
        }
        return true;
    }
}
