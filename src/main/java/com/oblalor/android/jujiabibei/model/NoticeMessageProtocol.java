/*
 * Parses the response's "data" array into SLNoticeMessage entries appended to list, which repeated
 * calls keep growing. A missing or non-array "data" makes optJSONArray return null, and the
 * resulting exception is caught, so the method returns false.
 */
package com.oblalor.android.jujiabibei.model;

import com.oblalor.android.car.libs.controller.model.BaseProtocol;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多通知的协议类
 * 
 * 
 */
public class NoticeMessageProtocol extends BaseProtocol {
	public ArrayList<SLNoticeMessage> list = new ArrayList<SLNoticeMessage>();

	@Override
	public boolean parseFromJSONProtocol(JSONObject result) {
		boolean parse = false;
		try {
			JSONArray ja = result.optJSONArray("data");
			for (int i = 0, len = ja.length(); i < len; i++) {
				SLNoticeMessage entity = new SLNoticeMessage();
				entity.parseFromJSON(ja.getJSONObject(i).toString());
				list.add(entity);
			}
			parse = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parse;
	}
}
