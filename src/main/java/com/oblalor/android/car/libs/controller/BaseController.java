/*
 * Gives each controller subclass one BaseClient whose headers come from the subclass's
 * getDefaultHeader. It also supplies the handler that turns raw HTTP results into parsed
 * BaseProtocol objects for a BaseCallBack. BaseClient.requestFromCache sets up the handler before
 * the post. Its cache key and lifetime decide whether a successful body is stored, and its
 * no-network flag decides whether a failed request is answered from cache. The handler passes
 * onFail code 1 for a transport failure, 5 for a decoding failure, and otherwise the server
 * status, or 2 when parsing fails with status 0.
 */
package com.oblalor.android.car.libs.controller;

import android.text.TextUtils;

import com.oblalor.android.car.events.LoginExpiredEvent;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.loopj.android.http.AsyncHttpResponseHandler;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.apache.http.Header;

public abstract class BaseController {
    private static final String TAG = BaseController.class.getSimpleName();
    private BaseClient baseClient = new BaseClient();

    /**
     * The headers are reset from getDefaultHeader on every call. Entries added earlier with
     * addHeader survive only if getDefaultHeader returns the same map.
     */
    public BaseClient getBaseClientWithHeader() {
        baseClient.setHeader(getDefaultHeader());
        return baseClient;
    }

    protected abstract Map<String, String> getDefaultHeader();

    public class AsyncHttpResponseHandlerWrapper extends AsyncHttpResponseHandler {
        private BaseProtocol protocol;
        private BaseCallBack callback;
        private String cacheKey = "";
        /**
         * This lifetime is used only when cacheKey is non-empty, and it applies when no cache type
         * overrides it.
         */
        private int second = BaseRequest.TIME_HOUR;
        /**
         * NO_NET_CACHE 请求：请求失败（无网络）时用 cacheKey 下的缓存应答。
         */
        private boolean cacheWhenNoNet;

        public AsyncHttpResponseHandlerWrapper(BaseCallBack callback, BaseProtocol protocol) {
            this.protocol = protocol;
            this.callback = callback;
        }

        public void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        public void setCacheSecond(int second) {
            this.second = second;
        }

        public void setCacheWhenNoNet(boolean cacheWhenNoNet) {
            this.cacheWhenNoNet = cacheWhenNoNet;
        }

        /**
         * Returns true only when the cached text parses; on false the callback is not called, so
         * the caller still sends the request or reports failure.
         */
        public boolean successFromCache(String cacheResult) {
            boolean success = false;
            if (protocol.parseFromJSON(cacheResult)) {
                callback.onSuccess(protocol);
                success = true;
            }
            return success;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
            String result = null;
            try {
                result = new String(response, "UTF-8");
                if (!TextUtils.isEmpty(cacheKey)) {
                    // 设置了缓存key，则写入缓存
                    BaseCache.getInstance().putString(cacheKey, result, second);
                }
            } catch (UnsupportedEncodingException e) {
                //失败,UTF8解析错误
                callback.onFail(protocol, 5);
                e.printStackTrace();
            }
            protocol.setHeader(headers);
            // The body is written to the cache before it is parsed, so a body that fails to parse
            // is cached all the same.
            if (protocol.parseFromJSON(result)) {
                callback.onSuccess(protocol);
            } else {
                //结果解析失败错误；服务端返回的错误码(如 -2 未登录)透传给调用方
                if (protocol.status == -2 && getDefaultHeader().containsKey("Token")) {
                    // 已登录（带 Token）却被答 -2：登录已过期，由 CApplication 提示并退出登录
                    EventBus.getDefault().post(new LoginExpiredEvent());
                }
                // For example, status -3 is forwarded as -3, while a parse failure that leaves
                // status at 0 is reported as 2.
                callback.onFail(protocol, protocol.status != 0 ? protocol.status : 2);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] cHeaders, byte[] errorResponse, Throwable e) {
            //请求失败，设置了无网络缓存则取缓存
            if (cacheWhenNoNet && successFromCache(BaseCache.getInstance().getString(cacheKey))) {
                // The cache already delivered onSuccess, so no failure is reported.
                return;
            }
            // The status code and error body are ignored, and every remaining transport failure
            // reaches the callback as code 1.
            callback.onFail(protocol, 1);
        }
    }

    public interface BaseCallBack<T extends BaseProtocol> {
        void onSuccess(T protocol);

        void onFail(T protocol, int errorStatus);
    }

}
