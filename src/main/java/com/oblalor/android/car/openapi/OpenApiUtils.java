package com.oblalor.android.car.openapi;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 推送消息与开放平台 URI 的转换
 */
public class OpenApiUtils {

    /**
     * Turns a push payload such as {"action":"cooperationServicePage","params":{"code":"1001"}}
     * into gjcw://openapi/cooperationServicePage?code=1001. Keys other than action and params
     * (title, desc, push_message_id) are not part of the URI. Bad JSON or a missing action gives
     * the home page URI, so the VIEW intent always has a target.
     */
    public static Uri jsonToUri(String json) {
        Uri.Builder builder = new Uri.Builder().scheme(OpenApiModel.SCHEME).authority(OpenApiModel.HOST);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String action = jsonObject.optString("action");
            if (TextUtils.isEmpty(action)) {
                return builder.appendPath(OpenApiCommandFactory.HOME_PAGE).build();
            }
            builder.appendPath(action);
            JSONObject params = jsonObject.optJSONObject("params");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.appendQueryParameter(key, params.optString(key));
                }
            }
            return builder.build();
        } catch (JSONException e) {
            e.printStackTrace();
            return builder.appendPath(OpenApiCommandFactory.HOME_PAGE).build();
        }
    }
}
