// Stand-in for the Alipay SDK's PayTask (com.alipay.android.app.pay): billing. Written from the app's calls.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers every payment unpaid: onPayFailed with result status "6001" (the user left without
 * paying), on the main thread. Only a test's own call to {@link #setNextPaymentPaid(boolean)} makes
 * the next payment answer onPaySuccess with status "9000".
 */
public class PayTask {
    public interface OnPayListener {
        void onPaySuccess(Context context, String resultStatus, String memo, String result);

        void onPayFailed(Context context, String resultStatus, String memo, String result);
    }

    private static final String STATUS_PAID = "9000";
    private static final String STATUS_NOT_PAID = "6001";
    private static boolean sNextPaymentPaid;

    private final Activity activity;
    private final OnPayListener listener;

    public PayTask(Activity activity, OnPayListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** For tests only: makes the next payment answer paid. The app never calls this. */
    public static synchronized void setNextPaymentPaid(boolean paid) {
        sNextPaymentPaid = paid;
    }

    private static synchronized boolean takeNextPaymentPaid() {
        boolean paid = sNextPaymentPaid;
        sNextPaymentPaid = false;
        return paid;
    }

    public void pay(final String orderInfo) {
        final boolean paid = takeNextPaymentPaid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaySuccess(activity, STATUS_PAID, "", orderInfo);
                } else {
                    listener.onPayFailed(activity, STATUS_NOT_PAID, "", orderInfo);
                }
            }
        });
    }
}
