/*
 * Reads the user's invite code and the accompanying share message from the response's "data"
 * object, logging the whole response first.
 */
package com.oblalor.android.car.controller.model;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import org.json.JSONObject;

/**
 * 获取我的邀请码
 */
public class CreativeLifeGetMyInviteCodeProtocol extends BaseProtocol {

	public String inviteCode;

	public String shareMessage;

	@Override
	public boolean parseFromJSONProtocol(JSONObject json) {

		SLLog.i("dajia", json.toString());
		// An absent "data" leads to a NullPointerException, which is caught and reported as false.
		try {
			JSONObject data = json.optJSONObject("data");
			inviteCode = data.optString("invite_code");
			shareMessage = data.optString("share_message");
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}
}
