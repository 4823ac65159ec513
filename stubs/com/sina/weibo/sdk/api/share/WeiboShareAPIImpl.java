// Stand-in for the Weibo share SDK's IWeiboShareAPI implementation (com.sina.weibo.sdk.api.share),
// written from the app's calls.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Registration and share requests are calls into the Weibo app: they fail (return false) when it is
 * not installed. A result comes back as an intent carrying {@link #EXTRA_ERR_CODE}, which
 * handleWeiboResponse hands to the app's handler.
 */
final class WeiboShareAPIImpl implements IWeiboShareAPI {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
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
        registered = isWeiboAppInstalled();
        return registered;
    }

    @Override
    public boolean isWeiboAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request) {
        if (!registered) {
            return false;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(WEIBO_PACKAGE);
        if (intent == null) {
            return false;
        }
        intent.putExtra("weibo_app_key", appKey);
        intent.putExtra("weibo_req_transaction", request.transaction);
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
