/*
 * Builds the service URLs and the signed HTTP requests sent to them. initUrls derives every URL
 * from the ccar.server property and GJApplication's environment flags. It runs once in the static
 * block and again whenever SLAppSettings.initBusiness runs. A request joins the parameters into a
 * query string, gets a token from SignHelper for the URL and the decoded jsonArgs, appends the
 * token to the URL, then adds the common headers and the caller's extra ones.
 */
package com.oblalor.android.car.libs.carwash;

import android.content.Context;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.mobile.components.mipushcollect.SignHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * 服务端地址与请求构造。地址取自系统属性 ccar.server（scheme://host:port，默认 http://localhost:8080）；
 * 接口地址按环境分路径：线上 /api，测试 /test/api，web6 /web6/api（登录、推送同理）。
 * 图片与上传不分环境：图片 /image/，上传 /upload。
 */
public class SLServiceProtocolBasic {
    public static final String SERVER_PROPERTY = "ccar.server";
    public static final String DEFAULT_SERVER = "http://localhost:8080";
    /** 图片上传路径（multipart，应答 data.url 为相对 NEW_IMAGE_URL 的路径） */
    public static final String UPLOAD_PATH = "/upload";

    /**
     * Rewritten by each initUrls call, so a value read before the environment is applied can
     * differ from a later one.
     */
    public static String NEW_BASE_URL;
    public static String LOGIN_URL;
    public static String PUSH_URL;
    public static String NEW_IMAGE_URL;
    public static String UPLOAD_URL;

    static {
        initUrls();
    }

    /**
     * 按 GJApplication.IS_TEST / IS_WEB6（IS_TEST 优先）和 ccar.server 设定各地址。
     */
    static void initUrls() {
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        String env = GJApplication.IS_TEST ? "/test" : (GJApplication.IS_WEB6 ? "/web6" : "");
        NEW_BASE_URL = server + env + "/api";
        LOGIN_URL = server + env + "/login";
        PUSH_URL = server + env + "/push";
        NEW_IMAGE_URL = server + "/image/";
        UPLOAD_URL = server + UPLOAD_PATH;
    }

    /**
     * 构造带签名和公共 header 的请求。params 以 a=b&amp;c=d 原样（调用方已编码）作为 POST 表单或 GET 参数；
     * 其中 jsonArgs 解码后参与签名。headers 为附加 header，可为 null。
     */
    public static HttpUriRequest getHttpRequestWithHeader(Context context, String url, Map<String, String> params,
                                                          Map<String, String> headers, String interfaceName, boolean isPost) {
        HttpUriRequest request = buildRequest(context, GJApplication.VERSION_ID, url, params, interfaceName, isPost);
        // addHeader appends, so an extra header with the same name as a common one is sent twice
        // rather than replacing it.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        return request;
    }

    protected static HttpUriRequest buildRequest(Context context, String versionId, String url, Map<String, String> params,
                                                 String interfaceName, boolean isPost) {
        StringBuilder args = new StringBuilder();
        Map<String, String> signParams = new HashMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs are joined in the map's iteration order, and no encoding is added here.
                if (args.length() > 0) {
                    args.append('&');
                }
                args.append(entry.getKey()).append('=').append(entry.getValue());
            }
            String jsonArgs = params.get("jsonArgs");
            if (!TextUtils.isEmpty(jsonArgs)) {
                // Only jsonArgs takes part in the signature, and only in decoded form; the request
                // itself still carries it encoded.
                try {
                    signParams.put("jsonArgs", URLDecoder.decode(jsonArgs, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        String token = SignHelper.getTokens(url, new HashMap<String, String>(), signParams);
        String finalUrl = url + (url.contains("?") ? "&" : "?") + "token=" + token;

        HttpUriRequest request;
        if (isPost) {
            HttpPost post = new HttpPost(finalUrl);
            if (args.length() > 0) {
                try {
                    // POST sends the joined pairs as a UTF-8 form body; with no pairs the body is
                    // left unset.
                    StringEntity entity = new StringEntity(args.toString(), "UTF-8");
                    entity.setContentType("application/x-www-form-urlencoded");
                    post.setEntity(entity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            request = post;
        } else {
            request = new HttpGet(args.length() > 0 ? finalUrl + "&" + args : finalUrl);
        }

        request.addHeader("customerId", GJApplication.CUSTOMER_ID);
        request.addHeader("clientAgent", GJApplication.getClientAgent());
        request.addHeader("versionId", versionId);
        String userId = SLDataCore.getUUID(context);
        // The userId and agency headers are added only when non-empty, and interface only when a
        // name is given.
        if (!TextUtils.isEmpty(userId)) {
            request.addHeader("userId", userId);
        }
        String agency = GJApplication.getAgencyID();
        if (!TextUtils.isEmpty(agency)) {
            request.addHeader("agency", agency);
        }
        if (interfaceName != null) {
            request.addHeader("interface", interfaceName);
        }
        return request;
    }
}
