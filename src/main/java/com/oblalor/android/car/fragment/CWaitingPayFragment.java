/*
 * Shows one unpaid car-wash order and lets the user pay for it or cancel it. onCreateView builds
 * the views and shows the loading state. onActivityCreated reads the "needs_puid" and "matching"
 * arguments, wires the pay button and calls requestDetail. A successful detail response is kept in
 * mProtocol and drives addHeader, makeCNeedsOrderDetail, updateView and then the balance request.
 * pay hands mDetail and balance to CPaymenyHelper, so it depends on the detail request having
 * succeeded; balance stays 0 until the balance request has parsed a value.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.common.CPaymenyHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeCancelOrderProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol;
import com.oblalor.android.car.controller.model.UserAccountProtocol;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.CNeedsOrderDetail;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

public class CWaitingPayFragment extends BaseFragment {

    private SLActionBar mSlActionBar;

    private TextView mWashCarAddress;

    private TextView mWashCarTime;

    private TextView mWashCarNumber;

    private TextView mWashCarType;

    private TextView mWashCarPrice;

    private TextView mWashCarOnSale;

    private TextView mWashCarOnSaleText;

    private TextView mWashCarWashInterior;

    private TextView mWashCarWashInteriorPrice;

    private Button mBtnPay;

    /**
     * The fields that follow are package-private view and state references, filled by findViewById
     * or by the detail response.
     */
    LinearLayout lay_mode_container;

    ImageView img_sale_ads;

    TextView txt_sale_name, txt_sale_desc, txt_sale_price_now;

    RelativeLayout onSaleLayout;

    private String TAG = "CWaitingPayFragment";

    private View mNoDataContainer;

    /**
     * Image display options, built in onCreate and used by addHeader to load the product image.
     */
    DisplayImageOptions options;

    /**
     * Order model built from mProtocol by makeCNeedsOrderDetail and passed to the payment helper
     * in pay; null until the detail request succeeds.
     */
    CNeedsOrderDetail mDetail;

    /**
     * Created lazily on the first pay click, reused on later clicks, and released in onDestroy.
     */
    CPaymenyHelper mPaymenyHelper;

    /**
     * Built once on first use; showMessageDialog resets its texts and button listeners on every
     * call.
     */
    private Dialog mMsgDialog;

    /**
     * Order key from the "needs_puid" argument; when it is null, requestDetail sends nothing and
     * the loading view stays.
     */
    private String mNeedsPuid;

    /**
     * From the "matching" argument; on payment success, true also opens the order page.
     */
    private boolean mMatching;

    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * Latest detail response; null until the first successful request.
     */
    CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol mProtocol;

    /**
     * Account balance used by pay; stays 0 until getBalance parses a value, and keeps the old
     * value if parsing fails.
     */
    private double balance;

    private View mLayoutWashInterior;

    /**
     * Passed to the payment helper; OK jumps to the balance tab, and cancel does nothing.
     */
    private CPaymenyHelper.BalanceLackingListener balanceLackingListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches images in memory and on disk, shows a default sale picture when loading fails,
        // and decodes as RGB_565, which takes 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.c_bg_sale_default).bitmapConfig(Bitmap.Config.RGB_565).build();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Paid);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.c_unpaid_detail, container, false);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mSlActionBar.setTitle("待付款");
        // The right-hand action opens the cancel confirmation dialog and logs an analytics event.
        mSlActionBar.setConfirmText("取消订单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog("提示", "是否取消订单？", "确定");
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Paid_Cancel);
            }
        });
        mWashCarAddress = (TextView) root.findViewById(R.id.wash_car_address);
        mWashCarTime = (TextView) root.findViewById(R.id.wash_car_consume_time);
        mWashCarNumber = (TextView) root.findViewById(R.id.wash_car_number);
        mWashCarType = (TextView) root.findViewById(R.id.wash_car_type);
        mWashCarPrice = (TextView) root.findViewById(R.id.tv_wash_car_price);
        lay_mode_container = (LinearLayout) root.findViewById(R.id.lay_mode_container);
        mBtnPay = (Button) root.findViewById(R.id.btn_pay);
        mWashCarOnSale = (TextView) root.findViewById(R.id.on_sale);
        mWashCarOnSaleText = (TextView) root.findViewById(R.id.car_wash_on_sale_text);
        onSaleLayout = (RelativeLayout) root.findViewById(R.id.on_sale_layout);

        balanceLackingListener = new CPaymenyHelper.BalanceLackingListener() {
            @Override
            public void onBalanceLackingOk() {
                showBalance();
            }

            @Override
            public void onBalanceLackingCancel() {

            }
        };

        // The helper switches between the content, no-data and waiting views; loading() shows the
        // waiting view until the request answers.
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.container, R.id.nodata_container,
                R.id.lay_waiting_container);
        mDefaultLayoutLoadingHelper.loading();
        // Makes the no-data view a tap-to-retry target.
        initContainer(root);
        return root;
    }

    /**
     * Inflates the product card, appends it to lay_mode_container followed by a separator, then
     * fills it from mProtocol.productInfo. It is called only after a successful detail request, so
     * the card is added once per success.
     */
    public void addHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.c_publish_sale_promption, null);
        txt_sale_name = (TextView) root.findViewById(R.id.txt_name);
        txt_sale_desc = (TextView) root.findViewById(R.id.txt_desc);
        txt_sale_price_now = (TextView) root.findViewById(R.id.txt_price_now);
        img_sale_ads = (ImageView) root.findViewById(R.id.img_ads);
        mLayoutWashInterior = root.findViewById(R.id.layout_wash_interior);
        mWashCarWashInterior = (TextView) root.findViewById(R.id.wash_interior);
        mWashCarWashInteriorPrice = (TextView) root.findViewById(R.id.neishi_price);
        lay_mode_container.addView(root);
        root.findViewById(R.id.title_arrow).setVisibility(View.GONE);
        addSeperator(lay_mode_container, 0);
        // The image load starts only for a non-empty URL, so a missing URL leaves the layout's own
        // image in place.
        if (mProtocol != null) {
            txt_sale_name.setText(mProtocol.productInfo.title);
            String content = mProtocol.productInfo.content;
            txt_sale_desc.setText(content);
            txt_sale_price_now.setText(mProtocol.productInfo.payAmount);
            if (!TextUtils.isEmpty(mProtocol.productInfo.image)) {
                ImageLoader.getInstance().displayImage(mProtocol.productInfo.image, img_sale_ads, options);
            }
        }
    }

    /**
     * The dialog is created with null button handlers. Each call then sets new title, content and
     * click listeners, so Cancel only dismisses the dialog and the confirm button always dismisses
     * it and calls cancelOrder.
     */
    private void showMessageDialog(String title, String content, String confirmTxt) {
        if (mMsgDialog == null) {
            mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title, content, confirmTxt, true, null, null);
        }

        TextView txtTitle = (TextView) mMsgDialog.findViewById(R.id.txt_dialog_title);
        txtTitle.setText(title);

        TextView txtContent = (TextView) mMsgDialog.findViewById(R.id.txt_content);
        txtContent.setText(content);

        mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgDialog.dismiss();
            }
        });
        Button ok = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
        ok.setText(confirmTxt);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgDialog.dismiss();
                cancelOrder();
            }
        });
        mMsgDialog.show();
    }

    protected void addSeperator(LinearLayout parent, int leftMargin) {
        addSeperator(parent, leftMargin, 0);
    }

    /**
     * The separator is inflated without a parent, so its layout params are usually null; the
     * fallback is full width and 1 px high. Margins are given in dp and converted to px, except
     * for 0, which is used as is. Height is forced to 1 px in every case.
     */
    protected void addSeperator(LinearLayout parent, int leftMargin, int topMargin) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View seperator = inflater.inflate(R.layout.c_publish_seperator, null);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) seperator.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        }
        lp.leftMargin = leftMargin == 0 ? 0 : SLDisplayUtil.convertDpToPx(leftMargin);
        lp.topMargin = topMargin == 0 ? 0 : SLDisplayUtil.convertDpToPx(topMargin);
        lp.height = 1;
        parent.addView(seperator, lp);
    }

    /**
     * Opens home tab index 2 with target_key set to "target_balance", then closes this screen.
     */
    public void showBalance() {
        Bundle data = new Bundle();
        data.putString("target_key", "target_balance");
        SLNavigation.startHomeTab(getActivity(), 2, data, CHomeActivity.class);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be present, or these reads throw.
        mNeedsPuid = getArguments().getString("needs_puid");
        mMatching = getArguments().getBoolean("matching");
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        requestDetail();
    }

    private void requestDetail() {
        // Sends nothing unless the user is logged in and a puid was given; in that case the
        // loading view stays.
        if (LoginHelper.getInstance().isLogin() && mNeedsPuid != null) {
            CarWashController.getInstance().requestCreativeLifeGetNeedsOrderStatusDetailByWaitingForPay(mNeedsPuid,
                    new BaseController.BaseCallBack<CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol>() {
                        @Override
                        public void onSuccess(CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol protocol) {
                            // Drops the response once the fragment is no longer usable, so no view
                            // is touched after it is detached.
                            if (isInvalidFragment()) {
                                return;
                            }
                            mProtocol = protocol;
                            // The order matters: addHeader and updateView read mProtocol,
                            // makeCNeedsOrderDetail builds the mDetail that pay needs, and the
                            // balance is fetched last.
                            mDefaultLayoutLoadingHelper.showContent();
                            addHeader();
                            makeCNeedsOrderDetail();
                            updateView();
                            fetchData();
                            // 更新界面
                        }
                        @Override
                        public void onFail(CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol protocol, int errNo) {
                            if (isInvalidFragment()) {
                                return;
                            }
                            // The error view is the no-data container, which initContainer turns
                            // into a retry button.
                            mDefaultLayoutLoadingHelper.showError();
                        }
                    });
        }
    }

    /**
     * Copies the response into the order model used by the payment helper; the orderinfo fields
     * require mProtocol.orderinfo to be non-null.
     */
    protected void makeCNeedsOrderDetail() {
        mDetail = new CNeedsOrderDetail();
        mDetail.address = mProtocol.address;
        mDetail.car_number = mProtocol.carNumber;
        mDetail.carType = mProtocol.carType;
        mDetail.jobTime = mProtocol.jobTime;
        mDetail.needs_id = mProtocol.needsId;
        mDetail.needs_puid = mProtocol.needsPuid;
        mDetail.needsStatus = mProtocol.needsStatus;
        mDetail.needsStatusText = mProtocol.needsStatusText;
        mDetail.order_id = mProtocol.orderinfo.orderId;
        mDetail.pay_amount = mProtocol.orderinfo.payAmount;
        mDetail.service_latlng = mProtocol.serviceLatlng;
        mDetail.service_time_type = mProtocol.serviceTimeType;
        mDetail.washInterior = mProtocol.washInterior;
        mDetail.serviceType = mProtocol.serviceName;
        mDetail.pay_status = mProtocol.orderinfo.payStatus;
        mDetail.payStatusText = mProtocol.orderinfo.payStatusText;
    }

    public void fetchData() {
        getBalance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(TAG, "上一个界面已经关闭了");
    }

    /**
     * Fills the order views from mProtocol. The interior-cleaning row appears only for a non-empty
     * washInterior value, and an empty interior price is shown as "0".
     */
    public void updateView() {
        mWashCarTime.setText(mProtocol.jobTime);
        mWashCarAddress.setText(mProtocol.address);
        mWashCarNumber.setText(mProtocol.carNumber);
        mWashCarType.setText(mProtocol.carType);
        if (mProtocol.washInterior != null && mProtocol.washInterior.length() > 0) {
            mLayoutWashInterior.setVisibility(View.VISIBLE);
            mWashCarWashInterior.setText("是否清洗内饰：" + mProtocol.washInterior);
            if (!TextUtils.isEmpty(mProtocol.washInteriorPrice)) {
                mWashCarWashInteriorPrice.setText(mProtocol.washInteriorPrice);
            } else {
                mWashCarWashInteriorPrice.setText("0");
            }
        }
        //TODO 为什么有这么多显示
        if (mProtocol.orderinfo.coupons != null && mProtocol.orderinfo.coupons.length() > 0) {
            onSaleLayout.setVisibility(View.VISIBLE);
            mWashCarOnSaleText.setText("优惠券抵扣:");
            mWashCarOnSale.setText("  ￥ " + mProtocol.orderinfo.coupons);
        } else if (mProtocol.orderinfo.redPackage != null && mProtocol.orderinfo.redPackage.length() > 0) {
            onSaleLayout.setVisibility(View.VISIBLE);
            mWashCarOnSaleText.setText("红包抵扣:");
            mWashCarOnSale.setText("  ￥ " + mProtocol.orderinfo.redPackage);
        } else {
            onSaleLayout.setVisibility(View.GONE);
        }
        mWashCarPrice.setText("  ￥ " + mProtocol.orderinfo.payAmount);
        // The payable amount is drawn in orange (#ff5912).
        mWashCarPrice.setTextColor(Color.parseColor("#ff5912"));
    }

    /**
     * Shows a progress dialog, then asks the server to cancel this puid with the value 1. A status
     * of 0 counts as success: it shows a toast, posts RefreshOrderListEvent so order lists reload,
     * and closes the activity. Any other status, or a request failure, shows a failure toast. The
     * progress dialog is dismissed on both paths unless the fragment is no longer valid.
     */
    private void cancelOrder() {
        ((BaseActivity) getActivity()).showProgressDialog("");
        CarWashController.getInstance().getCancelOrderFromServer(mNeedsPuid, 1,
                new BaseController.BaseCallBack<CreativeLifeCancelOrderProtocol>() {
                    @Override
                    public void onSuccess(CreativeLifeCancelOrderProtocol response) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        if (response.status == 0) {
                            SLNotifyUtil.showToast("取消订单成功");
                            EventBus.getDefault().post(new RefreshOrderListEvent());
                            getActivity().finish();
                        } else {
                            SLNotifyUtil.showToast("取消订单失败");
                        }
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onFail(CreativeLifeCancelOrderProtocol protocol, int errNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        SLNotifyUtil.showToast("取消订单失败");
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }
                });
    }

    /**
     * Receives the payment outcome. On success with mMatching set, it first opens the order page
     * with a CNeedsEntity carrying the puid. Every success then posts RefreshOrderListEvent and
     * closes the activity. A failure toasts the object's text when one is given, cancel toasts a
     * notice, and ignore does nothing.
     */
    CPaymenyHelper.CPaymenyListener mPaymenyListener = new CPaymenyHelper.CPaymenyListener() {

        @Override
        public void success(Object obj) {
            SLLog.d(TAG, "支付成功");
            if (mMatching) {
                // Without an activity there is nothing to navigate from, so it returns early.
                if (getActivity() == null) { // TODO 这里需要处理一下，目前先直接返回，避免报错
                    return;
                }
                Bundle bundle = new Bundle();
                CNeedsEntity entity = new CNeedsEntity();
                entity.mNeedsPuid = mNeedsPuid;
                bundle.putSerializable("needs_entity", entity);
                SLNavigation.startPage(getActivity(), bundle, "normal_page_order");
                getActivity().finish();
            }
            EventBus.getDefault().post(new RefreshOrderListEvent());
            getActivity().finish();
        }

        @Override
        public void failed(Object obj) {
            if (obj != null) {
                SLNotifyUtil.showToast(obj.toString());
            }
        }

        @Override
        public void cancel() {
            SLNotifyUtil.showToast("取消支付");
        }

        @Override
        public void ignore() {

        }

    };

    /**
     * Releases the payment helper, and dismisses a showing dialog so it does not outlive the
     * activity window. It also posts RefreshOrderListEvent on every destroy, so order lists reload
     * even when nothing was paid or cancelled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPaymenyHelper != null) {
            mPaymenyHelper.onDestroy();
        }
        if (mMsgDialog != null && mMsgDialog.isShowing()) {
            mMsgDialog.dismiss();
        }
        EventBus.getDefault().post(new RefreshOrderListEvent());
    }

    /**
     * Reuses one helper but sets the order and listener again on every click, so the latest
     * mDetail is used. It then passes the amount and the current balance, sets the balance-lacking
     * listener, builds the pay dialog and shows it.
     */
    private void pay() {
        if (mPaymenyHelper == null) {
            mPaymenyHelper = new CPaymenyHelper(getActivity(), mDetail);
        }
        mPaymenyHelper.setNeedsOrder(mDetail);
        mPaymenyHelper.setPaymenyListener(mPaymenyListener);
        double payMount = 0;
        // Parses the amount text, e.g. "12.50" becomes 12.5; null or non-numeric text leaves 0.
        try {
            payMount = Double.parseDouble(mDetail.pay_amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPaymenyHelper.setPayAccountAndBalance(payMount, balance);
        mPaymenyHelper.setBalanceLackingListener(balanceLackingListener);
        mPaymenyHelper.initPayDialog();
        mPaymenyHelper.showDialog();

        CUmentUtil.addUmengEvent(CUmentEvent.C2_Paid_Buy);
    }

    /**
     * Asks the server for the user-center data and stores its balance. Empty text is skipped, and
     * text such as "abc" fails to parse and keeps the previous value. On request failure it shows
     * a parse-error toast and balance keeps its current value.
     */
    private void getBalance() {
        CarWashController.getInstance().requestCreativeLifeUserCenter(new BaseController.BaseCallBack<UserAccountProtocol>() {
            @Override
            public void onSuccess(UserAccountProtocol response) {
                if (isInvalidFragment()) {
                    return;
                }
                if (!TextUtils.isEmpty(response.balance)) {
                    try {
                        balance = Double.parseDouble(response.balance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(UserAccountProtocol protocol, int errorNo) {
                if (isInvalidFragment()) {
                    return;
                }
                SLNotifyUtil.showToast("数据解析失败");
            }
        });
    }

    /**
     * Tapping the no-data view shows loading again and repeats the detail request; nothing is
     * wired when the layout has no such view.
     */
    public void initContainer(View root) {
        mNoDataContainer = root.findViewById(R.id.nodata_container);
        if (mNoDataContainer != null) {
            mNoDataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDefaultLayoutLoadingHelper.loading();
                    requestDetail();
                }
            });
        }
    }
}
