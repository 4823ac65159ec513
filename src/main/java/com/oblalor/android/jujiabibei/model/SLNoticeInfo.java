/*
 * Fills a serializable notice record from a JSON string. Plain fields are read with optString, and
 * a nested extension record is built from either jump_data or ext_info. Start and end timestamps
 * given in seconds are stretched to milliseconds. Missing keys give empty strings rather than
 * null, so the later length checks on the times never meet null.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.xiche.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 *
 */
public class SLNoticeInfo implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839520L;

    //"id": "294",
    public String id;

    //"adverid": "7",
    public String adverid;

    public String img_url;

    public String jump_url;

    //"begin_time": "1427360400",
    public String begin_time;

    //"end_time": "1428656399",
    public String end_time;

    //"open_mode": "1"
    public String open_mode;

    /**
     * Set only by parseFromJSON. It stays null when neither jump_data nor ext_info is present, or
     * when both are empty text.
     */
    public SLNoticeExt ext_info;
    @Override
    public String toString() {
        return "SLNoticeInfo{" +
                "id='" + id + '\'' +
                ", adverid='" + adverid + '\'' +
                ", img_url='" + img_url + '\'' +
                ", jump_url='" + jump_url + '\'' +
                ", ext_info=" + ext_info +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", open_mode='" + open_mode + '\'' +
                '}';
    }

    /**
     * Returns false only when jsonData itself is not a JSON object. A nested extension that fails
     * to parse still counts as success, because its own result is ignored.
     */
    @Override
    public boolean parseFromJSON(String jsonData) {
        boolean result = false;
        JSONObject jo;
        try {
            jo = new JSONObject(jsonData);
            this.id = jo.optString("id");
            this.adverid = jo.optString("adverid");
            this.img_url = jo.optString("img_url");
            this.jump_url = jo.optString("jump_url");
            if (jo.has("jump_data")) {
                // optString hands a nested object over as its JSON text, which
                // SLNoticeExt.parseFromJSON then parses.
                String s = jo.optString("jump_data");
                if (s != null && s.length() > 0) {
                    SLNoticeExt slNoticeExt = new SLNoticeExt();
                    slNoticeExt.parseFromJSON(s);
                    this.ext_info = slNoticeExt;
                    if (ext_info != null) {
                        // The extension built from jump_data takes jump_url as its url. The one
                        // built from ext_info below does not.
                        this.ext_info.url = this.jump_url;
                    }
                }
            }
            // Checked after jump_data, so when both keys are present the ext_info record replaces
            // the jump_data one, along with the url copied into it.
            if(jo.has("ext_info")){
                String s = jo.optString("ext_info");
                if (s != null && s.length() > 0) {
                    SLNoticeExt slNoticeExt = new SLNoticeExt();
                    slNoticeExt.parseFromJSON(s);
                    this.ext_info = slNoticeExt;
                    if (ext_info != null) {

                    }
                }
            }
            this.begin_time = jo.optString("begin_time");
            this.end_time = jo.optString("end_time");
            this.open_mode = jo.optString("open_mode");
            // 秒级时间戳转换为毫秒
            if(begin_time.length() == 10)
            {
                // Only values of exactly 10 digits are treated as seconds, so "1427360400" becomes
                // "1427360400000". Values of 13 digits, empty values and other lengths pass
                // through unchanged.
                begin_time = begin_time + "000";
            }
            if(end_time.length() == 10)
            {
                end_time = end_time + "000";
            }
            result = true;
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        return result;
    }
}
