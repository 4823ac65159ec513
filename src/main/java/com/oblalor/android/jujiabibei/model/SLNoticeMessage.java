/*
 * Builds a notice message from a JSON string. It reads the text fields and the type, and hands the
 * nested operation_info object to SLNoticeInfo.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 *
 */
public class SLNoticeMessage implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839521L;

    //0表示未读
    public static final int MSG_UNREAD = 0;
    //1表示已读
    public static final int MSG_READ = 1;

    //"id": "59",
    public String id;

    /**
     * Not read by parseFromJSON. This field and unread keep their current values across parsing.
     */
    public long _id;
    //"title": "3.21特色活动",
    public String title;

    //"content": "",
    public String content;

    /**
     * optInt yields 0 when type is absent or not numeric.
     */
    public int type;
    //"operation_info": {
    public SLNoticeInfo mNoticeInfo;
    // status状态 0表示未读，1表示已读
    public int unread = MSG_UNREAD;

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

    /**
     * Returns false only when jsonData is not a JSON object. mNoticeInfo is assigned even if the
     * nested parse fails, since that result is ignored, and it stays unchanged when operation_info
     * is absent.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonData);

            this.id = jo.optString("id");
            this.title = jo.optString("title");
            this.content = jo.optString("content");
            this.type = jo.optInt("type");
            if (jo.has("operation_info")) {
                SLNoticeInfo slNoticeInfo = new SLNoticeInfo();
                // optString passes the nested object on as JSON text.
                slNoticeInfo.parseFromJSON(jo.optString("operation_info"));
                this.mNoticeInfo = slNoticeInfo;
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
