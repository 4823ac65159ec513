/*
 * Turns server JSON responses into SLData results for order lists, employee on/off-duty status,
 * service areas, location checks, prices, order details and places. Most methods first read the
 * same envelope: top-level "status", "errMessage" and "errDetail" go into errorCode, errorMsg and
 * errorDetail, a non-zero status ends parsing with only those set, and the payload is then read
 * from "data". Most failures are caught and printed, so callers get a partly filled result and
 * must check errorCode and the payload fields themselves. The two order-detail methods instead
 * pass JSONException to the caller. All methods are static and keep no state between calls.
 */
package com.oblalor.android.car.model;

import android.text.TextUtils;

import com.oblalor.android.car.controller.model.CommentInfoEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetNeedsOrderStatusDetailProtocol;
import com.oblalor.android.car.controller.model.EmployeeInfoEntity;
import com.oblalor.android.car.controller.model.OrderPayInfoEntity;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLPlace;
import com.oblalor.android.jujiabibei.model.SLPriceInfo;
import com.oblalor.android.jujiabibei.model.SLServiceArea;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CJsonParser {
    /**
     * Log tag; in the methods here, only parseCNeedsList logs with it.
     */
    public static final String TAG = "CJsonParser";

    /**
     * 解析订单列表
     *
     * @param tempData json 数据
     */
    public static SLData<CNeedsEntity> parseCNeedsList(String tempData) {
        SLLog.d(TAG, "order list: parseCNeedsList");
        // Created before the empty check, so null or empty input returns an empty SLData rather
        // than null. parseServiceAreas, parseCCheckLatlng and parsePlace return null in that case.
        SLData<CNeedsEntity> result = new SLData<CNeedsEntity>();
        if (!TextUtils.isEmpty(tempData)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(tempData);
                result.errorCode = jo.optInt("status");
                result.errorMsg = jo.optString("errMessage");
                result.errorDetail = jo.optString("errDetail");
                // A non-zero status returns early with only the error fields set, so mDataList and
                // total_number stay untouched.
                if (result.errorCode != 0) {
                    return result;
                }

                // From here jo is the "data" object, so both needsList and total are read from it,
                // not from the root.
                jo = jo.optJSONObject("data");
                ArrayList<CNeedsEntity> list = new ArrayList<CNeedsEntity>();
                JSONArray ja = jo.optJSONArray("needsList");
                if (ja != null) {

                    for (int i = 0; i < ja.length(); i++) {
                        JSONObject object = ja.optJSONObject(i);
                        // Each array element becomes one CNeedsEntity. A missing key gives ""
                        // through optString, and 0 for needsStatus through optInt.
                        CNeedsEntity item = new CNeedsEntity();
                        item.mNeedsId = object.optString("needs_id");
                        item.mNeedsPuid = object.optString("needs_puid");
                        item.mJobTime = object.optString("jobTime");
                        item.mAddress = object.optString("address");
                        item.mCarNum = object.optString("car_number");
                        item.mNeedsStatus = object.optInt("needsStatus");
                        item.mNeedsStatusText = object.optString("needsStatusText");
                        item.mServiceName = object.optString("serviceName");
                        item.mWashInterior = object.optString("washInterior");
                        list.add(item);
                    }
                }
                // Assigned even when needsList is absent, so a success response without a list
                // still yields an empty, non-null mDataList.
                result.mDataList = list;
                // total comes from data and is 0 when absent; it is stored apart from the list and
                // is not derived from its size.
                int totalNumber = jo.optInt("total");
                result.total_number = totalNumber;
            } catch (JSONException e) {
                // Exceptions are printed and swallowed; the result keeps whatever fields were set
                // before the failure.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * < 雇员上下班状态
     *
     * @param is 输入流
     * @return 解析结果
     */
    public static SLData<CNeedsStatus> parseEmployeeOffOnline(InputStream is) {
        SLData<CNeedsStatus> result = new SLData<CNeedsStatus>();
        // SLStreamUtil reads the whole stream into a string before any parsing. Empty content
        // skips parsing and returns the empty result.
        String tempData = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(tempData)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(tempData);
                result.errorCode = jo.optInt("status");
                result.errorMsg = jo.optString("errMessage");
                result.errorDetail = jo.optString("errDetail");
                if (jo.optInt("status") != 0) {
                    return result;
                }
                jo = jo.optJSONObject("data");
                // Only data.employee_puid is read, and it is stored in the needs_puid field of
                // CNeedsStatus.
                CNeedsStatus needsStatus = new CNeedsStatus();

                try {
                    needsStatus.needs_puid = jo.optString("employee_puid");
                    result.mData = needsStatus;
                } catch (Exception e) {
                    // Rethrows with the data JSON appended to the message. The outer catch then
                    // prints it, so the exception never leaves this method.
                    throw new Exception(e.getMessage() + ":" + jo, e);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * < 服务区列表
     *
     * @param tempData json 数据
     */
    public static SLData parseServiceAreas(final String tempData) {
        // Stays null for null or empty input, so callers must null-check before reading errorCode.
        SLData result = null;
        if (!TextUtils.isEmpty(tempData)) {
            result = new SLData();
            JSONObject jo = null;
            try {
                jo = new JSONObject(tempData);
                result.errorCode = jo.optInt("status");
                result.errorMsg = jo.optString("errMessage");
                result.errorDetail = jo.optString("errDetail");
                if (jo.optInt("status") != 0) {
                    return result;
                }

                jo = jo.optJSONObject("data");
                String tips = jo.optString("tips");
                // The response reuses generic SLData fields: tips goes into mPlaceData and version
                // into next_cursor.
                result.mPlaceData = tips;

                int version = jo.optInt("version");
                result.next_cursor = version;

                JSONArray ja = jo.optJSONArray("serviceArea");
                // A missing or empty serviceArea array returns with tips and version set but
                // mDataList not assigned.
                if (ja == null || ja.length() <= 0) {
                    return result;
                }

                // Resolves to the JSONArray overload, which parses each entry as a comma-separated
                // string.
                ArrayList<SLServiceArea> arrayList = parseServiceAreas(ja);
                result.mDataList = arrayList;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Parses one entry of the form lat,lng,distance,type; for example "39.9,116.4,500,A" gives lat
     * 39.9, lng 116.4, distance 500 and type "A".
     */
    public static SLServiceArea parseServiceArea(final String tempData) {
        SLServiceArea area = new SLServiceArea();
        // Fields are filled in order. A short or non-numeric entry stops at the failing field, the
        // exception is printed, and the area is still returned with only the earlier fields set.
        // distance must be a whole number, so "500.5" fails at that step.
        try {
            String[] str = tempData.split(",");
            area.lat = Double.valueOf(str[0]);
            area.lng = Double.valueOf(str[1]);
            area.distance = Integer.valueOf(str[2]);
            area.type = str[3];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return area;
    }

    /**
     * Builds one SLServiceArea per array entry, keeping the array's order. Entries that fail
     * inside parseServiceArea are still added. A JSONException while reading an entry is printed,
     * and the areas parsed so far are returned.
     */
    public static ArrayList<SLServiceArea> parseServiceAreas(final JSONArray jsonArray) throws Exception {
        ArrayList<SLServiceArea> list = new ArrayList<SLServiceArea>();
        try {
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                SLServiceArea area = parseServiceArea(jsonArray.getString(i));
                list.add(area);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * < 是否有服务区
     *
     * @param tempData json 数据
     */
    public static SLData parseCCheckLatlng(final String tempData) {
        // Null for null or empty input; otherwise a non-null SLData is returned.
        SLData result = null;
        if (!TextUtils.isEmpty(tempData)) {
            try {
                result = new SLData();
                JSONObject jo = new JSONObject(tempData);
                result.errorCode = jo.optInt("status");
                result.errorMsg = jo.optString("errMessage");
                result.errorDetail = jo.optString("errDetail");
                if (jo.optInt("status") != 0) {
                    return result;
                }
                jo = jo.optJSONObject("data");
                CCheckLatlng checkLatlng = new CCheckLatlng();
                // mData is attached before its fields are filled, so if a later step fails the
                // caller still gets a CCheckLatlng holding only the fields read so far.
                result.mData = checkLatlng;

                // isServiceArea is kept as the raw string from the server and is not converted to
                // a boolean.
                String status = jo.optString("isServiceArea");
                checkLatlng.isServiceArea = status;

                //高德坐标
                String latlng = jo.optString("gdLatlng");
                checkLatlng.gdLatlng = latlng;

                //百度坐标
                String bdlatlng = jo.optString("bdLatlng");
                checkLatlng.bdLatlng = bdlatlng;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static SLData<SLPriceInfo> parsePriceInfo(String tempData) {
        // Never null; empty input returns it with every field left untouched.
        SLData<SLPriceInfo> result = new SLData<SLPriceInfo>();
        if (!TextUtils.isEmpty(tempData)) {
            JSONObject jo = null;
            try {
                jo = new JSONObject(tempData);
                result.errorCode = jo.optInt("status");
                result.errorMsg = jo.optString("errMessage");
                result.errorDetail = jo.optString("errDetail");
                if (result.errorCode != 0) {
                    return result;
                }
                jo = jo.optJSONObject("data");
                SLPriceInfo priceInfo = new SLPriceInfo();
                // Assigned before parseFromJSON runs, so the caller still gets the SLPriceInfo if
                // its own parsing throws.
                result.mData = priceInfo;
                // The data object is re-serialized to text and passed on, so SLPriceInfo decides
                // which keys it reads.
                priceInfo.parseFromJSON(jo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 解析未完成订单
     *
     * @param json 需要解析的json串
     * @return 数据封装
     * @throws JSONException 异常
     */
    public static SLData<CreativeLifeGetNeedsOrderStatusDetailProtocol> parseUnevaluatedOrders(String json)
            throws JSONException {
        // Parses exactly like parseEmployeeOrders, since both delegate to parseNormalOrdersDetail.
        // Malformed JSON reaches the caller as JSONException.
        return parseNormalOrdersDetail(json);
    }

    /**
     * 解析洗车师相关订单
     *
     * @param json 需要解析的json串
     * @return 数据封装
     * @throws JSONException 异常
     */
    public static SLData<CreativeLifeGetNeedsOrderStatusDetailProtocol> parseEmployeeOrders(String json)
            throws JSONException {
        return parseNormalOrdersDetail(json);
    }

    /**
     * 普通订单详情解析
     *
     * @param json 需要解析的json串
     * @return 解析后的数据
     * @throws JSONException 异常
     */
    private static SLData<CreativeLifeGetNeedsOrderStatusDetailProtocol> parseNormalOrdersDetail(String json)
            throws JSONException {
        SLData<CreativeLifeGetNeedsOrderStatusDetailProtocol> slData = new SLData<CreativeLifeGetNeedsOrderStatusDetailProtocol>();
        // Not wrapped in a try, so invalid JSON throws JSONException out to both public callers.
        JSONObject rootObject = new JSONObject(json);
        slData.errorCode = rootObject.optInt("status");
        slData.errorMsg = rootObject.optString("errMessage");
        slData.errorDetail = rootObject.optString("errDetail");
        // On a non-zero status mData stays unset. On zero it is always set, even when data is
        // missing, in which case the entity carries no parsed fields.
        if (slData.errorCode == 0) {
            JSONObject dataObject = rootObject.optJSONObject("data");
            CreativeLifeGetNeedsOrderStatusDetailProtocol unOrder = new CreativeLifeGetNeedsOrderStatusDetailProtocol();
            if (dataObject != null) {
                // needsStatus is read as a string here, whereas parseCNeedsList reads the same key
                // as an int.
                unOrder.needsStatus = dataObject.optString("needsStatus");
                unOrder.needsStatusText = dataObject.optString("needsStatusText");
                unOrder.prompt = dataObject.optString("prompt");
                unOrder.serviceLatlng = dataObject.optString("serviceLatlng");
                unOrder.address = dataObject.optString("address");
                unOrder.content = dataObject.optString("content");
                JSONArray washBeforeImagesJsonArray = dataObject.optJSONArray("washBeforeImages");
                // Each image list is created only when its array is present, so a response without
                // one leaves that field as the entity initializes it.
                if (washBeforeImagesJsonArray != null) {
                    unOrder.washBeforeImages = new ArrayList<String>();
                    for (int i = 0; i < washBeforeImagesJsonArray.length(); i++) {
                        String item = washBeforeImagesJsonArray.optString(i);
                        if (item != null) {
                            unOrder.washBeforeImages.add(item);
                        }
                    }
                }
                JSONArray washAfterImagesJsonArray = dataObject.optJSONArray("washAfterImages");
                if (washAfterImagesJsonArray != null) {
                    unOrder.washAfterImages = new ArrayList<String>();
                    for (int i = 0; i < washAfterImagesJsonArray.length(); i++) {
                        String item = washAfterImagesJsonArray.optString(i);
                        if (item != null) {
                            unOrder.washAfterImages.add(item);
                        }
                    }
                }
                //解析雇员信息
                unOrder.employeeInfo = new EmployeeInfoEntity();
                // employeeInfo is always created when data exists. It is filled only if an
                // employeeInfo object is present, through its own parseFromJSON on the
                // re-serialized text.
                JSONObject employeeInfoJsonObject = dataObject.optJSONObject("employeeInfo");
                if (employeeInfoJsonObject != null) {
                    unOrder.employeeInfo.parseFromJSON(employeeInfoJsonObject.toString());
                }
                //解析评价信息
                JSONObject commentObject = dataObject.optJSONObject("commentInfo");
                // Unlike employeeInfo, commentInfo and orderInfo are created only when their
                // objects exist; starLevel is 0 when absent.
                if (commentObject != null) {
                    unOrder.commentInfo = new CommentInfoEntity();
                    unOrder.commentInfo.starLevel = commentObject.optInt("starLevel");
                    unOrder.commentInfo.content = commentObject.optString("content");
                    JSONArray data = commentObject.optJSONArray("shortCommonTitles");
                    if (data != null) {
                        unOrder.commentInfo.shortCommonTitles = new ArrayList<String>();
                        for (int i = 0; i < data.length(); i++) {
                            String item = data.optString(i);
                            if (item != null) {
                                unOrder.commentInfo.shortCommonTitles.add(item);
                            }
                        }
                    }
                }
                //解析支付信息
                JSONObject orderObject = dataObject.optJSONObject("orderInfo");
                if (orderObject != null) {
                    unOrder.orderInfo = new OrderPayInfoEntity();
                    // optString turns a numeric payType or payAmount into its text, so 25 becomes
                    // "25".
                    unOrder.orderInfo.payType = orderObject.optString("payType");
                    unOrder.orderInfo.payAmount = orderObject.optString("payAmount");
                }
            }
            slData.mData = unOrder;
        }
        return slData;
    }

    /**
     * 解析place
     *
     * @param content 内容
     * @return data
     */
    public static SLData<SLPlace> parsePlace(final String content) {
        // Null for null or empty input.
        SLData<SLPlace> slData = null;
        if (!TextUtils.isEmpty(content)) {
            slData = new SLData<SLPlace>();
            try {
                JSONObject jo = new JSONObject(content);
                slData.errorCode = jo.optInt("status");
                slData.errorDetail = jo.optString("errDetail");
                slData.errorMsg = jo.optString("errMessage");
                // Here data is an array of place objects, not an object as in the other parsers.
                JSONArray resultArray = jo.optJSONArray("data");
                ArrayList<SLPlace> list = new ArrayList<SLPlace>();
                // The list is attached before it is filled, so an error status or a missing array
                // still yields an empty, non-null mDataList. Unlike the other parsers, a non-zero
                // status does not return early.
                slData.mDataList = list;
                if (slData.errorCode == 0 && resultArray != null) {
                    SLPlace format;
                    for (int i = 0; i < resultArray.length(); i++) {
                        jo = resultArray.optJSONObject(i);
                        format = new SLPlace();
                        // Each element is re-serialized and handed to SLPlace.parseFromJSON. An
                        // exception ends the loop and is printed, and the places added so far are
                        // kept.
                        format.parseFromJSON(jo.toString());
                        list.add(format);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return slData;
    }
}
