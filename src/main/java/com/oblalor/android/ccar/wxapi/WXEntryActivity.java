/*
 * Activity that both starts a WeChat share and receives WeChat's callbacks for it. On creation it
 * passes its intent to the shared WeChat API from ShareController, which dispatches to onReq or
 * onResp on this instance, and then shares the CShareInfo carried in the intent through
 * WXShareHelper. A response reports a numeric status to ShareController's listener, shows a toast
 * chosen by the error code and closes the activity; any incoming request just closes it.
 */
package com.oblalor.android.ccar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblalor.android.car.common.WXShareHelper;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.model.CShareInfo;
import com.oblalor.mobile.components.share.ShareController;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI wxapi = ShareController.getInstance().getWXShareAPI();
        wxapi.handleIntent(getIntent(), this);
        WxSendRequest();
    }

    public void WxSendRequest() {
        if (this.getIntent() != null) {
          // The "to" extra defaults to 1 when absent; it and the share_info extra go unchanged to
          // WXShareHelper.share.
          int to = this.getIntent().getIntExtra("to", 1);
          CShareInfo mShareInfo = (CShareInfo) this.getIntent().getSerializableExtra("share_info");
          IWXAPI api =ShareController.getInstance().getWXShareAPI();
          WXShareHelper mShareHelper = new WXShareHelper(this, api);
          mShareHelper.share(to, mShareInfo);

        }
    }

    public void onReq(BaseReq req) {
        switch (req.getType()) {
            default:
                finish();
                break;
        }
    }

    public void onResp(BaseResp resp) {
        // ShareController's listener gets 1 only for ERR_OK and 3 for every other code, including
        // a user cancel.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK){
            ShareController.getInstance().notifyListener(1);
        } else {
            ShareController.getInstance().notifyListener(3);

        }

        String result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "亲，分享成功了";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "认证失败";
                break;
            default:
                result = "分享失败";
                break;
        }
        if (!TextUtils.isEmpty(result)) {
            SLNotifyUtil.showToast(result);
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        IWXAPI api = ShareController.getInstance().getWXShareAPI();
        api.handleIntent(intent, this);
    }
}
