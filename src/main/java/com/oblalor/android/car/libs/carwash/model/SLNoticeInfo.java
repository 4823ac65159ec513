/*
 * Parses a notice from a JSON string into public fields. It can also build an SLNoticeExt from
 * "jump_data" or "ext_info", and it pads 10-digit second timestamps to milliseconds. parseFromJSON
 * fills the fields in place and returns false only when the outer text is not a JSON object.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.IParseFormJSON;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告
 */

public class SLNoticeInfo implements Serializable, IParseFormJSON {
    public static final long serialVersionUID = -4899452726203839520L;
    public String id;//公告id
    public String adverid;//活动id
    public String img_url;//图片url
    public String jump_url;//跳转链接

    public SLNoticeExt ext_info;//附加内容

    public String begin_time;//开始时间
    public String end_time;//结束时间
    public String open_mode;//打开方式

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

    @Override
    public boolean parseFromJSON(String result) {

        try {
            JSONObject jo = new JSONObject(result);

            this.id = jo.optString("id");
            this.adverid = jo.optString("adverid");
            this.img_url = jo.optString("img_url");
            this.jump_url = jo.optString("jump_url");

            // When jump_data is present and not empty, the SLNoticeExt parsed from it gets the
            // notice's jump_url in its url field. This depends on jump_url having been read just
            // above.
            if (jo.has("jump_data")) {
                String js = jo.optString("jump_data");
                if (js != null && js.length() > 0) {
                    SLNoticeExt ext = new SLNoticeExt();
                    ext.parseFromJSON(js);
                    this.ext_info = ext;
                    if (this.ext_info != null) {
                        this.ext_info.url = jump_url;
                    }
                }
            }
            // ext_info is handled after jump_data, so when both keys exist the ext_info object
            // replaces the one built from jump_data, and the copied jump_url goes with it.
            if (jo.has("ext_info")) {
                String js = jo.optString("ext_info");
                if (js != null && js.length() > 0) {
                    SLNoticeExt ext = new SLNoticeExt();
                    ext.parseFromJSON(js);
                    this.ext_info = ext;
                }
            }
            this.begin_time = jo.optString("begin_time");
            this.end_time = jo.optString("end_time");
            this.open_mode = jo.optString("open_mode");
            // 秒级时间戳补齐为毫秒
            if (this.begin_time.length() == 10) {
                this.begin_time = this.begin_time + "000";
            }
            if (this.end_time.length() == 10) {
                this.end_time = this.end_time + "000";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
