/*
 * Builds an HTTP request through the inherited buildRequest. When a content format is given, it
 * also adds that format as a contentformat header.
 */
package com.oblalor.android.common;

import android.content.Context;

import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;

import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * lib.net 使用的请求构造：地址与签名同 SLServiceProtocolBasic，另带 versionId 与 contentformat。
 */
public class ServiceProtocolBasic extends SLServiceProtocolBasic {

    public static HttpUriRequest getHttpRequestWithHeader(Context context, String versionId, String url,
                                                          HashMap<String, String> params, String contentFormat,
                                                          String interfaceName, boolean isPost) {
        HttpUriRequest request = buildRequest(context, versionId, url, params, interfaceName, isPost);
        // A null contentFormat leaves the request with only what buildRequest set.
        if (contentFormat != null) {
            request.addHeader("contentformat", contentFormat);
        }
        return request;
    }
}
