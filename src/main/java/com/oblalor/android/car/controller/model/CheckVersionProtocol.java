/*
 * Holds a version-check response: map and location switches, upgrade status with its download
 * details, a contact phone, log count, anonymous user id, captcha and express-query URLs, the
 * server time and an agency flag. parseFromJSONProtocol reads these from an already parsed
 * JSONObject and fails only when that object is null. toString prints every parsed field.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CheckVersionProtocol extends BaseProtocol {

    public boolean isEnableMap;
    public boolean isEnableLatlng;
    public String messagePhone;
    public String clientLogCount;
    public String upgradeDays;
    public int mStatus;
    public String url;
    public String packageSize;
    public String version;
    public String description;
    // 匿名userid
    public int anonymousUserId;
    //验证码地址
    public String capichaUrl;
    //快递查询地址
    public String expressQueryUrl;
    //服务器时间戳
    public String serverTime;
    //代理商标记
    public int agencyFlg;

    @Override
    public boolean parseFromJSONProtocol(JSONObject json) {
        boolean result = false;
        if (json != null) {
            // Keys are case-sensitive and mixed: most start upper case, while anonymousUserId,
            // capichaUrl, expressQueryUrl and serverTime start lower case, and each must match the
            // response exactly.
            isEnableMap = json.optBoolean("EnableMap");
            isEnableLatlng = json.optBoolean("EnableLatlng");
            messagePhone = json.optString("MessagePhone");
            clientLogCount = json.optString("ClientLogCount");
            upgradeDays = json.optString("UpgradeDays");
            // Missing keys leave false, 0 or an empty string and the result is still true, so a
            // status of 0 looks the same as a missing one.
            mStatus = json.optInt("Status");
            url = json.optString("Url");
            packageSize = json.optString("PackageSize");
            version = json.optString("Version");
            description = json.optString("Description");
            anonymousUserId = json.optInt("anonymousUserId");
            capichaUrl = json.optString("capichaUrl");
            expressQueryUrl = json.optString("expressQueryUrl");
            serverTime = json.optString("serverTime");
            agencyFlg = json.optInt("AgencyFlg");
            result = true;
        }

        // No key is required; only a null object gives false.
        return result;
    }

    @Override
    public String toString() {
        // Prints all fifteen parsed fields; a field added to the parser needs adding here too for
        // the printout to stay complete.
        return "CheckVersionProtocol{" +
                "isEnableMap=" + isEnableMap +
                ", isEnableLatlng=" + isEnableLatlng +
                ", messagePhone='" + messagePhone + '\'' +
                ", clientLogCount='" + clientLogCount + '\'' +
                ", upgradeDays='" + upgradeDays + '\'' +
                ", mStatus=" + mStatus +
                ", url='" + url + '\'' +
                ", packageSize='" + packageSize + '\'' +
                ", version='" + version + '\'' +
                ", description='" + description + '\'' +
                ", anonymousUserId=" + anonymousUserId +
                ", capichaUrl='" + capichaUrl + '\'' +
                ", expressQueryUrl='" + expressQueryUrl + '\'' +
                ", serverTime='" + serverTime + '\'' +
                ", agencyFlg=" + agencyFlg +
                '}';
    }
}
