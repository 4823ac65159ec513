/*
 * Builds a form for adding or editing a saved address, made of a name, a picked location and a
 * remark. The place is taken from saved state or from the car_location argument, then shown by
 * setPlace, and it is replaced when the location picker page returns a result for request code 3.
 * Saving checks login, name and picked address, shows a progress dialog and sends a set request.
 * The callback closes the dialog, copies the typed name and remark into the place, stores the new
 * id for a set tag, tells the OnUpdateListener, and goes back.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

public class CAddAddressFragment extends BaseFragment {

	private String TAG = "CAddAddressFragment";

	private SLActionBar mSlActionBar;

	/**
	 * Set in onCreate because onCreateView calls showSoftInput and the click handler hides the
	 * keyboard, and both run after onCreate.
	 */
	private InputMethodManager imm;
	EditText mName;
	TextView mAddress;
	EditText mRemark;
	View lay_address;
	View mButton;
	private SLPlace mSlPlace;
	/**
	 * Optional, set by the caller through setUpdateListener; after a successful save it receives
	 * the saved place.
	 */
	OnUpdateListener mOnUpdateListener;
	/**
	 * Read from the favorite_address argument in onCreate and passed on to the location picker.
	 */
	boolean mFromFavoriteAddress;

	public void setUpdateListener(OnUpdateListener mUpdateListener) {
		mOnUpdateListener = mUpdateListener;
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SLLog.d(TAG, "mOnClickListener");
            int id = v.getId();
            if (id == R.id.btn_title_left) {
                // The keyboard is hidden through mName's window token before leaving the page, so
                // it does not stay open on the previous screen.
                imm.hideSoftInputFromWindow(mName.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().onBackPressed();
            } else if (id == R.id.btn_start) {
                // 保存地址信息
                saveAddress();
            } else if (id == R.id.lay_address) {
                imm.hideSoftInputFromWindow(mName.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                // 选中一个地址
                Bundle bundle = new Bundle();
                // The picker gets mode key 2, the current place and the favorite flag, and request
                // code 3 is the value onActivityResult checks for.
                bundle.putInt("location_model_key", 2);
                bundle.putSerializable("car_location",
                        mSlPlace);
                bundle.putBoolean("favorite_address",
                        mFromFavoriteAddress);
                SLNavigation.startPageForResult(CAddAddressFragment.this,
                        bundle, "normal_page_car_location",
                        3);
            }
        }
	};
	// 编辑/添加地址回调
	private BaseController.BaseCallBack<SLPlace> callback = new BaseController.BaseCallBack<SLPlace>() {
		@Override
		public void onSuccess(SLPlace protocol) {

			// Late callbacks for a fragment that is no longer valid are dropped, so no view or
			// activity is touched after the page has gone.
			if (!isInvalidFragment()) {
				if (getActivity() != null) {
					BaseActivity activity = (BaseActivity) getActivity();
					activity.dismissProgressDialog();
				}
				SLData<SLPlace> slData = new SLData<SLPlace>();
				slData.mData = mSlPlace;
				// Status 0 means the save worked; any other status shows the server's error detail
				// and keeps the user on the form.
				if (protocol.status == 0) {
					mSlPlace.address = mName.getText().toString();
					mSlPlace.addressRemark = mRemark.getText().toString();
					String tag = protocol.tag;
					// For a set tag, the data_id from the server becomes the place's id, so the
					// listener gets the place with its new id.
					if ("set".equals(tag)) {
						mSlPlace.id = String.valueOf(protocol.data_id);
						SLLog.d(TAG, "是添加地址:" + mSlPlace.id);
					}
					SLNotifyUtil.showToast("保存常用地址成功.");
					if (mOnUpdateListener != null) {
						mOnUpdateListener.update(mSlPlace);
					}
					// Going back happens only after the listener has been told, so the previous
					// page already has the updated place.
					getActivity().onBackPressed();
				} else {
					SLNotifyUtil.showToast("保存常用地址出错了:" + protocol.getErrorDetail());
				}
			}
		}

		@Override
		public void onFail(SLPlace protocol, int errNo) {
			if (!isInvalidFragment()) {
				if (getActivity() != null) {
					BaseActivity activity = (BaseActivity) getActivity();
					activity.dismissProgressDialog();
				}
				// A network failure only closes the dialog and shows a toast; the form keeps what
				// the user typed, so they can save again.
				SLNotifyUtil.showToast("保存常用地址出错了,请检查网络");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);

        // Saved state is read first. Arguments supply the place only when saved state gave none.
        // mFromFavoriteAddress comes only from arguments and is not saved.
        if (null == mSlPlace && null != savedInstanceState) {
            mSlPlace = (SLPlace) savedInstanceState
                    .getSerializable("car_location");
        }

        if (null != getArguments()) {
            if (null == mSlPlace) {
                mSlPlace = (SLPlace) getArguments().getSerializable(
                        "car_location");
            }
            mFromFavoriteAddress = getArguments().getBoolean(
                    "favorite_address");
        }
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SLLog.d(TAG, "onCreateView");

		View root = inflater.inflate(R.layout.c_add_address, container, false);

		mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, mOnClickListener);
		mSlActionBar.setTitle(R.string.c_actionbar_title_add_address);
		lay_address = root.findViewById(R.id.lay_address);

		Button mBtnAddress = (Button) root.findViewById(R.id.btn_long);
		mBtnAddress.setText("保存");
		mButton = root.findViewById(R.id.btn_start);
		mName = (EditText) root.findViewById(R.id.et_name);
		mRemark = (EditText) root.findViewById(R.id.et_content);
		mAddress = (TextView) root.findViewById(R.id.txt_address);

		lay_address.setOnClickListener(mOnClickListener);
		mButton.setOnClickListener(mOnClickListener);

		// Asks for the keyboard on the name field as soon as the view is built.
		imm.showSoftInput(mName, 0);

		// 设置地址
		setPlace();
		return root;
	}

	/**
	 * 设置地址
	 */
	private void setPlace() {
		if (null == mSlPlace) {
            return;
        }
        mName.setText(mSlPlace.address);
        //UI上展示地点名称
        mAddress.setText(mSlPlace.addressName);
        mRemark.setText(mSlPlace.addressRemark);

        // Address types 1 and 2 lock the name field and replace the name with a fixed label, which
        // is also written into the place, so a save sends that label as the name.
        if ("1".equals(mSlPlace.addressType)
                || "2".equals(mSlPlace.addressType)) {
            mName.setEnabled(false);
            mName.setFocusable(false);
            mName.setFocusableInTouchMode(false);
            mName.setSelected(false);
            mName.setCursorVisible(false);
            if ("1".equals(mSlPlace.addressType)) {
                mName.setText("家");
                mSlPlace.address = "家";
            } else if ("2"
                    .equals(mSlPlace.addressType)) {
                mName.setText("公司");
                mSlPlace.address = "公司";
            }
        }
	}

	/**
	 * 地址选择回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SLLog.d(TAG, "add address.ActivityResult:" + requestCode
				+ " resultCode:" + resultCode + " data:" + data);
		// Only a successful result for request code 3 is used; cancelled or other results leave
		// the form unchanged.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 3) {
			SLPlace slPlace = null;
			if (null != data && null != data.getExtras()) {
				slPlace = (SLPlace) data.getExtras().getSerializable(
						"car_location");
				if (null != slPlace) {
					// The new location comes from the picker, but the current id (when not empty),
					// name and type are kept; editing id 12 with type 1 gives a picked place with
					// id 12, the same name and type 1.
					if (null != mSlPlace) {
						if (!TextUtils.isEmpty(mSlPlace.id)) {
							slPlace.id = mSlPlace.id;
						}
						slPlace.address = mSlPlace.address;
						slPlace.addressType = mSlPlace.addressType;
						mSlPlace = slPlace;
					} else {
						mSlPlace = slPlace;
					}
					// When the picked place has the marker name shown here, its remark is shown as
					// the address text instead.
					if(TextUtils.equals("[位置]",mSlPlace.addressName)){
						mAddress.setText(mSlPlace.addressRemark);
					}else{
						mAddress.setText(mSlPlace.addressName);
					}
					// The remark is replaced only when the picker gave one, and the cursor is
					// moved to its end; a length of 5 puts the cursor at 5.
					if (!TextUtils.isEmpty(slPlace.addressRemark)) {
						mRemark.setText(mSlPlace.addressRemark);
						int len = mSlPlace.addressRemark.length();
						mRemark.setSelection(len);
					}
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The place is saved so onCreate can restore it when the page is rebuilt.
		if (null != mSlPlace) {
			// Saving happens only when a place exists, so a page rebuilt with no place falls back
			// to the arguments in onCreate.
			outState.putSerializable("car_location", mSlPlace);
		}
	}

	/**
	 * 编辑或者添加地址
	 */
	private void saveAddress() {
		if (!LoginHelper.getInstance().isLogin()) {
			SLNotifyUtil.showToast("请先登录.");
			return;
		}

		String name = mName.getText().toString();
		if (TextUtils.isEmpty(name)) {
			SLNotifyUtil.showToast("请输入名字.");
			return;
		}

		String address = mAddress.getText().toString();

		// Both the shown address text and a place object are needed, because the request sends the
		// text and reads id, type and coordinates from the place.
		if (TextUtils.isEmpty(address) || null == mSlPlace) {
			SLNotifyUtil.showToast("请选择地址.");
			return;
		}

		((BaseActivity) getActivity()).showProgressDialog(false);
		String addressId = mSlPlace.id;
		// A place with no id is sent with id 0.
		if (TextUtils.isEmpty(addressId)) {
			addressId = "0";
		}
		String ucId = LoginHelper.getInstance().getLoginId();
		String remark = mRemark.getText().toString();
		// Type 3 is sent when the place has no type of its own.
		String addressType = "3";
		if (!TextUtils.isEmpty(mSlPlace.addressType)) {
			addressType = mSlPlace.addressType;
		}
		// Coordinates are joined as lat,lng; lat 39.9 and lng 116.4 give 39.9,116.4.
		String location = mSlPlace.lat + "," + mSlPlace.lng;
		String act = "set";
        CarWashController.getInstance().getOrSetUserAddress(addressId, ucId,
                address, name, addressType, remark, location, act, callback);
	}

	/**
	 * Single callback for the caller; here it always receives the saved SLPlace, passed as an
	 * Object.
	 */
	public interface OnUpdateListener {
		public void update(Object object);
	}
}
