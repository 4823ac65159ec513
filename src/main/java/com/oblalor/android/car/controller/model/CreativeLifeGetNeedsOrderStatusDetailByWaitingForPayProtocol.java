/*
 * Reads the order status detail for a needs order awaiting payment: identifiers, service and car
 * details including the interior-wash price, position, timing type, status code and text, nested
 * order and product info, and the "statusLine" progress entries. Scalars are copied as strings,
 * defaulting to "" when absent. Nested objects and each progress entry are re-serialised and given
 * to their entity classes to parse. The steps run in order inside one try block, so the first
 * failure stops the rest.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol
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
     * 服务名称，内饰清洗，作业时间，车牌号，地址
     */
    public String serviceName, washInterior, jobTime, carNumber, address;
    /**
     * 车型
     */
    public String carType;

    /**
     * 服务纬度 服务时间类型
     */
    public String serviceLatlng;

    public String serviceTimeType;

    /**
     * 内饰清洗价格
     */
    public String washInteriorPrice;

    /**
     * 状态码
     */
    public String needsStatus;

    /**
     * 状态文案
     */
    public String needsStatusText;

    /**
     * 进度
     */
    public ArrayList<statusLineEntity> list;

    /**
     * orderInfo
     */
    public OrderInfoEntity orderinfo;

    /**
     * 产品信息
     */
    public ProductInfoEntity productInfo;

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        try {
            // A missing "data" object throws on the first optString, and the catch returns false
            // before any field is changed.
            JSONObject data = json.optJSONObject("data");
            washInteriorPrice = data.optString("washInteriorPrice");
            needsId = data.optString("needs_id");
            needsPuid = data.optString("needs_puid");
            serviceName = data.optString("serviceName");
            washInterior = data.optString("washInterior");
            jobTime = data.optString("jobTime");
            carNumber = data.optString("car_number");
            address = data.optString("address");
            carType = data.optString("carType");
            serviceLatlng = data.optString("service_latlng");
            serviceTimeType = data.optString("service_time_type");
            needsStatus = data.optString("needsStatus");
            needsStatusText = data.optString("needsStatusText");

            // orderInfo and productInfo must be present as objects. Otherwise toString on null
            // throws, the parse returns false, and list is never rebuilt from "statusLine".
            orderinfo = new OrderInfoEntity();
            orderinfo.parseFromJSON(data.optJSONObject("orderInfo").toString());

            productInfo = new ProductInfoEntity();
            productInfo.parseFromJSON(data.optJSONObject("productInfo").toString());

            JSONArray jarList = data
                    .optJSONArray("statusLine");
            // Without a "statusLine" array, list keeps whatever it held before. Non-object
            // elements are skipped.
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
