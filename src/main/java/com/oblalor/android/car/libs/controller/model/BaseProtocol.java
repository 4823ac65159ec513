/*
 * Base for reply models. parseFromJSON reads the common status and error fields from the reply
 * root. It hands the object to the subclass's parseFromJSONProtocol only when status is 0. Its
 * boolean result tells the caller whether the reply is usable.
 */
package com.oblalor.android.car.libs.controller.model;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议基类：服务端返回 {"status":0,"errMessage":"","errDetail":"","data":...}。
 * status 0 表示成功；其他值为服务端错误码（如 -2 未登录），由 BaseController 作为 errorNo 交给 onFail。
 */
public abstract class BaseProtocol implements IParseFormJSON {
    public int status;
    private String errMessage = "";
    private String errDetail = "";
    private Header[] headers;

    /**
     * 子类从根对象读取自己的数据（通常在 "data" 下）。
     */
    public abstract boolean parseFromJSONProtocol(JSONObject json);

    /**
     * 读取 status/errMessage/errDetail，status 为 0 时再交给子类解析；JSON 不合法或 status 不为 0 时返回 false。
     */
    @Override
    public boolean parseFromJSON(String json) {
        if (json == null) {
            return false;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing status reads as 0 through optInt, so such a reply still goes on to the
            // subclass.
            status = object.optInt("status");
            errMessage = object.optString("errMessage");
            errDetail = object.optString("errDetail");
            return status == 0 && parseFromJSONProtocol(object);
        } catch (JSONException e) {
            // Invalid JSON fails at the JSONObject constructor, so status and both error fields
            // keep the values they had before the call.
            return false;
        }
    }

    public String getErrMessage() {
        return errMessage;
    }

    public String getErrorDetail() {
        return errDetail;
    }

    public void setHeader(Header[] headers) {
        this.headers = headers;
    }
}
