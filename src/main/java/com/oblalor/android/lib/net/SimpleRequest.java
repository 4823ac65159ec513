/*
 * Describes an API call by interface URL, interface name, parameters and headers, and turns these
 * into the HttpUriRequest in build(), which issueRequestEntry calls each time the entry is queued.
 * Subclasses can replace onCreateHttpUriRequest or addExtraHeaders.
 */
package com.oblalor.android.lib.net;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.common.ServiceProtocolBasic;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpUriRequest;

public class SimpleRequest extends RequestEntry {

    public String interfaceUrl = ServiceProtocolBasic.NEW_BASE_URL;
    public String interfaceName;

    /**
     * true：使用post
     * 
     * false：使用get
     * 
     * 默认使用post
     */
    public boolean isPost = true;

    /**
     * These are HashMaps, so adding the same key twice keeps only the last value, and insertion
     * order is not kept.
     */
    private HashMap<String, String> mParams = new HashMap<String, String>(); // 请求参数
    private HashMap<String, String> mHeaders = new HashMap<String, String>(); // head参数，跟param进行区别

    public void addParam(String key, String value) {
        mParams.put(key, value);
    }

    public void addHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * 生成HttpUriRequest对象
     */
    public final void build() {
        // Final, so every build goes through onCreateHttpUriRequest; it runs again on retry and
        // picks up any params changed since.
        request = onCreateHttpUriRequest();
    }

    protected HttpUriRequest onCreateHttpUriRequest() {
        HttpUriRequest request = ServiceProtocolBasic.getHttpRequestWithHeader(
                GJApplication.getContext(), GJApplication.VERSION_ID, interfaceUrl, mParams, "json2", interfaceName, isPost);

        // Extra headers go on after the base request is built, and addHeader appends, so a name
        // the base request already carries appears twice rather than being replaced.
        addExtraHeaders(request);

        return request;
    }

    protected void addExtraHeaders(HttpUriRequest request) {
        if (mHeaders != null) {
            for (Map.Entry<String, String> entrySet : mHeaders.entrySet()) {
                request.addHeader(entrySet.getKey(), entrySet.getValue());
            }
        }
    }
}
