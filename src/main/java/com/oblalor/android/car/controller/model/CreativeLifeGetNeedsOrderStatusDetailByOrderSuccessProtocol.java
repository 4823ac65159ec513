/*
 * Reads the order status detail for a needs order that has been placed: identifiers, service and
 * car details, position, timing type, status code and text, plus nested order and product info.
 * Scalar fields are copied as strings, defaulting to "" when a key is absent. The two nested
 * objects are re-serialised and passed to OrderInfoEntity and ProductInfoEntity.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CreativeLifeGetNeedsOrderStatusDetailByOrderSuccessProtocol
        extends BaseProtocol {

    /**
     * 需求id
     */
    public String needsId;
    /**
     * 需求puid
     */
    public String needsPuid;

    /**
     * 服务名称，内饰清洗，作业时间，车牌号，地址，内容
     */
    public String serviceName, washInterior, jobTime, carNumber, address,
            content;
    /**
     * 车型
     */
    public String carType;
    public String prompt;
    /**
     * 服务纬度 服务时间类型
     */
    public String serviceLatlng;

    public String serviceTimeType;

    /**
     * 状态码
     */
    public String needsStatus;

    /**
     * 状态文案
     */
    public String needsStatusText;
    /**
     * orderInfo
     */
    public OrderInfoEntity orderinfo;

    /**
     * productInfo
     */
    public ProductInfoEntity productInfo;

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        // Any exception, such as one from a missing "data" object, is caught and reported as
        // false. Fields assigned before the failure keep their new values.
        try {
            JSONObject data = json.optJSONObject("data");
            needsId = data.optString("needs_id");
            needsPuid = data.optString("needs_puid");
            serviceName = data.optString("serviceName");
            washInterior = data.optString("washInterior");
            jobTime = data.optString("jobTime");
            carNumber = data.optString("car_number");
            address = data.optString("address");
            content = data.optString("content");
            carType = data.optString("carType");
            prompt = data.optString("prompt");
            serviceLatlng = data.optString("service_latlng");
            serviceTimeType = data.optString("service_time_type");
            needsStatus = data.optString("needsStatus");
            needsStatusText = data.optString("needsStatusText");

            // Both "orderInfo" and "productInfo" must be JSON objects. A missing one gives null
            // from optJSONObject, toString throws, and the parse fails after orderinfo may already
            // have been replaced.
            orderinfo = new OrderInfoEntity();
            orderinfo.parseFromJSON(data.optJSONObject("orderInfo").toString());

            productInfo = new ProductInfoEntity();
            productInfo.parseFromJSON(data.optJSONObject("productInfo").toString());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
