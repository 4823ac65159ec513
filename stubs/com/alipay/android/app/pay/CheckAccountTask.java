// Stand-in for the Alipay SDK's CheckAccountTask (com.alipay.android.app.pay), written from the app's calls.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Reports whether an Alipay account is on this device; the stand-in holds none, so it reports false. */
public class CheckAccountTask {
    public interface OnCheckListener {
        void check(boolean result);
    }

    private final OnCheckListener listener;

    public CheckAccountTask(Activity activity, OnCheckListener listener) {
        this.listener = listener;
    }

    public void checkAccountIfExist() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.check(false);
            }
        });
    }
}
