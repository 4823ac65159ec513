/*
 * Shows the coupon row of a publish form and keeps the chosen coupon, its value and its id. The
 * price status sets the row's look: ONE_YUAN and DISABLE drop the coupon and lock the row, and any
 * other status shows the coupon or a prompt through updateText. Once logged in, a click opens the
 * coupon picker for a result unless a checked red-package or time-card row of the same fragment
 * blocks it, and update takes the returned Bundle. getPrice and validateMode read the coupon only
 * in the states the status allows.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.fragment.CPublishBaseFragment;
import com.oblalor.android.car.libs.carwash.model.SLMode;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.Map;

public class CouponModeView extends CBaseModeView {
	public static final String TAG = "CouponModeView";

	/**
	 * Sent to the picker as product_code; it stays "-1" unless setProductCode or a non-empty
	 * product_code in update replaces it.
	 */
	String productCode = "-1";
	private CouponEntity mCouponEntity;
	TextView txt_coupon_label;
	TextView txt_coupon_name;
	TextView txt_coupon_unavalible;
	TextView txt_coupon_result;
	ImageView img_arrow;
	private CPublishBaseFragment.PRICE_STATUS mPriceStatus = CPublishBaseFragment.PRICE_STATUS.INIT;

	/**
	 * Set only by the fragment constructor; with the AttributeSet constructors it stays null, so
	 * onClick never opens the picker.
	 */
	CPublishBaseFragment mFragment;
	private String notWithOther = "不能与其它优惠一起使用";

	public CouponModeView(Activity context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CouponModeView(Activity context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CouponModeView(Activity context, CPublishBaseFragment fragment) {
		super(context);
		mFragment = fragment;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	@Override
	public void setMode(SLMode mode) {
		mMode = mode;
	}

	@Override
	public void initLayout(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.c_publish_mode8_item, this);
		findViewById(R.id.lay_coupon).setOnClickListener(this);
		txt_coupon_label = (TextView) findViewById(R.id.txt_coupon_label);
		txt_coupon_name = (TextView) findViewById(R.id.txt_coupon_name);
		txt_coupon_unavalible = (TextView) findViewById(R.id.txt_coupon_unavalible);
		txt_coupon_result = (TextView) findViewById(R.id.txt_coupon_result);
		img_arrow = (ImageView) findViewById(R.id.img_arrow);
	}

	public CouponEntity getCouponEntity() {
		return mCouponEntity;
	}

	public void setCouponEntity(CouponEntity couponEntity) {
		mCouponEntity = couponEntity;
	}

	public CPublishBaseFragment.PRICE_STATUS getPriceStatus() {
		return mPriceStatus;
	}

	/**
	 * Stores the status and repaints the row. Any status other than ONE_YUAN and DISABLE enables
	 * the row and calls updateText, which resets the status to INIT when no coupon is held, so
	 * getPriceStatus can return something other than what was passed in.
	 */
	public void setPriceStatus(CPublishBaseFragment.PRICE_STATUS priceStatus) {
		this.mPriceStatus = priceStatus;
		if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ONE_YUAN) {
			txt_coupon_unavalible.setVisibility(View.GONE);
			txt_coupon_name.setVisibility(View.VISIBLE);
			txt_coupon_result.setVisibility(View.GONE);
			img_arrow.setVisibility(View.GONE);
			txt_coupon_label.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_label_disable_color));
			txt_coupon_name.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_yiyuan_color));
			txt_coupon_name.setText(notWithOther);
			txt_coupon_result.setText(null);
			// With the coupon gone, getPrice returns 0 and validateMode adds no coupon id while
			// this status holds.
			mCouponEntity = null;
		} else if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.DISABLE) {
			txt_coupon_unavalible.setVisibility(View.VISIBLE);
			txt_coupon_name.setVisibility(View.GONE);
			txt_coupon_result.setVisibility(View.GONE);

			img_arrow.setVisibility(View.GONE);

			txt_coupon_label.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_label_disable_color));
			txt_coupon_name.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_disable_color));
			txt_coupon_name.setText(R.string.c_publish_coupon_default);

			// As with ONE_YUAN the coupon is dropped; validateMode then passes at once without
			// adding a parameter.
			mCouponEntity = null;
			txt_coupon_result.setText("未使用");
		} else {
			txt_coupon_unavalible.setVisibility(View.GONE);
			txt_coupon_name.setVisibility(View.VISIBLE);
			txt_coupon_result.setVisibility(View.VISIBLE);
			img_arrow.setVisibility(View.VISIBLE);
			txt_coupon_label.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_label_enable_color));
			txt_coupon_name.setTextColor(getResources().getColor(
					R.color.c_publish_coupon_enable_color));
			updateText();
		}
	}

	public void setCouponUnavalibleText(String message) {
		txt_coupon_unavalible.setText(message);
	}

	/**
	 * Takes the picker's result: the Bundle's "coupon" replaces the held coupon, or null if it is
	 * absent, and a null argument clears it. The status is then forced to ENABLE, which already
	 * runs updateText; with no coupon it ends as INIT.
	 */
	@Override
	public void update(Object object) {
		if (object != null) {
			Bundle bundle = (Bundle) object;
			mCouponEntity = (CouponEntity) bundle.getSerializable("coupon");
			String product_code = bundle.getString("product_code");
			if (!TextUtils.isEmpty(product_code)) {
				productCode = product_code;
			}
		} else {
			mCouponEntity = null;
		}
		setPriceStatus(CPublishBaseFragment.PRICE_STATUS.ENABLE);
		updateText();
	}

	/**
	 * With a coupon it shows the name and the price string as stored, so price "5" gives "已抵用5元".
	 * Without one it shows the select prompt and "未使用" and sets the status to INIT.
	 */
	public void updateText() {
		SLLog.d(TAG, "up coupon:" + mCouponEntity + " enable:" + mPriceStatus);
		if (mCouponEntity != null) {
			txt_coupon_name.setText(mCouponEntity.couponName);
			txt_coupon_result.setText("已抵用" + mCouponEntity.price + "元");
		} else {
			txt_coupon_name.setText("请选择优惠券");
			txt_coupon_result.setText("未使用");
			mPriceStatus = CPublishBaseFragment.PRICE_STATUS.INIT;
		}
	}

	@Override
	public void onClick(View v) {
		// The event is recorded on every click, before the login and conflict checks.
		CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Coupon);
		if (!LoginHelper.getInstance().isLogin()) {
			LoginHelper.startLoginPage(mFragment);
			return;
		}
		if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ONE_YUAN) {
			SLNotifyUtil.showToast(notWithOther);
			return;
		}
		// Listeners "9" and "10" are cast to the red-package and time-card views, and the picker
		// is refused while either of them is in use.
		if (mFragment != null ) {
			RedPackageModeView mode9View = (RedPackageModeView) mFragment.getModeListener("9");
			TimeCardModeView timeCardModeView = (TimeCardModeView) mFragment
					.getModeListener("10");

			if (mode9View != null) {
				if (mode9View.getPriceStatus() == CPublishBaseFragment.PRICE_STATUS.ENABLE
						&& mode9View.isChecked()) {
					SLNotifyUtil.showToast("请先取消红包.");
					return;
				}
			}
			if(timeCardModeView != null ){
				if(timeCardModeView.isRadioType() && timeCardModeView.isChecked()){
					SLNotifyUtil.showToast("请先取消次卡.");
					return;
				}
			}
			// The puid goes only when a coupon is held; request code 5 tags this picker's result.
			Bundle bundle = new Bundle();
			if (mCouponEntity != null) {
				bundle.putString("puid", mCouponEntity.puid);
			}
			bundle.putString("product_code", productCode);
			SLNavigation.startPageForResult(mFragment, bundle,
					"normal_page_publish_coupons", 5);
		}
	}

	/**
	 * A value comes only from an ENABLE status with a held coupon whose price is not empty: "12.5"
	 * gives 12.5, and a price Double.valueOf cannot parse is logged and gives 0.
	 */
	public double getPrice() {
		double price = 0;
		if (mPriceStatus == CPublishBaseFragment.PRICE_STATUS.ENABLE
				&& mCouponEntity != null
				&& !TextUtils.isEmpty(mCouponEntity.price)) {
			try {
				price = Double.valueOf(mCouponEntity.price);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return price;
	}

	/**
	 * DISABLE passes without a parameter and a null mode fails. Otherwise a required rule fails
	 * when no coupon is held and shows the rule's errMsg or a prompt built from the mode title. A
	 * held coupon's puid is stored under the mode's fieldName.
	 */
	@Override
	public boolean validateMode(Map<String, String> params) {
		boolean result = true;
		SLLog.d(TAG, "validateMode:" + mMode + " productCode:" + productCode
				+ " mCouponEntity:" + mCouponEntity);
		if (CPublishBaseFragment.PRICE_STATUS.DISABLE == mPriceStatus) {
			result = true;
		} else if (mMode == null) {
			SLLog.d(TAG, "mode is null.");
			result = false;
		} else {
			if (mMode.mValidateRule != null && mMode.mValidateRule.required) {
				if (mCouponEntity == null) {
					if (!TextUtils.isEmpty(mMode.mValidateRule.errMsg)) {
						SLNotifyUtil.showToast(mMode.mValidateRule.errMsg);
					} else {
						SLNotifyUtil.showToast("您需要选择一个" + mMode.title);
					}
					result = false;
				}
			}
			if (mCouponEntity != null) {
				params.put(mMode.fieldName, mCouponEntity.puid);
			}
		}
		return result;
	}
}
