/*
 * Holds a pushed message. parseFromJSON reads id, title, content and type from a JSON string and,
 * when "operation_info" exists, parses it into an SLNoticeInfo. The read flag and _id are not
 * touched by parsing.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送存储数据
 */
public class SLNoticeMessage implements Serializable, IParseFormJSON {
    /**
     * 未读
     */
    public final static int MSG_UNREAD = 0;
    /**
     * 已读
     */
    public final static int MSG_READ = 1;

    public static final long serialVersionUID = -4899452726203839521L;

    public String id;//公告id
    /**
     * Not assigned by parseFromJSON; it stays 0 unless a caller sets it.
     */
    public long _id;
    public String title;//标题
    public String content;//内容
    public int type;//类型
    public SLNoticeInfo mNoticeInfo;
    /**
     * Holds MSG_UNREAD or MSG_READ; new and freshly parsed messages start as unread.
     */
    public int unread = MSG_UNREAD;//0：未读  1：已读

    @Override
    public String toString() {
        return "SLNoticeMessage{" +
                "id='" + id + '\'' +
                ", _id=" + _id +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", type=" + type +
                ", mNoticeInfo=" + mNoticeInfo +
                ", unread=" + unread +
                '}';
    }

    @Override
    public boolean parseFromJSON(String result) {
        try {
            JSONObject jo = new JSONObject(result);

            this.id = jo.optString("id");
            this.title = jo.optString("title");
            this.content = jo.optString("content");
            // optInt gives 0 when type is missing or not numeric.
            this.type = jo.optInt("type");
            if (jo.has("operation_info")) {
                SLNoticeInfo info = new SLNoticeInfo();
                // The nested parse result is not checked, so mNoticeInfo is set whenever the key
                // exists. If that text is not a JSON object, the nested fields stay null.
                info.parseFromJSON(jo.optString("operation_info"));
                this.mNoticeInfo = info;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
