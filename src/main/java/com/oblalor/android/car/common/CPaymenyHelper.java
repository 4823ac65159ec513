/*
 * Lets the user pay for an order by wallet balance, Alipay or WeChat, and reports the outcome
 * through CPaymenyListener. initPayDialog builds the method picker once and showDialog displays
 * it. A pick leads either to a balance dialog or to getPayInfo, whose server reply goes to
 * doSuccess, which hands off to doAlipay, doWXPay or doBalance. The WeChat result arrives later as
 * a broadcast, caught by a receiver that is registered before the request and removed in
 * onDestroy. The Activity must be a BaseActivity, because getPayInfo casts it to show a progress
 * dialog.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetThridpartPayUrlProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CNeedsOrderDetail;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.widget.CustomSelectItemDialog;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 支付封装
 */
public class CPaymenyHelper {
    public static final String TAG = "CPaymenyHelper";

    /**
     * Amount due and wallet balance for the balance option; both stay 0 until
     * setPayAccountAndBalance is called, and since 0 > 0 is false, the balance pick then opens the
     * confirm dialog.
     */
    private double mPayAccount;
    private double mBalance;

    private static final int INDEX_BALANCE = 0;
    private static final int INDEX_ALIPAY = 1;
    private static final int INDEX_WEIXIN = 2;

    /**
     * Used as a plain Context for dialogs and receivers, and cast to BaseActivity for the progress
     * dialog.
     */
    Activity mContext;
    private CustomSelectItemDialog mPayDialog;
    private CNeedsOrderDetail mNeedsOrder;
    /**
     * Non-null exactly while a receiver is registered; it guards against registering twice.
     */
    private WXPayBroadcastReceiver mReceiver;
    CPaymenyListener mPaymenyListener;
    private BalanceLackingListener balanceLackingListener;

    /**
     * success gets null for balance and Alipay and a text for WeChat; failed gets a message
     * string; cancel means the user backed out; ignore means the pay-later button was pressed.
     */
    public static interface CPaymenyListener {
        void success(Object reslt);

        void failed(Object reslt);

        void cancel();

        void ignore();
    }

    /**
     * 余额不足时的按钮监听接口
     */
    public interface BalanceLackingListener {
        /**
         * Called after the shortage dialog's ok (recharge) button has already dismissed the
         * dialog.
         */
        void onBalanceLackingOk();

        void onBalanceLackingCancel();
    }

    public void setBalanceLackingListener(BalanceLackingListener balanceLackingListener) {
        this.balanceLackingListener = balanceLackingListener;
    }

    public void setPaymenyListener(CPaymenyListener listener) {
        mPaymenyListener = listener;
    }

    /**
     * needOrder may be null; the Alipay and WeChat options and the balance confirm button then do
     * nothing except close their dialog.
     */
    public CPaymenyHelper(Activity context, CNeedsOrderDetail needOrder) {
        mContext = context;
        mNeedsOrder = needOrder;
    }

    /**
     * 设置需要支付的订单
     */
    public void setNeedsOrder(CNeedsOrderDetail needsOrder) {
        mNeedsOrder = needsOrder;
    }

    /**
     * 初始化支付对话框
     */
    public void initPayDialog() {
        // The picker is built once; later calls keep it. mNeedsOrder is read at click time, so
        // setNeedsOrder still takes effect afterwards.
        if (mPayDialog == null) {
            final List<CustomSelectItemDialog.CustomItem> data = new ArrayList<CustomSelectItemDialog.CustomItem>();
            data.add(new CustomSelectItemDialog.CustomItem(R.drawable.icon_wallet, mContext.getString(R.string.balance_pay)));
            data.add(new CustomSelectItemDialog.CustomItem(R.drawable.c_ic_zhifubao, mContext.getString(R.string.alipay)));
            data.add(new CustomSelectItemDialog.CustomItem(R.drawable.c_ic_weixin, mContext.getString(R.string.weixinpay)));
            mPayDialog = new CustomSelectItemDialog(mContext, "选择支付方式", data, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions follow the order the items were added above: 0 balance, 1 Alipay,
                    // 2 WeChat.
                    switch (position) {
                        case 0: // 余额支付
                            // Example: amount 30.0 with balance 20.0 opens the shortage dialog;
                            // 20.0 against 20.0 opens the confirm dialog.
                            if (mPayAccount > mBalance) {
                                showBalanceLacking();
                            } else {
                                showBalancePayDialog(mPayAccount, mBalance);
                            }

                            // The picker closes after each option, whichever follow-up dialog was
                            // opened.
                            mPayDialog.dismiss();
                            break;
                        case 1: // 支付宝
                            if (mNeedsOrder != null) {
                                getPayInfo(mNeedsOrder, "alipay");
                            }

                            mPayDialog.dismiss();
                            break;
                        case 2: // 微信
                            if (mNeedsOrder != null) {
                                // The receiver is registered before the request so the result
                                // broadcast can be caught; a second call does nothing if it is
                                // already registered.
                                registerWXPayReceiver();
                                getPayInfo(mNeedsOrder, "weixin");
                            }

                            mPayDialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }
            });

            // The bottom pay-later button closes the picker and reports ignore instead of any
            // payment result.
            mPayDialog.setTottomBtnText(mContext.getString(R.string.pay_later));
            mPayDialog.setBottomBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPayDialog.dismiss();
                    if (mPaymenyListener != null) {
                        mPaymenyListener.ignore();
                    }
                }
            });
        }
    }

    public void showDialog() {
        // Shows only a built picker that is not already showing and only while the activity is not
        // finishing.
        if (mPayDialog != null && !mPayDialog.isShow() && !mContext.isFinishing()) {
            mPayDialog.show();
        }
    }

    /**
     * Listens for the app-defined wxpay_response action; mReceiver doubles as the registered flag.
     */
    public void registerWXPayReceiver() {
        if (mReceiver == null && mContext != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.oblalor.android.car.wxpay_response");

            mReceiver = new WXPayBroadcastReceiver();
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Call from the host activity's teardown. Clearing mReceiver lets a later
     * registerWXPayReceiver register again.
     */
    public void onDestroy() {
        SLLog.d(TAG, "onDestroy");

        if (mReceiver != null && mContext != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }

        if (mPayDialog != null) {
            mPayDialog.dismiss();
        }
    }

    /**
     * 获取支付信息
     */
    public void getPayInfo(final CNeedsOrderDetail needsOrder, final String payType) {
        if (mContext != null) {
            ((BaseActivity) mContext).showProgressDialog(false);
        }

        // The amount sent is the order's pay_amount, not mPayAccount. payType is one of "alipay",
        // "weixin" or "balance", and doSuccess matches on the same string.
        CarWashController.getInstance().getPayInfoFromServer(LoginHelper.getInstance()
                .getLoginId(), needsOrder.order_id, needsOrder.pay_amount, payType, new BaseController.BaseCallBack<CreativeLifeGetThridpartPayUrlProtocol>() {
            @Override
            public void onSuccess(CreativeLifeGetThridpartPayUrlProtocol result) {
                // When the activity is finishing, the reply is dropped, so no payment starts and
                // no listener is called.
                if (mContext != null && !mContext.isFinishing()) {
                    BaseActivity base = (BaseActivity) mContext;
                    base.dismissProgressDialog();
                    doSuccess(result, payType);
                }
            }

            @Override
            public void onFail(CreativeLifeGetThridpartPayUrlProtocol result, int errNo) {
                ((BaseActivity) mContext).dismissProgressDialog();
                // After showing the error detail, the picker reopens so another method can be
                // tried.
                SLNotifyUtil.showToast(result.getErrorDetail());
                showDialog();
            }
        });
    }

    /**
     * 请求支付接口成功后继续操作
     */
    private void doSuccess(CreativeLifeGetThridpartPayUrlProtocol result, String payType) {
        // Status 0 dispatches on payType; a type that matches none of the three branches does
        // nothing.
        if (result.status == 0) {
            if (TextUtils.equals(payType, "alipay")) {
                // 支付宝支付
                doAlipay(result.payUrl);
            } else if (TextUtils.equals(payType, "weixin")) {
                // 微信支付
                doWXPay(result.payUrl);
            } else if (TextUtils.equals(payType, "balance")) {
                // 余额支付
                doBalance();
            }
        } else {
            SLNotifyUtil.showToast(result.getErrorDetail());
            // Every non-zero status shows the error text; only -100 leaves the picker closed.
            if (result.status != -100) {
                showDialog();
            }
        }
    }

    /**
     * For balance, a status-0 reply on its own is taken as success, reported with a null result.
     */
    private void doBalance() {
        if (mPaymenyListener != null) {
            mPaymenyListener.success(null);
        }
    }

    /**
     * 微信支付
     */
    private void doWXPay(String payUrl) {
        // The WeChat helper is initialised before checking for the app. When the app is present,
        // an intermediate page opens and payUrl is parsed as JSON into an order bean, which is
        // then sent. The final result comes later through WXPayBroadcastReceiver, not from here.
        WXPayHelper.getInstance().initWX(mContext);

        if (WXPayHelper.getInstance().checkWeixinApp()) {
            // 跳转中间层页面
            SLNavigation.startPage(mContext, null, "normal_page_wx_pay");

            WXPayHelper.WXOrderInfoBean bean = null;
            try {
                bean = WXPayHelper.getInstance().parserWeiXinRequestParam(payUrl);
                WXPayHelper.getInstance().sendPayReq(bean);
            } catch (JSONException e) {
                e.printStackTrace();
                if (mPaymenyListener != null) {
                    // A JSON parse error reports failure directly, because no request was sent.
                    mPaymenyListener.failed("支付失败");
                }
            }
        } else {
            // 未安装微信应用
            if (mPaymenyListener != null) {
                mPaymenyListener.failed("没有安装微信或者不支持支付功能");
            }
        }
    }

    /**
     * 支付宝支付
     */
    private void doAlipay(String payUrl) {
        // The result arrives through the callbacks below, not as a return value.
        AlipayHelper.getInstance().pay(mContext, payUrl, new PayTask.OnPayListener() {

            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                SLLog.d(TAG, "支付成功: resultStatus " + resultStatus + " memo " + memo + " result " + result);
                if (mPaymenyListener != null) {
                    mPaymenyListener.success(null);
                }
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                // resultStatus "6001" is treated as a user cancel and reported through cancel();
                // any other failure status is reported through failed.
                SLLog.d(TAG, "支付失败: resultStatus " + resultStatus + " memo " + memo + " result " + result);
                if (mPaymenyListener != null) {
                    // 6001: 用户取消
                    if ("6001".equals(resultStatus)) {
                        mPaymenyListener.cancel();
                    } else {
                        mPaymenyListener.failed("支付失败");
                    }
                }
            }
        });
    }

    /**
     * Turns the broadcast's result code into listener calls. The receiver stays registered after a
     * result until onDestroy.
     */
    private class WXPayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            SLLog.d(TAG, "action:" + action);

            // 是否是微信发过来的广播
            if ("com.oblalor.android.car.wxpay_response".equals(action)) {
                // A missing extra defaults to -1, which falls to the default branch and is
                // reported as a failure; 0 means success and -2 means cancel.
                int code = intent.getIntExtra("pay_result_code", -1);
                SLLog.d(TAG, "code:" + code);
                String resltStr = "";
                switch (code) {
                    case 0: // 支付成功
                        resltStr = "支付成功";
                        if (mPaymenyListener != null) {
                            mPaymenyListener.success(resltStr);
                        }
                        break;
                    case -2: // 支付取消
                        if (mPaymenyListener != null) {
                            mPaymenyListener.cancel();
                        }
                        break;

                    default:
                        resltStr = "支付失败";
                        if (mPaymenyListener != null) {
                            mPaymenyListener.failed(resltStr);
                        }
                        break;
                }
            }
        }
    }

    /**
     * 显示余额支付不足提示对话框
     */
    protected void showBalanceLacking() {
        // Both buttons close the dialog and then notify balanceLackingListener; no
        // CPaymenyListener callback fires here, so the host decides what follows.
        final Dialog dialog = SLNavigation.getCustomDialog(mContext, R.layout.dialog_balance_pay_lacking);

        // 取消按钮
        TextView cancel = (TextView) dialog.findViewById(R.id.txt_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (balanceLackingListener != null) {
                    balanceLackingListener.onBalanceLackingCancel();
                }
            }
        });

        // 充值按钮
        TextView ok = (TextView) dialog.findViewById(R.id.txt_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (balanceLackingListener != null) {
                    balanceLackingListener.onBalanceLackingOk();
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示余额充足时的支付对话框
     *
     * @param payAmount
     * @param balance
     */
    protected void showBalancePayDialog(double payAmount, double balance) {
        final Dialog dialog = SLNavigation.getCustomDialog(mContext, R.layout.dialog_balance_pay);

        // 支付金额
        TextView payAccountTV = (TextView) dialog.findViewById(R.id.tv_pay_account);
        // The double is joined into the text as is, so 20 appears as "20.0" and 20.5 as "20.5".
        String priceStr = "支付金额：" + payAmount + "元";
        payAccountTV.setText(priceStr);

        // 余额
        TextView balanceTV = (TextView) dialog.findViewById(R.id.tv_balance);
        String balanceStr = "账户余额：" + balance + "元";
        balanceTV.setText(balanceStr);

        // 取消按钮
        Button cancel = (Button) dialog.findViewById(R.id.btn_cancel1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling here reports cancel() and does not reopen the picker.
                dialog.dismiss();
                if (mPaymenyListener != null) {
                    mPaymenyListener.cancel();
                }
            }
        });

        // 确定按钮
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the request with type "balance"; success is reported only when
                // the reply has status 0. With no order set, the dialog just closes and nothing is
                // reported.
                if (mNeedsOrder != null) {
                    // 获取订单的支付信息
                    getPayInfo(mNeedsOrder, "balance");
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Call before the balance option is chosen, since the picker compares these two values at
     * click time.
     */
    public void setPayAccountAndBalance(double payAmount, double balance) {
        this.mPayAccount = payAmount;
        mBalance = balance;
    }
}
