// Stand-in for the Weibo share SDK's IWeiboShareAPI implementation (com.sina.weibo.sdk.api.share),
// written from the app's calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The stand-in is the Weibo client of this device, so it counts as installed. A share request is kept
 * (WeiboShareSDK.lastRequest) and answered as the client does: an intent to the app's
 * ACTION_SDK_REQ_ACTIVITY activity carrying {@link #EXTRA_ERR_CODE} 0 (shared), which handleWeiboResponse
 * hands to the app's handler.
 */
final class WeiboShareAPIImpl implements IWeiboShareAPI {
    static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    static final String EXTRA_ERR_CODE = "weibo_resp_err_code";
    static final String EXTRA_TRANSACTION = "weibo_resp_transaction";

    private final Context context;
    private final String appKey;
    private boolean registered;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    @Override
    public boolean registerApp() {
        registered = true;
        return registered;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        return true;
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (!registered) {
            return false;
        }
        WeiboShareSDK.lastRequest = request;
        Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName());
        intent.putExtra(EXTRA_ERR_CODE, 0);
        intent.putExtra(EXTRA_TRANSACTION, request.transaction);
        activity.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
        if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResponse response = new BaseResponse();
        response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 2);
        response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
        handler.onResponse(response);
        return true;
    }
}
