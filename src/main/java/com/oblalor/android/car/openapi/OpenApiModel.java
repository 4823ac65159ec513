package com.oblalor.android.car.openapi;

import android.net.Uri;
import android.os.Bundle;

import java.util.List;

/**
 * 开放平台 URI 的解析结果。URI 格式：gjcw://openapi/{action}?{参数名}={参数值}&...
 * 例如 gjcw://openapi/cooperationServicePage?code=1001
 */
public class OpenApiModel {

    public static final String SCHEME = "gjcw";

    public static final String HOST = "openapi";

    /**
     * 命令名，对应 OpenApiCommandFactory 中的命令
     */
    public String action;

    /**
     * URI 的查询参数
     */
    public Bundle params = new Bundle();

    /**
     * Returns this model filled from the URI, or null when the URI is not an open-API URI or names
     * no action.
     */
    public OpenApiModel parse(Uri uri) {
        if (!SCHEME.equals(uri.getScheme()) || !HOST.equals(uri.getHost())) {
            return null;
        }
        List<String> segments = uri.getPathSegments();
        if (segments.isEmpty()) {
            return null;
        }
        action = segments.get(0);
        for (String name : uri.getQueryParameterNames()) {
            params.putString(name, uri.getQueryParameter(name));
        }
        return this;
    }
}
