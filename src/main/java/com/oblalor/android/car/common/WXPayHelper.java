/*
 * Wraps the WeChat SDK for in-app payment through one lazily created shared instance. initWX must
 * run first: it creates the IWXAPI and registers the app id, and checkWeixinApp, getApi and
 * sendPayReq all use that api. A payment runs in two steps. parserWeiXinRequestParam turns the
 * server's JSON order into a WXOrderInfoBean, and sendPayReq copies those fields into a PayReq and
 * sends it. The parser does not touch the api, so it can run before initWX.
 */
package com.oblalor.android.car.common;

import android.content.Context;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayHelper {
    static final String TAG = "WXPayHelper";

    /**
     * Null until initWX runs; every method that calls it fails with a NullPointerException before
     * that.
     */
    private IWXAPI api;// 微信API，用于调用微信支付

    private WXPayHelper() {

    }

    /**
     * Synchronized so that concurrent first calls still create just one instance.
     */
    public static synchronized WXPayHelper getInstance() {
        if (mInstance == null) {
            mInstance = new WXPayHelper();
        }

        return mInstance;
    }

    private static WXPayHelper mInstance;

    /**
     * 微信 Api中的 appId字符串
     */
    public static final String APP_ID = "YOUR_WX_APP_ID";

    /**
     * 微信 Api中的 appSecret字符串
     */
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * Calling this again replaces the api with a new one and registers the app id again.
     */
    public void initWX(Context context) {
        createWXAPI(context);
        registerApp();
    }

    private void createWXAPI(Context context) {
        // 获取WXAPI对象,
        api = WXAPIFactory.createWXAPI(context, APP_ID, false);
    }

    /**
     * 注册微信
     */
    private boolean registerApp() {
        // Returns the SDK's registration result for the same APP_ID the api was created with.
        return api.registerApp(APP_ID);
    }

    /**
     * True only when the installed client reports a supported API level at or above this constant.
     */
    public boolean checkWeixinApp() {
        // 当前手机的微信客户端是否支持所需的API版本
        return api.getWXAppSupportAPI() >= 570425345;
    }

    public IWXAPI getApi() {
        return api;
    }

    public void sendPayReq(WXOrderInfoBean info) {
        // The appId comes from the constant, not the bean, and mAppkey and mOutTradeNo are not
        // sent.
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = info.mPartnerid;
        req.prepayId = info.mPrepayid;
        req.nonceStr = info.mNoncestr;
        req.timeStamp = info.mTimestamp;
        req.packageValue = info.mPackage;
        req.sign = info.mSign;

        api.sendReq(req);
    }

    /**
     * 解析服务器返回的要支付订单的json的请求参数
     */
    public WXOrderInfoBean parserWeiXinRequestParam(String requestStr) throws JSONException {
        SLLog.e("WeiXinPay", "parserWeiXinRequestParam");
        // Malformed JSON throws JSONException; a missing key becomes an empty string through
        // optString, so, for example, JSON without "sign" still parses and mSign is "".
        JSONObject requestParamsJsnObj = new JSONObject(requestStr);

        WXOrderInfoBean info = new WXOrderInfoBean();
        String appKey = requestParamsJsnObj.optString("appkey");
        info.mAppkey = appKey;

        String noncestr = requestParamsJsnObj.optString("noncestr");
        info.mNoncestr = noncestr;

        String packageStr = requestParamsJsnObj.optString("package");
        info.mPackage = packageStr;

        String partnerId = requestParamsJsnObj.optString("partnerid");
        info.mPartnerid = partnerId;

        String prepayId = requestParamsJsnObj.optString("prepayid");
        info.mPrepayid = prepayId;

        String timeStamp = requestParamsJsnObj.optString("timestamp");
        info.mTimestamp = timeStamp;

        String sign = requestParamsJsnObj.optString("sign");
        info.mSign = sign;

        // Kept on the bean for the caller; sendPayReq does not use it.
        String outTradeNo = requestParamsJsnObj.optString("out_trade_no");
        info.mOutTradeNo = outTradeNo;
        return info;
    }

    /**
     * 微信订单需要的参数
     */
    public static class WXOrderInfoBean {
        /**
         * 用户第三方交易平台的订单号
         */
        public String mOutTradeNo;

        /**
         * 微信支付api的 Appkey
         */
        public String mAppkey;

        /**
         * 随机串
         */
        public String mNoncestr;

        /**
         * 用户订单的package
         */
        public String mPackage;

        /**
         * 用户订单的partnerId
         */
        public String mPartnerid;

        /**
         * 用户订单的 prepayId
         */
        public String mPrepayid;

        /**
         * 订单的时间戳
         */
        public String mTimestamp;

        /**
         * 订单的签名
         */
        public String mSign;

    }

}
