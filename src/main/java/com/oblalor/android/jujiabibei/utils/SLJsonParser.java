/*
 * Turns server JSON responses into the app's model objects, with each result wrapped in SLData or
 * returned as a plain list. Methods that take a stream read its text through SLStreamUtil and copy
 * the envelope fields status, errMessage and errDetail into SLData. Only when status is 0 do they
 * go into the data payload. Array methods loop over a JSONArray and call a per-item method. Most
 * per-item methods pass the object's JSON text to the model's own parseFromJSON, while employees,
 * employee comments and booking comments are filled field by field. Failures are mostly printed
 * and swallowed, so callers get a partly filled result rather than an exception.
 */
package com.oblalor.android.jujiabibei.utils;

import android.text.TextUtils;

import com.oblalor.android.jujiabibei.model.SLAdItem;
import com.oblalor.android.jujiabibei.model.SLBooking;
import com.oblalor.android.jujiabibei.model.SLBookingComment;
import com.oblalor.android.jujiabibei.model.SLBookingCommentItem;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLEmployee;
import com.oblalor.android.jujiabibei.model.SLEmployeeComment;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.jujiabibei.model.SLListBean;
import com.oblalor.android.jujiabibei.model.SLMode;
import com.oblalor.android.jujiabibei.model.SLModeData;
import com.oblalor.android.jujiabibei.model.SLModeReferData;
import com.oblalor.android.jujiabibei.model.SLModeValidateRule;
import com.oblalor.android.jujiabibei.model.SLNoticeExt;
import com.oblalor.android.jujiabibei.model.SLNoticeInfo;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.jujiabibei.model.SLPlace;
import com.oblalor.android.jujiabibei.model.SLServiceArea;
import com.oblalor.android.jujiabibei.model.SLServiceCategoryItem;
import com.oblalor.android.jujiabibei.model.SLServiceItem;
import com.oblalor.android.jujiabibei.model.SLUser;
import com.oblalor.android.jujiabibei.model.SLVersion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All methods are static and the only static field is a constant, so calls don't depend on one
 * another or on call order.
 */
public class SLJsonParser {

    public final static String TAG = "SLJsonParser";

    /**
     * Reads the whole stream line by line through a 1024-char buffer and joins the lines with no
     * separator, so "a\nb" becomes "ab". The reader uses the platform default charset. The stream
     * parsers below call SLStreamUtil.getStringFromInputStream rather than this method.
     */
    public static final String getStringFromInputStream(InputStream is) {
        if (null != is) {
            try {

                // 建立缓冲区域来提升处理速度
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(is), 1024);
                StringBuilder responseBody = new StringBuilder();
                String line = bufferedReader.readLine();

                // readLine returns null at end of stream, which ends the loop.
                while (line != null) {
                    responseBody.append(line);
                    line = bufferedReader.readLine();
                }

                return responseBody.toString();

            } catch (Exception e) {
                // 错误则返回空结果
                e.printStackTrace();
            }
        }
        // Reached for a null stream or after a read error; any text already collected is dropped,
        // so the caller gets an empty string.
        return "";
    }

    // 广告
    public static SLData<SLAdItem> parseAdItems(JSONArray jsonarray) {
        // The list is attached to the SLData before the loop, so on failure the result still
        // carries the items parsed so far. For example, with three elements where the second is
        // not an object, getJSONObject throws and the list keeps one item. A null array throws a
        // NullPointerException at length(), which is caught, leaving an empty list.
        SLData<SLAdItem> sldata = new SLData<SLAdItem>();
        ArrayList<SLAdItem> list = new ArrayList<SLAdItem>();
        sldata.mDataList = list;
        try {
            for (int i = 0, len = jsonarray.length(); i < len; i++) {
                SLAdItem bean = SLJsonParser.parseAdItem(jsonarray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sldata;
    }

    /**
     * Returns null for null input; otherwise serializes the object back to text and lets
     * SLAdItem.parseFromJSON read it.
     */
    public static SLAdItem parseAdItem(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLAdItem bean = new SLAdItem();
        bean.parseFromJSON(jo.toString());

        return bean;
    }

    /**
     * optString converts each element to text, so a number 5 becomes "5". A null array is caught
     * at length() and yields an empty list.
     */
    public static ArrayList<String> parseTags(JSONArray jsonarray) throws Exception {
        ArrayList<String> list = new ArrayList<String>();
        try {
            for (int i = 0, len = jsonarray.length(); i < len; i++) {
                String bean = jsonarray.optString(i);
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps the server's employee keys onto SLEmployee by hand. optString gives "" for a missing
     * key, so string fields are rarely left unassigned. Any exception not handled inside is
     * rethrown with the object's JSON attached.
     */
    public static SLEmployee parseEmployee(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLEmployee bean = new SLEmployee();
        try {
            bean.id = jo.optString("employee_id");
            bean.userid = jo.optString("user_id");
            bean.puid = jo.optString("employee_puid");
            bean.name = jo.optString("employee_name");
            bean.phonenumber = jo.optString("employee_phone");
            try {
                // The star count arrives as text. "4" becomes 4, while a missing key ("") or "4.5"
                // throws NumberFormatException. That is caught here so rating keeps its previous
                // value and the remaining fields still parse.
                bean.rating = Integer.valueOf(jo.optString("employee_star_count"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            bean.order_count = jo.optString("employee_order_count");
            bean.status = jo.optString("employee_status");
            bean.distance = jo.optString("employee_distance");

            // Expects "lat,long" as two integers, so "39915,116404" gives lat 39915 and llong
            // 116404. With a single part, rs[1] throws; with a non-integer part, valueOf throws.
            // Both are caught. If only the second part fails, lat is already set and llong is not.
            if (jo.has("employee_latlng")) {
                String s = jo.optString("employee_latlng");
                try {
                    String[] rs = s.split(",");
                    bean.lat = Integer.valueOf(rs[0]);
                    bean.llong = Integer.valueOf(rs[1]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // cityId is assigned only when the key exists, so otherwise it keeps SLEmployee's
            // default. city below, by contrast, always becomes at least "".
            if (jo.has("city_id")) {
                bean.cityId = jo.optString("city_id");
            }

            bean.city = jo.optString("city");
            bean.categoryId = jo.optString("lives_category_id");
            bean.category = jo.optString("lives_category");
            bean.avatar_photo = jo.optString("avatar_photo");
            bean.age = jo.optString("age");
            bean.createAt = jo.optString("created_time");
            bean.hometown = jo.optString("native");
            // optString returns the literal text "null" for a JSON null value. These checks turn
            // it into "" so the word never reaches the fields.
            if (bean.hometown == null || "null".equals(bean.hometown)) {
                bean.hometown = "";
            }
            bean.priceLabel = jo.optString("service_price");
            if (bean.priceLabel == null || "null".equals(bean.priceLabel)) {
                bean.priceLabel = "";
            }
            bean.unit = jo.optString("unit");
            if (bean.unit == null || "null".equals(bean.unit)) {
                bean.unit = "";
            }
            bean.experience = jo.optString("work_year");
            if (bean.experience == null || "null".equals(bean.experience)) {
                bean.experience = "";
            }
            if (jo.has("store_name")) {
                bean.store_name = jo.optString("store_name");
            }
            // If the key holds something other than an array, optJSONArray gives null and
            // parseServiceItems throws a NullPointerException. That method only catches
            // JSONException, so the error reaches the catch below and the whole employee fails.
            if (jo.has("employee_service_list")) {
                JSONArray ja = jo.optJSONArray("employee_service_list");
                bean.serviceItems = parseServiceItems(ja);
            }
            // parseImages likewise catches only JSONException, so a non-array imageList fails this
            // employee in the same way.
            if (jo.has("imageList")) {
                JSONArray ja = jo.optJSONArray("imageList");
                bean.imageList = parseImages(ja);
            }
        } catch (Exception e) {
            // The new message is the original message, ":" and the object's JSON text, with the
            // original exception kept as cause so logs show which record failed.
            throw new Exception(e.getMessage() + ":" + jo, e);
        }
        return bean;
    }

    /**
     * getJSONObject throws JSONException for a non-object element; it is caught and the items
     * before it are returned. Only JSONException is caught, so a null array's NullPointerException
     * reaches the caller.
     */
    public static ArrayList<SLServiceCategoryItem> categoryItems(JSONArray jsonArray) {
        ArrayList<SLServiceCategoryItem> list = new ArrayList<SLServiceCategoryItem>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLServiceCategoryItem bean = parseServiceCategoryItem(jsonArray
                        .getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * There is no null check; a null object throws at toString().
     */
    public static SLServiceCategoryItem parseServiceCategoryItem(final JSONObject jo) {
        SLServiceCategoryItem bean = new SLServiceCategoryItem();
        bean.parseFromJSON(jo.toString());
        return bean;
    }

    /**
     * Same partial-list behaviour as categoryItems: a non-object element stops the loop, and a
     * null array is not caught here.
     */
    public static ArrayList<SLImageBean> parseImages(final JSONArray jsonArray) {
        ArrayList<SLImageBean> list = new ArrayList<SLImageBean>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLImageBean bean = parseImage(jsonArray
                        .getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * SLImageBean comes from the shared car library module and reads its own fields from the JSON
     * text.
     */
    public static SLImageBean parseImage(JSONObject jo) {
        SLImageBean bean = new SLImageBean();
        bean.parseFromJSON(jo.toString());
        return bean;
    }

    /**
     * Parses a single-employee response: envelope fields first, then the "data" object through
     * parseEmployee. If "data" is missing, parseEmployee(null) returns null, so mData is null even
     * with errorCode 0. Exceptions from parseEmployee inside the try are printed here rather than
     * propagated.
     */
    public static SLData<SLEmployee> parseEmployee(InputStream is) throws Exception {
        SLData<SLEmployee> sldata = new SLData<SLEmployee>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // The envelope fields are set before status is checked, so callers see the
                // server's message on failure as well.
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                // optInt returns 0 when "status" is missing or not numeric, so such a response is
                // treated as success.
                if (jsonObject.optInt("status") == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    SLEmployee employee = SLJsonParser.parseEmployee(dataObject);
                    sldata.mData = employee;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Same pattern as parseServiceCategoryItem: no null check, and the model parses the JSON text.
     */
    public static SLServiceArea parseServiceArea(final JSONObject jo) {
        SLServiceArea bean = new SLServiceArea();
        bean.parseFromJSON(jo.toString());
        return bean;
    }

    /**
     * Stops at the first non-object element and keeps the earlier items; a null array is not
     * caught here.
     */
    public static ArrayList<SLServiceArea> parseServiceAreas(JSONArray jsonArray) throws Exception {
        ArrayList<SLServiceArea> list = new ArrayList<SLServiceArea>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLServiceArea bean = parseServiceArea(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Called by parseEmployee for each entry of employee_service_list.
     */
    public static SLServiceItem parseServiceItem(final JSONObject jo) {
        SLServiceItem bean = new SLServiceItem();
        bean.parseFromJSON(jo.toString());
        return bean;
    }

    /**
     * Only JSONException is caught, so a null array throws out of this method. parseEmployee
     * relies on that to fail the employee.
     */
    public static ArrayList<SLServiceItem> parseServiceItems(JSONArray jsonArray) throws Exception {
        ArrayList<SLServiceItem> list = new ArrayList<SLServiceItem>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLServiceItem bean = parseServiceItem(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * A non-object element stops the loop and returns the partial list. The wrapped Exception that
     * parseEmployee throws is not a JSONException, so it propagates and the list built so far is
     * lost.
     */
    public static ArrayList<SLEmployee> parseEmployees(JSONArray jsonArray) throws Exception {
        ArrayList<SLEmployee> list = new ArrayList<SLEmployee>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLEmployee bean = parseEmployee(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses a paged employee list: data.list becomes mDataList, data.total becomes total_number,
     * and data.verticalCategory, when present, becomes mVerCategoryData.
     */
    public static SLData<SLEmployee> parseEmployees(InputStream is) {
        SLData<SLEmployee> sldata = new SLData<SLEmployee>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONObject jo = jsonObject.optJSONObject("data");
					// If "data" is absent, jo is null and the next call throws. The catch below
					// handles it, leaving the error fields set and mDataList unassigned.
					JSONArray infoList = jo
                            .optJSONArray("list");
                    ArrayList<SLEmployee> beanList = parseEmployees(infoList);
                    sldata.mDataList = beanList;
                    // This reads the same "data" object as jo, so total comes from data.total and
                    // is 0 when missing.
                    sldata.total_number = jsonObject.optJSONObject("data").optInt("total");
                    if (jo.has("verticalCategory")) {
                        sldata.mVerCategoryData = parseListBean(jo.optJSONObject("verticalCategory"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Returns null for null input; otherwise SLListBean parses the JSON text itself.
     */
    public static SLListBean parseListBean(final JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLListBean listBean = new SLListBean();
        listBean.parseFromJSON(jo.toString());

        return listBean;
    }

    // 评论
    public static SLData<SLEmployeeComment> parseEmployeeComments(InputStream is) {
        // Parses an employee comment page from data.commentList and data.total. A missing "data"
        // object is caught as an exception after the envelope fields are set.
        SLData<SLEmployeeComment> sldata = new SLData<SLEmployeeComment>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONObject jo = jsonObject.optJSONObject("data");
                    JSONArray dataObject = jo.optJSONArray("commentList");
                    ArrayList<SLEmployeeComment> infoList = SLJsonParser.parseEmployeeComments(dataObject);
                    sldata.mDataList = infoList;
                    sldata.total_number = jo.optInt("total");
                    // The "comment_type" value of the data object is stored in next_cursor only
                    // when the key exists; otherwise next_cursor keeps its default.
                    if (jo.has("comment_type")) {
                        sldata.next_cursor = jo.optInt("comment_type");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Fills an SLEmployeeComment by hand. comment_type and common_object use optInt, which gives 0
     * when missing or non-numeric. The recipient name comes from "name".
     */
    public static SLEmployeeComment parseEmployeeComment(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLEmployeeComment bean = new SLEmployeeComment();
        try {
            bean.commentUserId = jo.optString("comment_user_id");
            bean.phonenumber = jo.optString("phone");
            bean.content = jo.optString("content");
            bean.commentType = jo.optInt("comment_type");
            bean.createAt = jo.optString("comment_at");
            bean.commonObject = jo.optInt("common_object");
            bean.commentTo = jo.optString("name");
        } catch (Exception e) {
            throw new Exception(e.getMessage() + ":" + jo, e);
        }
        return bean;
    }

    /**
     * Same partial-list rule as parseEmployees: JSONException ends the loop quietly, while the
     * wrapped Exception from parseEmployeeComment propagates.
     */
    public static ArrayList<SLEmployeeComment> parseEmployeeComments(JSONArray jsonArray) throws Exception {
        ArrayList<SLEmployeeComment> list = new ArrayList<SLEmployeeComment>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLEmployeeComment bean = SLJsonParser.parseEmployeeComment(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Has no envelope handling: the whole response text goes to SLModeData.parseFromJSON, and
     * errorCode, errorMsg and errorDetail stay at their defaults. Empty text leaves mData null.
     */
    public static SLData<SLModeData> parseModes(InputStream is) {
        SLData<SLModeData> sldata = new SLData<SLModeData>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            SLModeData parsedata = new SLModeData();
            parsedata.parseFromJSON(data);
            sldata.mData = parsedata;
        }
        return sldata;
    }

    /**
     * Each element is parsed twice into the same SLMode: once by parseFromJSON for its own fields,
     * then by parseExtra for "extra" when that key exists.
     */
    public static ArrayList<SLMode> parseSLModes(JSONArray jsonArray) throws Exception {
        ArrayList<SLMode> list = new ArrayList<SLMode>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                JSONObject jo = jsonArray.getJSONObject(i);
                SLMode bean = new SLMode();
                bean.parseFromJSON(jo.toString());
                // The mode is added before parseExtra runs; parseExtra fills the same instance and
                // never throws, so every mode reached stays in the list.
                list.add(bean);
                if (jo.has("extra")) {
                    parseExtra(jo.optJSONObject("extra"), bean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sets required and mValidateRule from extra.validateRule, then builds mReferDataList from
     * extra.referData. Everything shares one try, so a missing validateRule throws at
     * object.optBoolean and referData is then not read at all.
     */
    public static void parseExtra(JSONObject jo, SLMode slmode) {
        try {
            SLModeValidateRule rule = new SLModeValidateRule();
            JSONObject object = jo.optJSONObject("validateRule");
            slmode.required = object.optBoolean("required");
            rule.parseFromJSON(object.toString());
            slmode.mValidateRule = rule;

            // The list is attached to the mode before the loop, so if an element fails, the mode
            // keeps the entries added before it.
            if (jo.has("referData")) {
                JSONArray jsonArray = jo.getJSONArray("referData");
                ArrayList<SLModeReferData> referDataList = new ArrayList<SLModeReferData>();
                slmode.mReferDataList = referDataList;
                for (int i = 0, len = jsonArray.length(); i < len; i++) {
                    SLModeReferData referData = parseReferData(jsonArray.getJSONObject(i));
                    // parseReferData returns null only for a null object; such results are left
                    // out of the list.
                    if (referData != null) {
                        referDataList.add(referData);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for null input; otherwise SLModeReferData parses the JSON text itself.
     */
    public static SLModeReferData parseReferData(final JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLModeReferData referData = new SLModeReferData();
        referData.parseFromJSON(jo.toString());

        return referData;
    }

    /**
     * mData gets a fresh SLUser before the JSON is parsed, so any non-empty body yields a non-null
     * mData, even when status is not 0 or the text is not JSON. On success, the whole response
     * object, not its "data" member, is passed to parseSLUser.
     */
    public static SLData<SLUser> parseUser(InputStream is) {
        SLData<SLUser> sldata = new SLData<SLUser>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                SLUser curuser = new SLUser();
                sldata.mData = curuser;
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    SLJsonParser.parseSLUser(curuser, jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Fills the caller's SLUser instance in place from the JSON text; a null object throws at
     * toString().
     */
    public static void parseSLUser(SLUser curuser, JSONObject jsonObject) throws JSONException {
        curuser.parseFromJSON(jsonObject.toString());
    }

    /**
     * Unlike parseUser, this passes only the "data" object to the user parser and sets mData only
     * on success. A missing "data" throws inside parseSLUser and is caught here with mData left
     * unset.
     */
    public static SLData<SLUser> parsePublish(InputStream is) {
        SLData<SLUser> sldata = new SLData<SLUser>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    SLUser curuser = new SLUser();
                    SLJsonParser.parseSLUser(curuser, dataObject);
                    sldata.mData = curuser;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    // 预约
    public static SLData<SLBooking> parseBookings(InputStream is) {
        // Reads a booking page: data.total into total_number and data.postList through
        // parseSLBookings. A missing "data" object is caught after the envelope fields are set.
        SLData<SLBooking> sldata = new SLData<SLBooking>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    sldata.total_number = dataObject.optInt("total");
                    JSONArray ja = dataObject.optJSONArray("postList");
                    ArrayList<SLBooking> beanList = parseSLBookings(ja);
                    sldata.mDataList = beanList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Catches every exception, so a null array gives an empty list and a bad element keeps the
     * items before it.
     */
    public static ArrayList<SLBooking> parseSLBookings(final JSONArray jsonArray) {
        ArrayList<SLBooking> list = new ArrayList<SLBooking>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLBooking bean = parseBooking(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null for null input; otherwise SLBooking parses the JSON text itself.
     */
    public static SLBooking parseBooking(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLBooking bean = new SLBooking();
        bean.parseFromJSON(jo.toString());

        return bean;
    }

    // 预约评论
    public static SLData<SLBookingComment> parseBookingComments(InputStream is) {
        // data.version is stored in mPlaceData, and data.list becomes the booking comment list.
        SLData<SLBookingComment> sldata = new SLData<SLBookingComment>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONObject jo = jsonObject.optJSONObject("data");
                    sldata.mPlaceData = jo.optString("version");
                    ArrayList<SLBookingComment> beanList = parseBookingComments(jo.optJSONArray("list"));
                    sldata.mDataList = beanList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Same rule as parseSLBookings: any exception ends the loop and the partial list is returned.
     */
    public static ArrayList<SLBookingComment> parseBookingComments(final JSONArray jsonArray) {
        ArrayList<SLBookingComment> list = new ArrayList<SLBookingComment>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLBookingComment bean = parseBookingComment(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Each entry holds a category id and two optional arrays, "good" and "secondary". If a key
     * exists but is not an array, parseBookingCommentItems gets null, catches the resulting
     * exception and returns an empty list, so the comment still parses.
     */
    public static SLBookingComment parseBookingComment(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLBookingComment bean = new SLBookingComment();
        try {
            bean.subCategoryId = jo.optString("lives_category_id");
            if (jo.has("good")) {
                bean.mGood = parseBookingCommentItems(jo.optJSONArray("good"));
            }
            if (jo.has("secondary")) {
                bean.mSecondary = parseBookingCommentItems(jo.optJSONArray("secondary"));
            }
        } catch (Exception e) {
            throw new Exception(e.getMessage() + ":" + jo, e);
        }

        return bean;
    }

    /**
     * Any exception, including a null array, ends the loop with the items parsed so far.
     */
    public static ArrayList<SLBookingCommentItem> parseBookingCommentItems(final JSONArray jsonArray) {
        ArrayList<SLBookingCommentItem> list = new ArrayList<SLBookingCommentItem>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLBookingCommentItem bean = parseBookingCommentItem(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * comment_type is kept as a string here, whereas parseEmployeeComment reads its comment_type
     * as an int.
     */
    public static SLBookingCommentItem parseBookingCommentItem(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLBookingCommentItem bean = new SLBookingCommentItem();
        try {
            bean.id = jo.optString("id");
            bean.commentType = jo.optString("comment_type");
            bean.content = jo.optString("content");
        } catch (Exception e) {
            throw new Exception(e.getMessage() + ":" + jo, e);
        }

        return bean;
    }


    /**
     * For notices, "data" is itself the array, not an object wrapping a list. A missing "data"
     * gives a null array, which parseNoticeMessages turns into an empty list.
     */
    public static SLData<SLNoticeMessage> parseNoticeMessages(InputStream is) {
        SLData<SLNoticeMessage> sldata = new SLData<SLNoticeMessage>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONArray ja = jsonObject.optJSONArray("data");
                    ArrayList<SLNoticeMessage> beanList = parseNoticeMessages(ja);
                    sldata.mDataList = beanList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Any exception ends the loop with the items parsed so far.
     */
    public static ArrayList<SLNoticeMessage> parseNoticeMessages(final JSONArray jsonArray) {
        ArrayList<SLNoticeMessage> list = new ArrayList<SLNoticeMessage>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLNoticeMessage bean = parseNoticeMessage(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null for null input; otherwise SLNoticeMessage parses the JSON text itself.
     */
    public static SLNoticeMessage parseNoticeMessage(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLNoticeMessage bean = new SLNoticeMessage();
        bean.parseFromJSON(jo.toString());

        return bean;
    }


    /**
     * Any exception, including a null array, ends the loop and returns the partial list.
     */
    @Deprecated
    public static ArrayList<SLNoticeInfo> parseNoticeInfos(final JSONArray jsonArray) {
        ArrayList<SLNoticeInfo> list = new ArrayList<SLNoticeInfo>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLNoticeInfo bean = parseNoticeInfo(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns null for null input; otherwise SLNoticeInfo parses the JSON text itself.
     */
    public static SLNoticeInfo parseNoticeInfo(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLNoticeInfo bean = new SLNoticeInfo();
        bean.parseFromJSON(jo.toString());

        return bean;
    }

    /**
     * Parses a single notice extension object the same way and returns null for null input.
     */
    public static SLNoticeExt parseNoticeExt(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLNoticeExt bean = new SLNoticeExt();
        bean.parseFromJSON(jo.toString());

        return bean;
    }

    /**
     * As with notices, "data" is the array of versions itself, and a missing array leads to an
     * empty list.
     */
    public static SLData<SLVersion> parseVersions(InputStream is) {
        SLData<SLVersion> sldata = new SLData<SLVersion>();
        String data = SLStreamUtil.getStringFromInputStream(is);
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                sldata.errorCode = jsonObject.optInt("status");
                sldata.errorMsg = jsonObject.optString("errMessage");
                sldata.errorDetail = jsonObject.optString("errDetail");
                if (jsonObject.optInt("status") == 0) {
                    JSONArray ja = jsonObject.optJSONArray("data");
                    ArrayList<SLVersion> beanList = parseVersions(ja);
                    sldata.mDataList = beanList;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sldata;
    }

    /**
     * Any exception ends the loop with the items parsed so far.
     */
    public static ArrayList<SLVersion> parseVersions(final JSONArray jsonArray) {
        ArrayList<SLVersion> list = new ArrayList<SLVersion>();
        try {
            for (int i = 0, len = jsonArray.length(); i < len; i++) {
                SLVersion bean = parseVersion(jsonArray.getJSONObject(i));
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static SLVersion parseVersion(JSONObject jo) throws Exception {
        if (jo == null)
            return null;

        SLVersion bean = new SLVersion();
        bean.parseFromJSON(jo.toString());

        return bean;
    }

    /**
     * Differs from the stream parsers. It takes the text directly and returns null, not an empty
     * SLData, for null or empty content. It reads "message" instead of "errMessage", a top-level
     * "total", and places from "results".
     */
    public static SLData<SLPlace> parsePlace(String content) {
        if (TextUtils.isEmpty(content))
            return null;

        SLData<SLPlace> sldata = new SLData<SLPlace>();

        try {
            JSONObject jsonObject = new JSONObject(content);
            sldata.errorCode = jsonObject.optInt("status");
            sldata.errorMsg = jsonObject.optString("message");
            sldata.total_number = jsonObject.optInt("total");

            JSONArray resultArray = jsonObject.optJSONArray("results");
            // mDataList is created only when status is 0 and "results" is an array; otherwise it
            // stays unassigned.
            if (sldata.errorCode == 0 && resultArray != null) {
                ArrayList<SLPlace> list = new ArrayList<SLPlace>();
                sldata.mDataList = list;
                for (int i = 0; i < resultArray.length(); i++) {
                    // Each element is turned back into text and parsed into a new JSONObject. A
                    // non-object element throws JSONException, which the outer catch handles, so
                    // the places already added remain.
                    JSONObject jsonItem = new JSONObject(resultArray.get(i).toString());
                    String uid = jsonItem.optString("uid");
                    String name = jsonItem.optString("name");
                    // location is required: getJSONObject throws when it is missing, ending the
                    // loop there. The other keys default to "".
                    JSONObject location = jsonItem.getJSONObject("location");
                    // Coordinates are kept as the strings received rather than converted to
                    // numbers.
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");
                    String address = jsonItem.optString("address");

                    SLPlace bean = new SLPlace(uid, name, lat, lng, address);
                    list.add(bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sldata;
    }

    /**
     * Pairs raw JSON text with a type constant telling whether it holds a single object
     * (TYPE_OBJECT, 0) or an array list (TYPE_ARRAYLIST, 1).
     */
    public static class GsonClass<T> {
        public final static int TYPE_OBJECT = 0;
        public final static int TYPE_ARRAYLIST = 1;
        String data;
        int objectType;

        /**
         * Stores both values as given; the type is not checked against the two constants, so any
         * int is accepted.
         */
        public GsonClass(String json, int type) {
            data = json;
            objectType = type;
        }
    }
}
