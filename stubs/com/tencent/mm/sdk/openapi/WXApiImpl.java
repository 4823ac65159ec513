// Stand-in for the WeChat SDK's IWXAPI implementation (com.tencent.mm.sdk.openapi), written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The stand-in is the WeChat client of this device, so it counts as installed. A share request is kept
 * (WXAPIFactory.lastShareRequest) and answered as the client does, by starting the app's
 * {@code <package>.wxapi.WXEntryActivity} with the result: ERR_OK (sent), or ERR_USER_CANCEL after a test's
 * WXAPIFactory.setNextShareCancelled. A PayReq is answered like a payment client would, by starting the app's
 * {@code <package>.wxapi.WXPayEntryActivity} with the result, which handleIntent then hands to the
 * activity: ERR_USER_CANCEL (not paid), or ERR_OK only after a test's WXAPIFactory.setNextPaymentPaid. A paid
 * prepay is first told to the seller's server that made it, as WeChat Pay does: a POST of prepay_id and result_code to
 * /pay/notify of the backend the app is pointed at (ccar.server).
 */
final class WXApiImpl implements IWXAPI {
    /** The API level from which WeChat supports payment (the app compares against it). */
    private static final int PAY_SUPPORTED_API = 570425345;
    private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";
    private static final String EXTRA_TRANSACTION = "wxapi_resp_transaction";

    private final Context context;
    private final String appId;
    private String registeredAppId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        registeredAppId = appId;
        return true;
    }

    @Override
    public void unregisterApp() {
        registeredAppId = null;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    /** The payment stand-in is always present, so the payment level is reported. */
    @Override
    public int getWXAppSupportAPI() {
        return PAY_SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req instanceof PayReq) {
            answerPayment(req);
            return true;
        }
        if (registeredAppId == null) {
            return false;
        }
        WXAPIFactory.lastShareRequest = req;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, WXAPIFactory.takeNextShareCancelled()
                ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        startActivity(intent);
        return true;
    }

    private void answerPayment(BaseReq req) {
        boolean paid = WXAPIFactory.takeNextPaymentPaid();
        if (paid) {
            notifyPaid(((PayReq) req).prepayId);
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
        intent.putExtra(EXTRA_ERR_CODE, paid ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        startActivity(intent);
    }

    private static void notifyPaid(String prepayId) {
        try {
            URL url = new URL(System.getProperty("ccar.server", "http://localhost:8080") + "/pay/notify");
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("prepay_id=" + URLEncoder.encode(prepayId, "UTF-8") + "&result_code=SUCCESS").getBytes("UTF-8"));
            }
            c.getResponseCode();
        } catch (IOException e) {
            Log.w("WXApiImpl", "pay notice not delivered", e);
        }
    }

    private void startActivity(Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResp(resp);
        return true;
    }
}
