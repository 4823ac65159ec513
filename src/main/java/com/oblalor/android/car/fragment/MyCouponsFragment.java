/*
 * Shows the signed-in user's coupon list with pull-to-refresh and lets them redeem a numeric
 * exchange code. getData fetches the whole list into the field list, which the adapter reads
 * directly after refreshView hands it over, and refreshView switches between the list and the
 * no-result layout. DefaultLayoutLoadingHelper shows the waiting, content or error state around
 * each fetch. Submitting a code goes through creativeSpecial, whose success shows either the
 * success dialog or a toast and then reloads the list. When the fragment is opened with
 * IS_FROM_QRCODE set, the first non-empty load shows the success dialog for the first coupon,
 * once.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.controller.model.CreativeLifeExchangeSpecialProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSpecialListProtocol;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.ExpandableTextView;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

/**
 * 兑换券
 *
 */
public class MyCouponsFragment extends BaseFragment {
    private SLActionBar mSlActionBar;
    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private LinearLayout noResultLayout;
    private CouponsAdapter couponsAdapter;
    private TextView submitTextView;
    private EditText codeEditText;

    /**
     * Argument key read in onCreate; a true value makes the first non-empty list load open the
     * success dialog for list.get(0).
     */
    public static final String IS_FROM_QRCODE = "is_from_qrcode";

    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;

    /**
     * Set back to false right after that dialog is shown, so later reloads from pull-to-refresh or
     * dialog closing never show it again.
     */
    private boolean isFromQRCode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromQRCode = getArguments().getBoolean(IS_FROM_QRCODE, false);
        // Without a login, the login page is opened and the hosting activity is finished.
        if (!LoginHelper.getInstance().isLogin()) {
            gotoLoginPage(this);
            this.getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Coupon);
        View contentView = inflater.inflate(R.layout.c_coupons, container, false);

        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        // The shared listener dispatches on view id, so the back image, the right-hand instruction
        // text and the submit text all go through it.
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("优惠券");
        mSlActionBar.setConfirmText("使用说明",listener);

        // 列表
        mPullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_list);
        noResultLayout = (LinearLayout) contentView.findViewById(R.id.no_reslut_layout);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();

        submitTextView = (TextView) contentView.findViewById(R.id.txt_submit);
        codeEditText = (EditText) contentView.findViewById(R.id.txt_code);
        submitTextView.setOnClickListener(listener);

        couponsAdapter = new CouponsAdapter(getActivity());
        mListView.setDivider(null);


        mListView.setAdapter(couponsAdapter);

        // Only pull-down refresh is enabled; there is no paging, since getData always reloads the
        // whole list.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        // The list is still empty here, so this shows the no-result layout until the first load
        // fills it.
        refreshView();

        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(contentView, R.id.lay_data_container, R.id.nodata_container,
                R.id.lay_waiting_container);
        // Starts in the waiting state; getData's callbacks switch it to content or error.
        defaultLayoutLoadingHelper.loading();

        // Retry command for the error state: show waiting again and repeat the same fetch.
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                getData();
            }
        });


        getData();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Coupon_Return);
    }

    /**
     * Does nothing once the fragment has no activity, since the dialog needs one; both dialog
     * buttons only dismiss it.
     */
    protected void showErrDialog(String errorInfo) {
        if (getActivity() != null) {
            final Dialog mMsgDialog;
            mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_coupon_err_dialog);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //关闭操作
                    mMsgDialog.dismiss();
                }
            };
            TextView title = (TextView) mMsgDialog.findViewById(R.id.message);
            TextView cancelText = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
            TextView surText = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
            cancelText.setOnClickListener(listener);
            surText.setOnClickListener(listener);
            title.setText(errorInfo);
            mMsgDialog.show();
        }
    }

    /**
     * Reached only from success callbacks that have already passed the isInvalidFragment check, so
     * getActivity is used here without a null check.
     */
    protected void showSuccessDialog(final CouponEntity couponEntity) {

        final Dialog mMsgDialog;
        mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.dialog_coupon_exchange_success);


        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    // Use the coupon now: a coupon whose isBiaoZhun is true opens the publish page
                    // with a title and the coupon itself, any other opens the sale promotion page
                    // with an empty bundle, and the activity finishes in both cases.
                    case R.id.txt_ok:
                        codeEditText.setText("");
                        mMsgDialog.dismiss();
                        Bundle publishBundle = new Bundle();

                        if (couponEntity.isBiaoZhun()) {
                            publishBundle.putString("title", "上门洗车");
                            publishBundle.putSerializable("coupon", couponEntity);
                            SLNavigation.startPage(getActivity(), publishBundle, "normal_page_publish");
                        } else {
                            SLNavigation.startPage(getActivity(), publishBundle, "normal_page_sale_promotion");
                        }
                        getActivity().finish();
                        break;
                    // Stay on this page: clear the code, show the waiting state and reload the
                    // list.
                    case R.id.txt_cancel:
                        codeEditText.setText("");
                        mMsgDialog.dismiss();
                        defaultLayoutLoadingHelper.loading();
                        getData();
                        break;

                }

            }
        };

        TextView title = (TextView) mMsgDialog.findViewById(R.id.message);
        TextView info = (TextView) mMsgDialog.findViewById(R.id.txt_info);
        TextView cancelText = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        TextView surText = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
        cancelText.setOnClickListener(listener);
        surText.setOnClickListener(listener);

        // Builds 成功兑换, the price, then 元, with only the price in the accent color; for price "20"
        // the line reads 成功兑换20元 with 20 highlighted.
        title.setText(Html.fromHtml("<font color=#252729>成功兑换</font><font color=#ff5912>" + couponEntity.price + "</font>" + "<font color=#252729>元</font>"));
        info.setText(couponEntity.timeText);


        mMsgDialog.show();

        // Runs on every close of the dialog, including the dismiss calls in the button listener
        // above, and reloads the list in the waiting state.
        mMsgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeEditText.setText("");
                mMsgDialog.dismiss();
                defaultLayoutLoadingHelper.loading();
                getData();
            }
        });

    }

    /**
     * Sends the entered code to the exchange request; results are ignored once isInvalidFragment
     * reports true.
     */
    private void creativeSpecial(String couponNo) {


        CarWashController.getInstance().requestCreativeLifeExchangeSpecial(couponNo, new BaseController.BaseCallBack<CreativeLifeExchangeSpecialProtocol>() {

            @Override
            public void onSuccess(CreativeLifeExchangeSpecialProtocol result) {
                if (isInvalidFragment()) {
                    return;
                }
                // A missing result or coupon shows an error dialog and returns before the reload,
                // so the list and keyboard stay as they were.
                if (result == null || result.couponEntity == null) {
                    // 数据异常
                    showErrDialog("数据异常");
                    return;
                }

                // Only coupons for which isNormalCoupon is true get the dialog that offers to use
                // them right away; others get a toast. Both paths then reload the list and hide
                // the keyboard.
                if (result.couponEntity.isNormalCoupon()) {

                    showSuccessDialog(result.couponEntity);
                } else {
                    SLNotifyUtil.showToast("兑换成功");
                }

                getData();
                hideKeyBoard();
            }

            @Override
            public void onFail(CreativeLifeExchangeSpecialProtocol result, int errorCode) {

                if (isInvalidFragment()) {
                    return;
                }
                // Prefers the error detail carried by the response and falls back to a fixed
                // message when there is none.
                if (result != null) {
                    showErrDialog(result.getErrorDetail());
                } else {
                    showErrDialog("兑换失败！");
                }
            }


        });
    }


    /**
     * Fetches the full coupon list, passing null as the request argument; called on first view,
     * pull-to-refresh, retry, dialog close and after an exchange.
     */
    public void getData() {

        CarWashController.getInstance().requestCreativeLifeSpecialList(null, new BaseController.BaseCallBack<CreativeLifeSpecialListProtocol>() {
            @Override
            public void onSuccess(CreativeLifeSpecialListProtocol couponsProtocol) {

                if (isInvalidFragment()) {
                    return;
                }

                // Clearing first makes the list mirror only the latest response; an empty response
                // leaves it empty and refreshView shows the no-result layout.
                list.clear();

                if (!couponsProtocol.list.isEmpty()) {
                    list.addAll(couponsProtocol.list);
                }
                defaultLayoutLoadingHelper.showContent();
                refreshView();
                // Example: opened from a QR code with two coupons returned, the dialog shows the
                // first one and the flag is cleared; with zero coupons the flag stays set for the
                // next load.
                if (isFromQRCode && !list.isEmpty()) {

                    showSuccessDialog(list.get(0));
                    isFromQRCode =false;
                }

            }

            @Override
            public void onFail(CreativeLifeSpecialListProtocol result, int errorCode) {
                if (isInvalidFragment()) {
                    return;
                }
                // Error code -2 sends the user to the login page and skips the error layout.
                if (errorCode == -2) {
                    gotoLoginPage(MyCouponsFragment.this);
                    return;
                }

                refreshView();
                defaultLayoutLoadingHelper.showError();
            }
        });
    }

    /**
     * Handles the action bar back image, the instruction text and the exchange submit button,
     * chosen by view id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_title_left:
                    getActivity().finish();
                    break;
                case R.id.txt_title_right:
                    SLNavigation.startPage(getActivity(), null, "normal_page_my_coupons_instruction");
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Coupon_instruction);
                    break;
                case R.id.txt_submit:
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Coupon_Exchange);
                    String code = codeEditText.getText().toString();

                    // The code must be non-empty and digits only before any request is sent; for
                    // example, "12a4" stops at the second toast and "1234" goes to
                    // creativeSpecial.
                    if (TextUtils.isEmpty(code)) {
                        SLNotifyUtil.showToast("优惠券兑换码不能为空");

                        return;
                    }

                    if (!TextUtils.isDigitsOnly(code)) {
                        SLNotifyUtil.showToast("优惠券兑换码必须是数字");

                        return;
                    }

                    creativeSpecial(code);
                    break;
            }
        }
    };

    /**
     * Chooses between the no-result layout and the list by whether list is empty; only the
     * non-empty branch hands list to the adapter, notifies it and calls onRefreshComplete.
     */
    public void refreshView() {
        if (list.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
            mPullToRefreshList.setVisibility(View.GONE);
        } else {
            mPullToRefreshList.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            couponsAdapter.setDatas(list);
            couponsAdapter.notifyDataSetChanged();
            mPullToRefreshList.onRefreshComplete();
        }

    }

    /**
     * Binds CouponEntity items to c_coupon_item rows, reusing row views through CViewHolder tags.
     */
    public class CouponsAdapter extends BaseAdapter {

        Context mContext;
        protected LayoutInflater mInflater;
        ArrayList<CouponEntity> mDatas;

        public CouponsAdapter(Context mContext) {
            this.mContext = mContext;
            // The string is the value of Context.LAYOUT_INFLATER_SERVICE.
            mInflater = (LayoutInflater) mContext.getSystemService("layout_inflater");
            this.mDatas = new ArrayList<CouponEntity>();
        }

        /**
         * Keeps the given list itself rather than a copy, so after the first call it is the
         * fragment's list field and later clears or additions show once notifyDataSetChanged runs.
         */
        public void setDatas(ArrayList<CouponEntity> datas) {
            mDatas = datas;
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CViewHolder viewHolder;

            // Only a fresh row is inflated and has its views looked up; a recycled row brings its
            // holder back through its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_coupon_item, null);

                viewHolder = new CViewHolder();

                viewHolder.layout = convertView.findViewById(R.id.coupons_list_rl);
                viewHolder.couponNameTextView = (TextView) convertView.findViewById(R.id.txt_coupon_name);
                viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
                viewHolder.summaryTextView = (TextView) convertView.findViewById(R.id.txt_summary);
                viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.activityNameTextView = (TextView) convertView.findViewById(R.id.txt_activity_name);
                viewHolder.isUsedImageView = (ImageView) convertView.findViewById(R.id.iv_used);
                viewHolder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.item_coupons_citys);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CViewHolder) convertView.getTag();
            }

            CouponEntity couponEntity = (CouponEntity) getItem(position);

            viewHolder.couponNameTextView.setText(couponEntity.couponName);
            viewHolder.priceTextView.setText(couponEntity.price);
            viewHolder.summaryTextView.setText(couponEntity.summary);
            viewHolder.timeTextView.setText(couponEntity.timeText);
            viewHolder.activityNameTextView.setText(couponEntity.activityName);
            // Used coupons get the used background and show the used image; the else branch resets
            // both because a recycled row may still carry a used coupon's look.
            if (couponEntity.isUsed()) {

                viewHolder.layout.setBackgroundResource(R.drawable.bg_coupons_list_up_using);
                viewHolder.isUsedImageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.layout.setBackgroundResource(R.drawable.bg_coupons_list_up);
                viewHolder.isUsedImageView.setVisibility(View.GONE);
            }


            // The city line is written when the coupon lists cities, and cleared otherwise.
            if (!TextUtils.isEmpty(couponEntity.cityNames)) {
                viewHolder.expandableTextView.setText("适用城市：" + couponEntity.cityNames);
            } else {
                viewHolder.expandableTextView.setText("");
            }

            return convertView;
        }


        /**
         * Caches a row's child views so getView looks them up only once per inflated row.
         */
        class CViewHolder {

            public View layout;

            public TextView couponNameTextView;
            public TextView priceTextView;
            public TextView summaryTextView;
            public TextView timeTextView;
            public TextView activityNameTextView;
            public ImageView isUsedImageView;
            public ExpandableTextView expandableTextView;
        }


    }

    /**
     * The single coupon list shared by getData, refreshView and, after setDatas, the adapter; it
     * starts empty, so the first refreshView shows the no-result layout.
     */
    private ArrayList<CouponEntity> list = new ArrayList<CouponEntity>();


    /**
     * Hides the soft keyboard opened by the code field, using that field's window token; called
     * after a successful exchange.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);

    }
}
