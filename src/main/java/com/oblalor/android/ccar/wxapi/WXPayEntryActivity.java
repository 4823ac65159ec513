/*
 * Receives the WeChat SDK callback for a payment, turns it into an app-wide broadcast and closes
 * itself. Both onCreate and onNewIntent hand the incoming intent to the IWXAPI. The IWXAPI then
 * calls back onReq or onResp on this activity. onResp copies the SDK's errCode into the
 * pay_result_code extra unchanged.
 */
package com.oblalor.android.ccar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalor.android.car.common.WXPayHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：把微信返回的支付结果广播给等待结果的页面
 * （com.oblalor.android.car.wxpay_response，pay_result_code：0 成功，-2 取消，其他失败）
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXPayHelper.getInstance().getApi();
        // After a process restart the helper has not been initialised yet.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, WXPayHelper.APP_ID);
        }
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replace the stored intent so that getIntent returns this one, not the one that first
        // started the activity.
        setIntent(intent);
        // api is always set here, because onCreate runs before any onNewIntent for this instance.
        api.handleIntent(intent, this);
    }

    public void onReq(BaseReq req) {
        // Requests from WeChat need no handling, so the page just closes.
        finish();
    }

    public void onResp(BaseResp resp) {
        Intent intent = new Intent("com.oblalor.android.car.wxpay_response");
        intent.putExtra("pay_result_code", resp.errCode);
        sendBroadcast(intent);
        finish();
    }
}
