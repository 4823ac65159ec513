/*
 * Shows a red-package discount row with a checkbox, label, amount text and an unavailable text,
 * and keeps it consistent with the coupon row. update() stores the account info, and updateText()
 * shows its total and usable amounts. setPriceStatus() switches the row between the one-yuan,
 * disabled and enabled looks. processCheck() stops the red package and the coupon view taken from
 * the fragment from being active together, and updates the coupon view and the fragment's
 * promotion status to match. getPrice() and validateMode() read the checked state and the status
 * to give the discount amount and the request parameter.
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

import com.oblalor.android.car.fragment.CPublishBaseFragment;
import com.oblalor.android.car.libs.carwash.model.SLAccountInfo;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.ccar.R;

import java.util.Map;

public class RedPackageModeView extends CBaseModeView {
    private View lay_red_package;
    TextView txt_red_package_label;
    TextView txt_red_package;
    TextView txt_red_package_unavalible;
    private CheckBox chk_red_package;
    /**
     * Set by update(); while null, the row shows the default string and getPrice() returns 0.
     */
    SLAccountInfo mAccountInfo;
    // 是否可用
    CPublishBaseFragment.PRICE_STATUS mPriceStatus = CPublishBaseFragment.PRICE_STATUS.INIT;
    /**
     * Only the fragment constructor sets this; while it is null, processCheck stops after the
     * one-yuan check.
     */
    CPublishBaseFragment mFragment;

    public static final String TAG = "RedPackageModeView";
    /**
     * Used both as a toast and as the row text while the status is ONE_YUAN.
     */
    private String notWithOther = "不能与其它优惠一起使用";

    @Override
    public void setMode(SLMode mode) {
        // Only stores the mode; validateMode reads its rule, title and field name.
        mMode = mode;
    }

    public RedPackageModeView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RedPackageModeView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPackageModeView(Activity context, CPublishBaseFragment fragment) {
        super(context);
        mFragment = fragment;
    }

    @Override
    public void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so the findViewById calls below find the inflated
        // children that every other method uses.
        inflater.inflate(R.layout.c_publish_mode9_item, this);

        lay_red_package = findViewById(R.id.lay_red_package);

        txt_red_package_label = (TextView) findViewById(R.id.txt_red_package_label);
        txt_red_package = (TextView) findViewById(R.id.txt_red_package);
        txt_red_package_unavalible = (TextView) findViewById(R.id.txt_red_package_unavalible);
        chk_red_package = (CheckBox) findViewById(R.id.chk_red_package);
    }

    public void setChecked(boolean aChecked) {
        chk_red_package.setChecked(aChecked);
    }

    public boolean isChecked() {
        return chk_red_package.isChecked();
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        lay_red_package.setOnClickListener(l);
    }

    /**
     * The showToast flag only decides whether refusals are shown. Checks run in this order:
     * one-yuan status, then a coupon that is already enabled, then the account amounts.
     */
    public void processCheck(boolean isChecked, boolean showToast) {
        if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ONE_YUAN) {
            showToast(notWithOther, showToast);
            setChecked(false);
            return;
        }

        if (mFragment != null) {
            // Fetches the view registered under "8" and casts it to CouponModeView; if none is
            // found, nothing below runs and the checkbox is left as it was.
            CouponModeView couponView = (CouponModeView) mFragment.getModeListener("8");
            if (couponView != null) {
                // 如果优惠券已有选中，不能与红包一起使用
                if (couponView.getPriceStatus() == CPublishBaseFragment.PRICE_STATUS.ENABLE) {
                    showToast("请先取消优惠券.", showToast);

                    setChecked(false);
                    return;
                }

                if (isChecked) {
                    if (mAccountInfo != null) {
                        // Example: total 10 and usable 0 leave the box unchecked with promotion
                        // NONE, and the total check below then shows the not-usable toast; total 0
                        // shows the no-red-package toast instead.
                        if (mAccountInfo.redPackageUsableAmount > 0) {
                            setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                            setChecked(true);

                            couponView.setCouponUnavalibleText("优惠券与红包不可同时使用");
                            couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.DISABLE);
                            couponView.updateText();
                            mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.RED_PACKAGE);
                        } else {
                            setChecked(false);
                            mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
                        }

                        // Runs after the enable decision, so the toast depends only on the amounts
                        // and not on whether the row was just enabled.
                        if (mAccountInfo.redPackageTotalAmount > 0) {
                            if (mAccountInfo.redPackageUsableAmount <= 0) {
                                showToast("该商品不可用红包", showToast);
                            }
                        } else {
                            showToast("您还没有红包，请参加活动领取", showToast);
                        }

                    } else {
                        // With no account info, the coupon row is re-enabled and its text
                        // refreshed, so turning on the red package has no lasting effect.
                        showToast("您还没有红包，请参加活动领取", showToast);
                        setChecked(false);
                        couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                        couponView.updateText();
                        mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
                    }

                    updateText();
                } else {
                    // Unchecking only re-enables the coupon and clears the promotion; this row's
                    // own status and the coupon text are left as they are.
                    couponView.setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
                    mFragment.setPromotionStatus(CPublishBaseFragment.PromotionStatus.NONE);
                }
            }
        }
    }

    public void showToast(String toast, boolean showToast) {
        if (showToast) {
            SLNotifyUtil.showToast(toast);
        }
    }

    public CPublishBaseFragment.PRICE_STATUS getPriceStatus() {
        return mPriceStatus;
    }

    /**
     * Each branch sets visibility, pressed state and colours for every widget, so moving between
     * statuses leaves no look from the last one. Only the enabled branch refreshes the amounts;
     * DISABLE shows the text set through setRedPackageUnavalibleText.
     */
    public void setPriceStatus(CPublishBaseFragment.PRICE_STATUS priceStatus) {
        mPriceStatus = priceStatus;

        SLLog.d(TAG, "setPriceStatus:" + priceStatus);
        if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ONE_YUAN) {
            txt_red_package_unavalible.setVisibility(View.GONE);
            txt_red_package.setVisibility(View.VISIBLE);
            chk_red_package.setPressed(false);
            chk_red_package.setVisibility(View.GONE);
            setChecked(false);
            txt_red_package_label.setTextColor(getResources().getColor(R.color.c_publish_coupon_label_disable_color));
            txt_red_package.setTextColor(getResources().getColor(R.color.c_publish_coupon_yiyuan_color));
            txt_red_package.setText(notWithOther);
        } else if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.DISABLE) {
            txt_red_package_unavalible.setVisibility(View.VISIBLE);
            txt_red_package.setVisibility(View.GONE);
            chk_red_package.setPressed(true);
            chk_red_package.setVisibility(View.VISIBLE);
            txt_red_package_label.setTextColor(getResources().getColor(R.color.c_publish_coupon_label_disable_color));
            txt_red_package.setTextColor(getResources().getColor(R.color.c_publish_coupon_disable_color));
            txt_red_package.setText(R.string.c_publish_red_package_default);
        } else {
            txt_red_package_unavalible.setVisibility(View.GONE);
            txt_red_package.setVisibility(View.VISIBLE);
            chk_red_package.setPressed(true);
            chk_red_package.setVisibility(View.VISIBLE);
            txt_red_package_label.setTextColor(getResources().getColor(R.color.c_publish_coupon_label_enable_color));
            txt_red_package.setTextColor(getResources().getColor(R.color.c_publish_coupon_enable_color));
            updateText();
        }
    }

    public void setRedPackageUnavalibleText(String aText) {
        txt_red_package_unavalible.setText(aText);
    }

    @Override
    public void update(Object data) {
        if (data != null) {
            // Any non-null object is cast to SLAccountInfo, so a different type throws
            // ClassCastException.
            mAccountInfo = (SLAccountInfo) data;
        } else {
            mAccountInfo = null;
        }
        updateText();
    }

    public void updateText() {
        SLLog.d(TAG, "up red packet:" + mAccountInfo + " enable:" + mPriceStatus);
        if (mAccountInfo != null) {
            // Example: total 20 and usable 5 give "现有20元，可用5元".
            String value = "现有" + mAccountInfo.redPackageTotalAmount + "元，可用" + mAccountInfo.redPackageUsableAmount + "元";
            txt_red_package.setText(value);
        } else {
            txt_red_package.setText(R.string.c_publish_red_package_default);
        }

        // Checked last, so the one-yuan notice replaces the amounts written above.
        if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ONE_YUAN) {
            txt_red_package.setText(notWithOther);
        }
    }

    /**
     * The whole usable amount counts as the discount only when the status is ENABLE, the box is
     * checked and the amount is positive. Example: usable 5 in that state gives 5.0; anything else
     * gives 0.
     */
    public double getPrice() {
        double price = 0;
        if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ENABLE) {
            if (isChecked()) {
                if (mAccountInfo != null && mAccountInfo.redPackageUsableAmount > 0) {
                    price = mAccountInfo.redPackageUsableAmount;
                }
            }
        }
        return price;
    }

    @Override
    public boolean validateMode(Map<String, String> params) {
        SLLog.d(TAG, "validateMode:" + mMode);
        // A disabled row passes before the mode is checked, so a required rule cannot fail it.
        if (CPublishBaseFragment.PRICE_STATUS.DISABLE == mPriceStatus) {
            return true;
        } else {
            if (mMode == null) {
                SLLog.d(TAG, "mode is null.");
                return false;
            }
        }

        // A required rule with the box unchecked shows a toast and fails.
        if (mMode.mValidateRule != null && mMode.mValidateRule.required && !isChecked()) {
            if (!TextUtils.isEmpty(mMode.mValidateRule.errMsg)) {
                SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
            } else {
                SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
            }
            return false;
        }

        // The field is set to "1" only when an amount is usable and the row is enabled and
        // checked; otherwise params stay unchanged and validation still passes.
        if (mAccountInfo != null && mAccountInfo.redPackageUsableAmount > 0) {
            if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ENABLE && isChecked()) {
                params.put(mMode.fieldName, "1");
            }
        }
        return true;
    }
}
