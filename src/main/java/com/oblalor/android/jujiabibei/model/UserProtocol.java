/*
 * Wraps an SLUser and fills it from a response object, reporting success whether or not the user
 * parse succeeded.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class UserProtocol extends BaseProtocol {
    public SLUser slUser;

    public UserProtocol() {
        slUser = new SLUser();
    }

    /**
     * A null jsonObject skips parsing but still returns true.
     */
    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        if (jsonObject != null) {
            slUser.parseFromJSON(jsonObject.toString());
        }
        return true;
    }
}
