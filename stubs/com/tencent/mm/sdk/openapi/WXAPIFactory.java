// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): share calls go to the WeChat
// stand-in, which keeps them and answers sent; payment is billing and answers unpaid. Written from the app's calls.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private static boolean sNextPaymentPaid;
    private static boolean sNextShareCancelled;

    /** The last share request WeChat received, for tests to read. */
    public static volatile BaseReq lastShareRequest;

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

    /** For tests only: the user cancels the next share in WeChat instead of sending it. */
    public static synchronized void setNextShareCancelled() {
        sNextShareCancelled = true;
    }

    static synchronized boolean takeNextShareCancelled() {
        boolean cancelled = sNextShareCancelled;
        sNextShareCancelled = false;
        return cancelled;
    }

    static synchronized boolean takeNextPaymentPaid() {
        boolean paid = sNextPaymentPaid;
        sNextPaymentPaid = false;
        return paid;
    }
}
