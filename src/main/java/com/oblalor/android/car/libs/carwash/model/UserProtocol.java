/*
 * Wraps an SLUser and fills it by handing the protocol's JSON object, as text, to
 * SLUser.parseFromJSON.
 */
package com.oblalor.android.car.libs.carwash.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

public class UserProtocol extends BaseProtocol {
    public SLUser slUser;

    public UserProtocol() {
        slUser = new SLUser();
    }

    @Override
    public boolean parseFromJSONProtocol(JSONObject jsonObject) {
        // Returns true even for null input or a failed SLUser parse, since that result is ignored.
        // slUser is never null because the constructor creates it.
        if (jsonObject != null) {
            slUser.parseFromJSON(jsonObject.toString());
        }
        return true;
    }
}
