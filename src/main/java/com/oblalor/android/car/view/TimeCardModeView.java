/*
 * Shows a time-card row either as a switch, when the mode's control type is "radio", or as plain
 * text. setMode chooses which layout is visible and fills its title and hint. Toggling the switch
 * through processCheck sets the fragment's promotion to TIME_CARD and disables, or marks one-yuan,
 * the coupon and red-package views fetched from the fragment. It first saves the previous
 * promotion and a clone of the active coupon so that switching off can restore them.
 * getDefaultCoupon and getDefaultRedPackage report that saved state, and validateMode adds the
 * field only while the switch is on.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.fragment.CPublishBaseFragment;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.model.SLPriceInfo;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.ccar.R;

import java.util.Map;

public class TimeCardModeView extends CBaseModeView {
    private View enableLayout;
    private TextView enableTitleTv;
    private TextView enableContentTv;
    private CheckBox enableSwitchCb;

    private View disableLayout;
    private TextView disableTitleTv;
    private TextView disableContentTv;

    /**
     * Promotion that was in force when the time card was switched on; reset to NONE when it is
     * switched off.
     */
    private CPublishBaseFragment.PromotionStatus oldPromotionStatus = CPublishBaseFragment.PromotionStatus.NONE;
    /**
     * Clone of the coupon active when the time card was switched on; null if no coupon was active
     * or cloning failed.
     */
    private CouponEntity oldCouponEntity;

    private CPublishBaseFragment mFragment;

    /**
     * The text layout is used until setMode supplies a control type; only "radio" selects the
     * switch layout.
     */
    private String mControlType = "text";

    public static final String TAG = "TimeCardModeView";

    public TimeCardModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TimeCardModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets mFragment; without it processCheck does nothing, not even
     * updating the switch.
     */
    public TimeCardModeView(Activity context, CPublishBaseFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public void setMode(SLMode mode) {
        // Needs a non-null mode and initLayout already run, because the views it writes come from
        // there.
        mMode = mode;
        mControlType = mMode.controlType;
        setRadioViewStatus(isRadioType());
        if (isRadioType()) {//radio
            // An empty title or hint leaves the text from the layout in place.
            if (!TextUtils.isEmpty(mode.title)) {
                enableTitleTv.setText(mode.title);
            }
            if (!TextUtils.isEmpty(mode.txtHint)) {
                enableContentTv.setText(mode.txtHint);
            }
        } else {
            if (!TextUtils.isEmpty(mode.title)) {
                disableTitleTv.setText(mode.title);
            }
            if (!TextUtils.isEmpty(mode.txtHint)) {
                disableContentTv.setText(mode.txtHint);
            }
        }
    }

    @Override
    public boolean validateMode(Map<String, String> params) {
        SLLog.d(TAG, "validateMode:" + mMode);
        // Text-type rows never add a parameter, and validation always passes.
        if (isRadioType()) {
            if (isChecked()) {
                params.put(mMode.fieldName, "1");
            }
        }
        return true;
    }

    @Override
    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.c_publish_mode10_item, this);

        //radio
        enableLayout = findViewById(R.id.time_card_enable_layout);
        enableTitleTv = (TextView) findViewById(R.id.time_card_enable_title);
        enableContentTv = (TextView) findViewById(R.id.time_card_enable_content);
        enableSwitchCb = (CheckBox) findViewById(R.id.time_card_enable_switch);
        //text
        disableLayout = findViewById(R.id.time_card_disable_layout);
        disableTitleTv = (TextView) findViewById(R.id.time_card_disable_title);
        disableContentTv = (TextView) findViewById(R.id.time_card_disable_content);
    }

    /**
     * Exactly one of the two layouts is visible after each call.
     */
    public void setRadioViewStatus(boolean enable) {
        if (enable) {
            disableLayout.setVisibility(View.GONE);
            enableLayout.setVisibility(View.VISIBLE);
        } else {
            disableLayout.setVisibility(View.VISIBLE);
            enableLayout.setVisibility(View.GONE);
        }
    }

    public boolean isRadioType() {
        return "radio".equals(mControlType);
    }

    public void processCheck(boolean isChecked, SLPriceInfo priceInfo) {
        if (mFragment != null) {
            // The switch is set first, so isChecked and validateMode match the state passed in.
            enableSwitchCb.setChecked(isChecked);

            CouponModeView couponView = (CouponModeView) mFragment.getModeListener("8");
            RedPackageModeView packageView = (RedPackageModeView) mFragment.getModeListener("9");

            if (isChecked) {
                //保留之前的优惠状态，取消次卡时恢复
                oldPromotionStatus = mFragment.getPromotionStatus();
                mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.TIME_CARD);

                // A clone is kept only when the coupon was the active promotion, so later changes
                // to the coupon view do not alter it. Comparing ordinals is the same as comparing
                // the enum values.
                if (couponView != null && couponView.getCouponEntity() != null &&
                        oldPromotionStatus.ordinal() == CPublishBaseFragment.PromotionStatus.COUPON.ordinal()) {
                    try {
                        oldCouponEntity = (CouponEntity) couponView.getCouponEntity().clone();
                    } catch (Exception e) {
                        e.printStackTrace();
                        oldCouponEntity = null;
                    }
                }

                if (couponView != null) {
                    // A promptType of "1" or "6" puts both other rows in ONE_YUAN here and in the
                    // off branch.
                    if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
                    } else {
                        couponView.setCouponUnavalibleText("优惠券与次卡不可同时使用");
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
                        couponView.updateText();
                        // Clears the fragment's coupon id so that no coupon stays selected while
                        // the time card is on.
                        mFragment.couponPuid = "";

                    }
                }

                if (packageView != null) {
                    if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
                        packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
                    } else {
                        packageView.setRedPackageUnavalibleText("红包与次卡不可同时使用");
                        packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
                        packageView.setChecked(false);
                    }
                }
            } else {
                // Both rows are first set back to enabled (or one-yuan); the saved promotion is
                // then applied, which may disable one of them again.
                if (couponView != null) {
                    if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
                    } else {
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                    }
                }


                if (packageView != null) {
                    if (priceInfo != null && ("1".equals(priceInfo.promptType) || "6".equals(priceInfo.promptType))) {
                        packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ONE_YUAN);
                    } else {
                        packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                    }
                }

                // Example: coupon active, time card switched on then off: the cloned coupon and
                // its puid come back, the red package is disabled and unchecked, and the promotion
                // is COUPON. Without a clone the promotion becomes NONE.
                if (oldPromotionStatus.ordinal() == CPublishBaseFragment.PromotionStatus.COUPON.ordinal()) {
                    if (couponView != null && oldCouponEntity != null) {
                        couponView.setCouponEntity(oldCouponEntity);
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                        mFragment.couponPuid = oldCouponEntity.puid;
                        mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.COUPON);

                        if (packageView != null) {
                            packageView.setRedPackageUnavalibleText("红包与优惠券不可同时使用");
                            packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
                            packageView.setChecked(false);
                        }
                    } else {
                        mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
                    }
                } else if (oldPromotionStatus.ordinal() == CPublishBaseFragment.PromotionStatus.RED_PACKAGE.ordinal()) {
                    if (packageView != null) {
                        packageView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                        packageView.setChecked(true);
                        mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.RED_PACKAGE);

                        if (couponView != null) {
                            couponView.setCouponUnavalibleText("优惠券与红包不可同时使用");
                            couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
                        }
                    }
                } else {
                    mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
                }

                // Cleared after restoring, so both getDefault methods report nothing once the time
                // card is off.
                oldPromotionStatus = CPublishBaseFragment.PromotionStatus.NONE;
                oldCouponEntity = null;

            }
        }
    }

    /**
     * Returns the saved coupon puid only while a coupon was the saved promotion and its clone
     * exists; otherwise an empty string.
     */
    public String getDefaultCoupon() {
        if (oldPromotionStatus.ordinal() == CPublishBaseFragment.PromotionStatus.COUPON.ordinal()
                && oldCouponEntity != null) {
            return oldCouponEntity.puid;
        } else {
            return "";
        }
    }


    /**
     * True only while the saved promotion is the red package, which holds from switching the time
     * card on until it is switched off.
     */
    public boolean getDefaultRedPackage() {
        return oldPromotionStatus.ordinal() == CPublishBaseFragment.PromotionStatus.RED_PACKAGE.ordinal();
    }

    public void setChecked(boolean aChecked) {
        enableSwitchCb.setChecked(aChecked);
    }

    public boolean isChecked() {
        return enableSwitchCb.isChecked();
    }
}
