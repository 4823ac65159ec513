/*
 * Loads the count cards the logged-in user can buy, shows them as selectable rows, and opens a
 * dialog to choose Alipay or WeChat Pay and enter an invite code. A row click stores puId,
 * cardInfo and priceInfo, which the pay dialog and the purchase request read later. payInfo
 * creates the order on the server and passes its payUrl to the chosen payment client. Alipay
 * reports back through a listener and WeChat through a broadcast caught by WXPayBroadcastReceiver.
 * Both success paths end in showSuccessDialog, which reads the order response kept in
 * buyCardSuccessEntity.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.android.app.pay.PayTask;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.AlipayHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.common.WXPayHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.BuyCountCardEntity;
import com.oblalor.android.car.controller.model.CreativeLifeBuyCardsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeConsumeCardsListProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.ExpandableTextView;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 想要购买次卡界面
 */
public class BuyCountCardFragment extends BaseFragment implements OnClickListener {

    /**
     * Values of selectedPayInfo: the pay dialog checks the matching icon, and its OK button maps 1
     * to "alipay" and 2 to "weixin".
     */
    private static final int PAY_ZHI_FU_BAO = 1;
    private static final int PAY_WEI_XIN = 2;
    /**
     * Kept from onCreateView so that fillData can inflate one row per card.
     */
    private LayoutInflater layoutInflater;
    private LinearLayout countCardItemContainer;
    /**
     * Set in payInfo's success callback; showSuccessDialog builds its texts and counts from it.
     */
    private CreativeLifeBuyCardsProtocol buyCardSuccessEntity;
    /**
     * userId is taken from LoginHelper in getData and reused by payInfo; cardInfo and priceInfo
     * come from the clicked row and are shown in the pay dialog.
     */
    private String userId, cardInfo, priceInfo;
    /**
     * Non-null only while registered; registerWXPayReceiver and onDestroyView both treat null as
     * "not registered".
     */
    private WXPayBroadcastReceiver wxPayReceiver;
    private String puId;
    /**
     * Defaults to Alipay and keeps the last choice across reopenings of the pay dialog.
     */
    private int selectedPayInfo = PAY_ZHI_FU_BAO;
    private TextView mSubmitBtn;
    /**
     * getData switches between these views: waitLayout while loading, nodataLayout on failure
     * (tapping it retries), noData for an empty list, and svData with mSubmitBtnLayout when cards
     * exist.
     */
    private View nodataLayout, waitLayout, mSubmitBtnLayout, svData, noData;
    /**
     * May be null; when set, it receives the remaining card counts and handles the jump after a
     * successful purchase.
     */
    private CCountCardFragment cCountCardFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        // 加载布局文件
        View v = inflater.inflate(R.layout.c_buy_count_card, container, false);
        mSubmitBtn = (TextView) v.findViewById(R.id.txt_submit);
        mSubmitBtn.setOnClickListener(this);
        countCardItemContainer = (LinearLayout) v.findViewById(R.id.count_card_item_container);

        nodataLayout = v.findViewById(R.id.nodata_container);
        nodataLayout.setOnClickListener(this);
        waitLayout = v.findViewById(R.id.lay_waiting_container);
        mSubmitBtnLayout = v.findViewById(R.id.ll_txt_submit);
        svData = v.findViewById(R.id.sv_data);
        noData = v.findViewById(R.id.no_data);
        // The load starts at once, so every view it toggles must already be looked up above.
        getData();
        return v;
    }

    /**
     * Must be set before the list arrives for the counts to be forwarded; null skips both uses.
     */
    public void setCountCardFragment(CCountCardFragment cCountCardFragment) {
        this.cCountCardFragment = cCountCardFragment;
    }

    /**
     * Without a login, shows a toast and finishes the host activity without sending a request.
     * Otherwise it shows only the waiting layout while the card list is fetched.
     */
    private void getData() {
        if (!LoginHelper.getInstance().isLogin()) {
            SLNotifyUtil.showToast("请先登录");
            getActivity().finish();
        } else {
            waitLayout.setVisibility(View.VISIBLE);
            nodataLayout.setVisibility(View.GONE);
            noData.setVisibility(View.GONE);
            mSubmitBtnLayout.setVisibility(View.GONE);
            userId = LoginHelper.getInstance().getLoginId();
            CarWashController.getInstance().getCreativeLifeConsumeCardsList(userId, new BaseController.BaseCallBack<CreativeLifeConsumeCardsListProtocol>() {
                @Override
                public void onSuccess(CreativeLifeConsumeCardsListProtocol mProtocol) {
                    // The response can arrive after the fragment is gone, so views are touched
                    // only while isInvalidFragment is false.
                    if (!isInvalidFragment()) {
                        if (mProtocol.countCardEntityList != null &&
                                mProtocol.countCardEntityList.size() > 0) {
                            mSubmitBtnLayout.setVisibility(View.VISIBLE);
                            svData.setVisibility(View.VISIBLE);
                            fillData(mProtocol);
                            // Both counts must be present; if either is null, no update is sent.
                            if (cCountCardFragment != null && null != mProtocol.leftCountCardNum && null != mProtocol.currentCityLeftCountCardNum) {
                                cCountCardFragment.setLeftCountCardNum(mProtocol.leftCountCardNum, mProtocol.currentCityLeftCountCardNum);
                            }
                        } else {
                            // A null or empty list shows the empty view, and the submit area stays
                            // hidden.
                            noData.setVisibility(View.VISIBLE);
                        }
                        waitLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFail(CreativeLifeConsumeCardsListProtocol mProtocol, int error_no) {
                    if (!isInvalidFragment()) {
                        nodataLayout.setVisibility(View.VISIBLE);
                        waitLayout.setVisibility(View.GONE);
                        svData.setVisibility(View.GONE);
                        // Error -2 is handled as a login problem: the login page opens on top of
                        // the retry layout.
                        if (error_no == -2) {
                            gotoLoginPage(BuyCountCardFragment.this);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Submit opens the pay dialog and records an analytics event; tapping the failure layout
        // repeats the whole load.
        switch (v.getId()) {
            case R.id.txt_submit:
                showPayDialog();
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Card_Buy);
                break;
            case R.id.nodata_container:
                getData();
                break;

            default:
                break;
        }
    }

    /**
     * 请求购买次卡后 吊起相应的支付APP进行处理
     *
     * @param payType 支付类型
     */
    private void payInfo(final String payType, final String inviteCode) {
        // The host must be a BaseActivity. Its progress dialog stays up until either callback
        // dismisses it.
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgressDialog(false);
        CarWashController.getInstance().requestCreativeLifeBuyCards(userId, puId, payType, inviteCode, new BaseController.BaseCallBack<CreativeLifeBuyCardsProtocol>() {
            @Override
            public void onSuccess(CreativeLifeBuyCardsProtocol mProtocol) {
                if (!isInvalidFragment()) {
                    activity.dismissProgressDialog();
                    // payType comes from the pay dialog; the returned payUrl goes to the matching
                    // client, and any other type launches none.
                    if (TextUtils.equals("weixin", payType)) {
                        weixinPay(mProtocol.payUrl);
                    } else if (TextUtils.equals("alipay", payType)) {
                        aliPay(mProtocol.payUrl);
                    }
                    // Stored after the client is launched; the success dialog later reads its
                    // texts from here.
                    buyCardSuccessEntity = mProtocol;
                }
            }

            @Override
            public void onFail(CreativeLifeBuyCardsProtocol mProtocol, int error_no) {
                if (!isInvalidFragment()) {
                    // This failure is for the order request itself, before any payment client is
                    // involved.
                    SLNotifyUtil.showToast("支付失败");
                    activity.dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 接收微信支付结果的广播
     */
    private class WXPayBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled. A missing result extra defaults to -1, which falls
            // through to the error dialog.
            if ("com.oblalor.android.car.wxpay_response".equals(action)) {
                int payResultCode = intent.getIntExtra("pay_result_code", -1);
                switch (payResultCode) {
                    case 0:
                        showSuccessDialog();
                        break;
                    case -2:
                        // 用户取消支付
                        return;
                    default:
                        showErrDialog();
                        break;
                }
            }
        }
    }

    /**
     * 注册微信支付回调的广播
     */
    public void registerWXPayReceiver() {
        // Registers at most once per view lifetime, so repeated WeChat attempts reuse one receiver
        // until onDestroyView removes it.
        if (wxPayReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.oblalor.android.car.wxpay_response");
            wxPayReceiver = new WXPayBroadcastReceiver();
            getActivity().registerReceiver(wxPayReceiver, filter);
        }
    }

    /**
     * 拉微信客户端进行付款
     */
    public void weixinPay(String orderInfo) {
        // The helper is initialised with the current activity on every call, before checking
        // whether the WeChat app can pay.
        WXPayHelper.getInstance().initWX(getActivity());
        if (WXPayHelper.getInstance().checkWeixinApp()) {
            // The WeChat pay page is opened before the order text is parsed as JSON. A parse error
            // then shows a toast and no request is sent.
            SLNavigation.startPage(getActivity(), null, "normal_page_wx_pay");
            try {
                WXPayHelper.WXOrderInfoBean orderInfoBean = WXPayHelper.getInstance().parserWeiXinRequestParam(orderInfo);
                WXPayHelper.getInstance().sendPayReq(orderInfoBean);
            } catch (JSONException e) {
                e.printStackTrace();
                SLNotifyUtil.showToast("支付失败");
            }
        } else {
            SLNotifyUtil.showToast("没有安装微信或者不支持支付功能");
        }
    }

    /**
     * 拉支付宝客户端进行付款
     */
    public void aliPay(String orderInfo) {

        // On success the Alipay listener shows the success dialog; on failure it only shows a
        // toast, with no retry dialog as WeChat has.
        AlipayHelper.getInstance().pay(getActivity(), orderInfo, new PayTask.OnPayListener() {

            @Override
            public void onPaySuccess(Context context, String resultStatus, String memo, String result) {
                showSuccessDialog();
            }

            @Override
            public void onPayFailed(Context context, String resultStatus, String memo, String result) {
                SLNotifyUtil.showToast("支付失败");
            }

        });

    }

    /**
     * 支付成功提示框
     */
    protected void showSuccessDialog() {
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_buy_count_card_success_dialog, false);
        mMsgDialog.findViewById(R.id.txt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // WHERE_FROM is static on CCountCardFragment. With 1, the activity returns
                // RESULT_OK and finishes; with 0 and a linked fragment, that fragment jumps to the
                // "my" page. Any other value only dismisses the dialog.
                if (CCountCardFragment.WHERE_FROM == 1) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                } else if (CCountCardFragment.WHERE_FROM == 0 && cCountCardFragment != null) {
                    cCountCardFragment.jumpToMyPage();
                }
                mMsgDialog.dismiss();
            }
        });

        TextView messageTextView = (TextView) mMsgDialog.findViewById(R.id.dialog_content);
        TextView validDate = (TextView) mMsgDialog.findViewById(R.id.dialog_valid_date);
        // The validity line is set only when all three texts are non-empty. For example, "Valid
        // until {{expiresTime}}" with expiresTime "T" and popLastText "enjoy" becomes "Valid until
        // T,enjoy".
        if (!TextUtils.isEmpty(buyCardSuccessEntity.timePopText) && !TextUtils.isEmpty(buyCardSuccessEntity.expiresTime) && !TextUtils.isEmpty(buyCardSuccessEntity.popLastText)) {
            validDate.setText(buyCardSuccessEntity.timePopText.replace("{{expiresTime}}", buyCardSuccessEntity.expiresTime) + "," + buyCardSuccessEntity.popLastText);
        }
        // popText is split on every {{word}} placeholder, and exactly three pieces are required.
        // "Bought {{a}} plus {{b}} free" gives "Bought ", " plus " and " free", which wrap
        // consumeNumber and presentConsumeNumber in orange. If the text ends with a placeholder,
        // split drops the trailing empty piece, and the message keeps its layout text.
        String[] titleArray = buyCardSuccessEntity.popText.split("\\{\\{\\w+\\}\\}");
        if (null != titleArray && titleArray.length == 3) {
            messageTextView.setText(Html.fromHtml("<font color=#252729>" + titleArray[0] + "</font>" + "<font color=#ff5912>" + buyCardSuccessEntity.consumeNumber + "</font>" + "<font color=#252729>" + titleArray[1] + "</font>"
                    + "<font color=#ff5912>" + buyCardSuccessEntity.presentConsumeNumber + "</font>" + "<font color=#252729>" + titleArray[2] + "</font>"));
        }
        mMsgDialog.show();
    }

    /**
     * 微信支付错误提示框
     */
    protected void showErrDialog() {
        // OK reopens the pay dialog for another attempt, while cancel only closes. Both buttons
        // dismiss this dialog.
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_balance_err_dialog);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_ok:
                        showPayDialog();
                        break;
                    default:
                        break;
                }
                mMsgDialog.dismiss();
            }
        };
        TextView success = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        TextView cancel = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
        success.setOnClickListener(l);
        cancel.setOnClickListener(l);
        mMsgDialog.show();
    }

    /**
     * 显示支付购买弹出框
     */
    private void showPayDialog() {
        // A new dialog is built on each call and shows the title and price of the last clicked
        // row.
        final Dialog mDialog = new Dialog(getActivity(), R.style.CustomDialog);
        View dialogLayout = View.inflate(getActivity(), R.layout.buy_count_card_dialog, null);
        mDialog.setContentView(dialogLayout);

        final EditText editText = (EditText) mDialog.findViewById(R.id.invite);
        final ImageView zhifubaoImage = (ImageView) dialogLayout.findViewById(R.id.zhi_fu_bao_image_click);
        final ImageView weixinImage = (ImageView) dialogLayout.findViewById(R.id.wei_xin_image_click);
        TextView cardView = (TextView) dialogLayout.findViewById(R.id.card_info);
        cardView.setText(cardInfo);
        TextView priceView = (TextView) dialogLayout.findViewById(R.id.amount);
        final View okView = dialogLayout.findViewById(R.id.lay_ok);
        priceView.setText("￥" + priceInfo);
        dialogLayout.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        // The icons start out reflecting the last choice, because selectedPayInfo outlives the
        // dialog.
        switch (selectedPayInfo) {
            case PAY_ZHI_FU_BAO:
                zhifubaoImage.setImageResource(R.drawable.icon_checked);
                weixinImage.setImageResource(R.drawable.icon_unchecked);
                break;
            case PAY_WEI_XIN:
                zhifubaoImage.setImageResource(R.drawable.icon_unchecked);
                weixinImage.setImageResource(R.drawable.icon_checked);
                break;
        }
        // Tapping an icon changes selectedPayInfo immediately, and the choice is kept even if the
        // dialog is cancelled.
        zhifubaoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayInfo = PAY_ZHI_FU_BAO;
                zhifubaoImage.setImageResource(R.drawable.icon_checked);
                weixinImage.setImageResource(R.drawable.icon_unchecked);
            }
        });
        weixinImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPayInfo = PAY_WEI_XIN;
                zhifubaoImage.setImageResource(R.drawable.icon_unchecked);
                weixinImage.setImageResource(R.drawable.icon_checked);
            }
        });
        // Reads the invite text and starts the order. For WeChat the receiver is registered before
        // the request, so the payment result broadcast has a listener.
        okView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = editText.getText().toString();
                switch (selectedPayInfo) {
                    case PAY_ZHI_FU_BAO:
                        payInfo("alipay", text);
                        break;
                    case PAY_WEI_XIN:
                        registerWXPayReceiver();
                        payInfo("weixin", text);
                        break;
                }
            }
        });
        mDialog.show();
    }

    /**
     * Called from every row click, so choosing a card makes submit usable and turns its text
     * white.
     */
    public void enableSubmitTextView() {
        mSubmitBtn.setTextColor(Color.parseColor("#FFFFFF"));
        mSubmitBtn.setEnabled(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered together with the view and the field reset to null, so a
        // later registerWXPayReceiver registers it again.
        if (wxPayReceiver != null) {
            getActivity().unregisterReceiver(wxPayReceiver);
            wxPayReceiver = null;
        }
    }

    public void fillData(CreativeLifeConsumeCardsListProtocol mProtocol) {
        // Clearing first keeps rows from being duplicated when a retry fills the list again.
        countCardItemContainer.removeAllViews();
        ArrayList<BuyCountCardEntity> items = mProtocol.countCardEntityList;
        if (items != null && items.size() > 0) {
            for (int i = 0, size = items.size(); i < size; i++) {
                final BuyCountCardEntity puItem = items.get(i);
                final View item = layoutInflater.inflate(R.layout.c_buy_count_card_item, null);
                // The row carries its own entity in its tag, and the click handler reads the
                // selection back from there.
                item.setTag(puItem);
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecks every row before checking this one, so at most one row appears
                        // selected.
                        cleanSelected();
                        enableSubmitTextView();
                        ((ImageView) item.findViewById(R.id.image_click)).setImageResource(R.drawable.icon_checked);
                        BuyCountCardEntity customerEntity = (BuyCountCardEntity) item.getTag();
                        puId = customerEntity.puid;
                        cardInfo = customerEntity.getTitle();
                        priceInfo = customerEntity.price;
                    }
                });
                TextView titleTextView = (TextView) item.findViewById(R.id.txt_title);
                TextView subTitleTextView = (TextView) item.findViewById(R.id.txt_sub_title);
                TextView txtValidTime = (TextView) item.findViewById(R.id.txt_valid_time);
                TextView txtPrice = (TextView) item.findViewById(R.id.txt_price);
                ExpandableTextView cityTv = (ExpandableTextView) item.findViewById(R.id.item_card_citys);
                // The city line is filled only when cityNames is non-null.
                if (puItem.cityNames != null) {
                    cityTv.setText("适用城市：" + puItem.cityNames);
                }
                if (!TextUtils.isEmpty(puItem.consumeNumber)) {
                    titleTextView.setText("标准洗" + puItem.consumeNumber + "次");
                }
                // The gift line is blanked when presentConsumeNumber is empty or "0"; "3" gives
                // the gift text with 3.
                if (!TextUtils.isEmpty(puItem.presentConsumeNumber) && !TextUtils.equals(puItem.presentConsumeNumber, "0")) {
                    subTitleTextView.setText("赠" + puItem.presentConsumeNumber + "次");
                } else {
                    subTitleTextView.setText("");
                }
                txtValidTime.setText(puItem.expiresTime);
                if (!TextUtils.isEmpty(puItem.price)) {
                    // Drops a ".00" fraction: "39.00" shows as ￥39, "39.50" stays ￥39.50, and "39"
                    // has no fraction and stays ￥39.
                    String[] floatTypeSplitArray = puItem.price.split("\\.");
                    if (floatTypeSplitArray.length > 1 && "00".equals(floatTypeSplitArray[1])) {
                        txtPrice.setText("￥" + floatTypeSplitArray[0]);
                    } else {
                        txtPrice.setText("￥" + puItem.price);
                    }
                }
                countCardItemContainer.addView(item);
            }
        }
    }

    /**
     * Each child was inflated from the same row layout, so every one has an image_click icon to
     * reset to unchecked.
     */
    private void cleanSelected() {
        int size = countCardItemContainer.getChildCount();
        for (int i = 0; i < size; i++) {
            ImageView selectedImageView = (ImageView) countCardItemContainer.getChildAt(i).findViewById(R.id.image_click);
            selectedImageView.setImageResource(R.drawable.icon_unchecked);
        }
    }
}
