/*
 * Receives Weibo share results, either at launch or as a new intent, and passes them to the Weibo
 * API, which calls onResponse. onResponse reports the mapped result to ShareController and closes
 * the screen.
 */
package com.oblalor.android.car.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblalor.mobile.components.share.ShareController;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

public class WBShareActivity extends Activity implements IWeiboHandler.Response{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareController.getInstance().getWeiboShareAPI().handleWeiboResponse(this.getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShareController.getInstance().getWeiboShareAPI().handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Weibo error codes 0/1/2 map to share results 1/2/3
        switch (baseResp.errCode) {
            case 0:
                ShareController.getInstance().notifyListener(1);
                break;
            case 1:
                ShareController.getInstance().notifyListener(2);
                break;
            case 2:
                ShareController.getInstance().notifyListener(3);
                break;
        }
        // Finishes for every code; codes other than 0, 1 and 2 notify nothing.
        finish();
    }
}
