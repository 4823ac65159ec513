// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): share calls go to a WeChat
// app that is not installed here; payment is billing and answers unpaid. Written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
    private static boolean sNextPaymentPaid;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApiImpl(context, appId);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApiImpl(context, appId);
    }

    /**
     * For tests only: makes the next payment request answer paid (ERR_OK) instead of unpaid. The app
     * never calls this; nothing else sets it.
     */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        sNextPaymentPaid = paid;
    }

    static synchronized boolean takeNextPaymentPaid() {
        boolean paid = sNextPaymentPaid;
        sNextPaymentPaid = false;
        return paid;
    }
}
