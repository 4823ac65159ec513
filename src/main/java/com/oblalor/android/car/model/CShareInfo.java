/*
 * Holds share content for a share action. parseFromJSONProtocol copies image, linkUrl, title and
 * content from the reply's "data" object, then wraps this same object in cCShareInfoData. The
 * parse never sets activeId, shareType, needsPuid or userId, so they keep whatever was assigned
 * before.
 */
package com.oblalor.android.car.model;

import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class CShareInfo extends BaseProtocol implements java.io.Serializable {

    public String image;
    public String title;
    public String content;
    public String activeId;
    public String shareType;
    public String needsPuid;
    public String linkUrl;
    public String userId;

    /**
     * Its mData points back to this instance, so it reflects later changes to the fields. Each
     * successful parse replaces the wrapper.
     */
    public SLData<CShareInfo> cCShareInfoData;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject result) {
        boolean success = false;
        if (result != null) {
            try {
                JSONObject dataObject = result.optJSONObject("data");
                // A missing "data" object leaves every field and the wrapper untouched and returns
                // false.
                if (dataObject != null) {
                    image = dataObject.optString("image");
                    linkUrl = dataObject.optString("linkUrl");
                    title = dataObject.optString("title");
                    content = dataObject.optString("content");
                    cCShareInfoData = new SLData<CShareInfo>();
                    cCShareInfoData.mData = this;
                    success = true;
                }
            } catch (Exception e) {
            }
        }
        return success;
    }
}
