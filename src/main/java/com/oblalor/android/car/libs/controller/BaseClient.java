/*
 * Sends a BaseRequest to the server as an HTTP POST and can answer it from the shared response
 * cache instead. Each post builds a new BaseHttpClient carrying the controller's headers and an
 * interface header, gets a SignHelper token and appends it to the URL. It then asks
 * requestFromCache whether a cached answer was already delivered, and the network call goes out
 * only when none was. The JSON variant packs all post params into one jsonArgs field that is also
 * signed, while the postWithoutJson variants send them as plain form fields.
 */
package com.oblalor.android.car.libs.controller;

import android.text.TextUtils;

import com.oblalor.mobile.components.mipushcollect.SignHelper;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNetworkUtil;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.mobile.base.http.BaseHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request封装类
 */
public class BaseClient {
    /**
     * Copied onto every client in getDefaultHttpClient. setHeader replaces the map by reference,
     * so later addHeader calls write into the very map the controller passed in.
     */
    Map<String, String> header = new HashMap<String, String>();
    private BaseHttpClient client;

    void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public void addHeader(String key, String value) {
        // The map can be null after setHeader(null), so it is recreated here to keep the put from
        // throwing.
        if (header == null) {
            header = new HashMap<String, String>();
        }
        header.put(key, value);
    }

    /**
     * Builds a new client on every call and keeps it in the field. Shared headers are copied
     * first, then an "interface" header naming the request, then the proxy.
     */
    private BaseHttpClient getDefaultHttpClient(String interfaceName) {
        client = new BaseHttpClient();
        if (header != null) {
            for (String key : header.keySet()) {
                String value = header.get(key);
                client.addHeader(key, value);
            }
        }
        client.addHeader("interface", interfaceName);
        // the debug proxy, as ProxyHelper.applyProxy sets it (an empty host when it is off)
        String proxyHost = System.getProperty("proxyHost");
        if (!TextUtils.isEmpty(proxyHost)) {
            // If proxyHost is set but proxyPort is missing or not numeric, Integer.parseInt throws
            // NumberFormatException and the post never starts.
            client.setProxy(proxyHost, Integer.parseInt(System.getProperty("proxyPort")));
        }
        return client;
    }

    /**
     * Every key and value becomes text through string concatenation, so numbers and nulls arrive
     * as strings, for example 3 becomes "3" and null becomes "null".
     */
    private JSONObject hashMapToJson(HashMap hashMap) {
        JSONObject object = new JSONObject();
        for (Object o : hashMap.entrySet()) {
            Map.Entry set = (Map.Entry) o;
            try {
                object.put("" + set.getKey(), "" + set.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * The URL is always the fixed base URL; the request name travels only in the interface header.
     */
    public void post(BaseRequest request, BaseController.AsyncHttpResponseHandlerWrapper asyncHttpResponseHandlerWrapper) {
        String url = SLServiceProtocolBasic.NEW_BASE_URL;
        post(url, request, asyncHttpResponseHandlerWrapper);
    }

    public void post(String url, BaseRequest request, BaseController.AsyncHttpResponseHandlerWrapper asyncHttpResponseHandlerWrapper) {
        BaseHttpClient baseHttpClient = this.getDefaultHttpClient(request.getRequestName());
        RequestParams params = new RequestParams();
        JSONObject postParams = hashMapToJson(request.postParams());
        SLLog.d("params", postParams.toString());

        // The same jsonArgs string goes both into the form body and into the map handed to
        // signing, so the signed content matches what is sent.
        params.put("jsonArgs", postParams.toString());
        HashMap<String, String> postParamsMap = new HashMap<String, String>();
        postParamsMap.put("jsonArgs", postParams.toString());

        // 获取签名token
        String token = SignHelper.getTokens(url, request.getParams(), postParamsMap);
        String finalUrl = url + (url.contains("?") ? "&" : "?") + "token="
                + token;

        // Besides reading the cache, this call sets the wrapper's cache key and lifetime, which is
        // what later makes a network success get stored.
        boolean hasCache = requestFromCache(request, asyncHttpResponseHandlerWrapper, token);
        // 如果有缓存，则执行cache取元素，和post逻辑不会冲突
        if (!hasCache) {
            baseHttpClient.post(finalUrl, params, asyncHttpResponseHandlerWrapper);
        }
    }

    /**
     * 使用cache请求
     */
    private boolean requestFromCache(BaseRequest request, BaseController.AsyncHttpResponseHandlerWrapper asyncHttpResponseHandlerWrapper, String token) {
        boolean hasCache = false;
        // The key is the token followed by the request name, for example token "T" and name "N"
        // give "TN"; postWithoutJson passes a token that already has the params appended.
        String cacheKey = token + request.getRequestName();
        // For TIME_CACHE, a non-empty cached string that parses goes straight to the callback and
        // the post is skipped. The key and lifetime are set either way, so a post that does go out
        // refreshes the entry.
        if (request.getCacheType() == BaseRequest.CacheType.TIME_CACHE) {
            String cache = BaseCache.getInstance().getString(cacheKey);

            if (!TextUtils.isEmpty(cache)) {
                hasCache = asyncHttpResponseHandlerWrapper.successFromCache(cache);
            }
            asyncHttpResponseHandlerWrapper.setCacheKey(cacheKey);
            asyncHttpResponseHandlerWrapper.setCacheSecond(request.getCacheSecond());
        } else if (request.getCacheType() == BaseRequest.CacheType.NO_NET_CACHE) {
            // 先走网络，成功时写缓存；请求失败时由 wrapper 取缓存
            asyncHttpResponseHandlerWrapper.setCacheKey(cacheKey);
            asyncHttpResponseHandlerWrapper.setCacheSecond(request.getCacheSecond());
            asyncHttpResponseHandlerWrapper.setCacheWhenNoNet(true);
            // For NO_NET_CACHE, the cache is read up front only when the device reports no
            // network. Otherwise the post runs, and onFailure falls back to the cache.
            if (!SLNetworkUtil.isNetworkAvailable(GJApplication.getContext())) {
                hasCache = asyncHttpResponseHandlerWrapper.successFromCache(BaseCache.getInstance().getString(cacheKey));
            }
        }
        // Any other cache type leaves the wrapper's cacheKey empty, so onSuccess writes nothing to
        // the cache.
        return hasCache;
    }

    public void postWithoutJson(BaseRequest request, BaseController.AsyncHttpResponseHandlerWrapper asyncHttpResponseHandlerWrapper) {
        String url = SLServiceProtocolBasic.NEW_BASE_URL;
        postWithoutJson(url, request, asyncHttpResponseHandlerWrapper);
    }

    public void postWithoutJson(String url, BaseRequest request, BaseController.AsyncHttpResponseHandlerWrapper asyncHttpResponseHandlerWrapper) {
        BaseHttpClient baseHttpClient = this.getDefaultHttpClient(request.getRequestName());
        RequestParams params = new RequestParams();
        // Each post param becomes its own form field. postParams() is called again for the size
        // check, the key set and every value lookup.
        if (request.postParams().size() > 0) {
            for (String key : request.postParams().keySet()) {
                params.put(key, request.postParams().get(key));
            }
        }
        // 空HashMap
        HashMap<String, String> postParamsMap = new HashMap<String, String>();
        // Signing gets only the URL and two empty maps, so these params are not part of the
        // token; they are added to the cache key below.
        String token = SignHelper.getTokens(url, postParamsMap, postParamsMap);
        String finalUrl = url + (url.contains("?") ? "&" : "?") + "token="
                + token;

        SLLog.d("params", params.toString());

        // For token "T", params "a=1" and name "N", the cache key is "Ta=1N", so calls that differ
        // only in a form field get separate entries.
        boolean hasCache = requestFromCache(request, asyncHttpResponseHandlerWrapper, token + params.toString());
        // 如果有缓存，则执行cache取元素，和post逻辑不会冲突
        if (!hasCache) {
            baseHttpClient.post(finalUrl, params, asyncHttpResponseHandlerWrapper);
        }
    }

    /**
     * Used with a plain AsyncHttpResponseHandler: it posts to the given URL unchanged, with no
     * token and no cache lookup.
     */
    public void postWithoutJson(String url, BaseRequest request, AsyncHttpResponseHandler asyncHttpResponseHandler) {
        BaseHttpClient baseHttpClient = this.getDefaultHttpClient(request.getRequestName());
        RequestParams params = new RequestParams();
        if (request.postParams().size() > 0) {
            for (String key : request.postParams().keySet()) {
                params.put(key, request.postParams().get(key));
            }
        }
        baseHttpClient.post(url, params, asyncHttpResponseHandler);
    }
}
