// Stand-in for the Alipay SDK's PayTask (com.alipay.android.app.pay): billing. Written from the app's calls.
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers every payment unpaid: onPayFailed with result status "6001" (the user left without
 * paying), on the main thread. Only a test's own call to {@link #setNextPaymentPaid(boolean)} makes
 * the next payment answer onPaySuccess with status "9000"; a paid order is first told to the seller's server, as
 * Alipay does, by a POST of out_trade_no and trade_status to the notify_url of the order info.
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
        if (paid) {
            notifyPaid(orderInfo);
        }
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

    private static void notifyPaid(String orderInfo) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(field(orderInfo, "notify_url")).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            c.getResponseCode();
        } catch (IOException e) {
            Log.w("PayTask", "pay notice not delivered", e);
        }
    }

    private static String field(String orderInfo, String key) {
        Matcher m = Pattern.compile(key + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : "";
    }
}
