/*
 * Hosts a list of orders whose role, company or employee, comes from the string "listShowType":
 * `onCreate` reads it from the arguments or saved state and `initListType` maps it onto
 * `mListType`. `processData` turns a response stream into an order list and hands it to
 * `postUpdate`, and the two `showNoDataContainer` variants switch the empty-state views.
 * `mOnOffListener` handles the reply to an online/offline switch and calls the `changeStatus` hook
 * only when the reply carries a status with a non-empty `needs_puid`.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.car.model.CJsonParser;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.car.widget.CDialDialog;
import com.oblalor.android.car.widget.CMenuPopupWindow;
import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.activities.SLActivity;
import com.oblalor.android.jujiabibei.fragment.SLAbsBaseListFragment;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestHandler;
import com.oblalor.android.lib.net.RequestListener;

import java.io.InputStream;

/**
 * 订单 基础类
 * 
 */
public abstract class COrderBaseFragment<T> extends SLAbsBaseListFragment<T> {
	public static final String TAG = "COrderBaseFragment";
	/**
	 * Stays COMPANY unless `listShowType` is "1" when `initListType` runs.
	 */
	protected SLData.LIST_TYPE mListType = SLData.LIST_TYPE.COMPANY;
	protected String listShowType = "";
	public CMenuPopupWindow cMenuPopupWindow;
	public CDialDialog mDialDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			this.listShowType = getArguments().getString("listShowType");
			initListType();
		}
		// The saved-state value is used only when the field still holds the empty string, so a
		// value from the arguments always wins.
		if ("".equals(listShowType) && savedInstanceState != null) {
			this.listShowType = savedInstanceState.getString("listShowType");
			initListType();
		}
		SLLog.d(COrderBaseFragment.TAG, "onCreate:" + listShowType
				+ " mListType:" + mListType + " title:" + title);
	}

	/**
	 * "0" selects COMPANY and "1" selects EMPLOYEE; any other value leaves `mListType` as it was.
	 */
	public void initListType() {
		if ("0".equals(listShowType)) {// 企业
			mListType = SLData.LIST_TYPE.COMPANY;
		} else if ("1".equals(listShowType)) {// 雇员
			mListType = SLData.LIST_TYPE.EMPLOYEE;
		}
	}

	@Override
	public void initContainer(View view) {
		super.initContainer(view);
		mDataContainer = view.findViewById(R.id.lay_data_container);
	}

	@Override
	public void onResume() {
		super.onResume();
		SLLog.d(COrderBaseFragment.TAG, "onResume");
	}

	@Override
	public void showNoDataContainer(int res) {
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.VISIBLE);
		}
		if (mNoDataTxt != null) {
			// A resource id of 0 keeps whatever text the label already shows.
			if (res != 0) {
				mNoDataTxt.setText(res);
			}
		}
		if (mDataContainer != null) {
			// While a pull-to-refresh list exists the data container stays visible, so the list
			// can still be pulled to reload; without one the container is removed from layout.
			if (mPullToRefreshList != null) {
				mDataContainer.setVisibility(View.VISIBLE);
			} else {
				mDataContainer.setVisibility(View.GONE);
			}
		}
		hideWaitingContainer();
	}

	@Override
	public void showNoDataContainer() {
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.VISIBLE);
		}
		if (mDataContainer != null) {
			SLLog.d(COrderBaseFragment.TAG, "mPullToRefreshList:"
					+ mPullToRefreshList);
			if (mPullToRefreshList != null) {
				mDataContainer.setVisibility(View.VISIBLE);
			} else {
				mDataContainer.setVisibility(View.GONE);
			}
		}
		hideWaitingContainer();
	}

	@Override
	public void processData(InputStream is) {
		SLLog.d(TAG, "order list: processData");
		try {
			// 查看数据
			String tempData = SLStreamUtil.getStringFromInputStream(is);
			SLLog.longLog(TAG, "order list: " + tempData);
			is.reset();
			SLData<CNeedsEntity> slData = CJsonParser.parseCNeedsList(tempData);
			// Unchecked cast: subclasses are expected to use CNeedsEntity as T. Any read or parse
			// exception is only printed, so no update is posted.
			postUpdate((SLData<T>) slData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook that `mOnOffListener` calls after a successful switch; subclasses override it to
	 * update their state.
	 */
	protected void changeStatus() {
	}

	/**
	 * 返回接口注册
	 */
	public RequestListener mOnOffListener = new RequestHandler() {

		@Override
		public void onComplete(RequestEntry requestEntry) {
			// The progress dialog is dismissed first, on every outcome, and only while the
			// fragment is still attached.
			if (getActivity() != null) {
				SLActivity activity = (SLActivity) getActivity();
				activity.dismissProgressDialog();
			}
			if (requestEntry == null) {
				SLNotifyUtil.showToast("请求失败.");
				return;
			}
			InputStream is = (InputStream) requestEntry.userData;
			SLLog.d(TAG, "onComplete." + requestEntry.statusCode + " stream:"
					+ is);
			if (is != null && requestEntry.statusCode == 0) {
				try {
					String tempData = SLStreamUtil.getStringFromInputStream(is);
					SLLog.d(TAG, "result:" + tempData);
					// The stream was consumed by the logging read, so it is rewound before being
					// parsed again.
					is.reset();

					SLData<CNeedsStatus> slData = CJsonParser
							.parseEmployeeOffOnline(is);
					CNeedsStatus user = slData.mData;
					// A missing status or an empty `needs_puid` counts as failure; the toast
					// appends the parser's `errorDetail`.
					if (user == null
							|| TextUtils.isEmpty(user.needs_puid)) {
						SLNotifyUtil.showToast("获取用户信息失败!:"
								+ slData.errorDetail);
						return;
					}
					changeStatus();// 切换状态
				} catch (Exception e) {
					e.printStackTrace();
					SLNotifyUtil.showToast("获取用户信息失败!");
				}
			} else if (requestEntry.statusCode == -2
					|| requestEntry.statusCode == -3) {
				SLLog.d(TAG, "requestEntry.statusCode==-2||requestEntry.statusCode==-3");
				SLNotifyUtil.showToast("获取用户信息失败,请确定网络是否正常.");
			} else {
				SLLog.d(TAG, "requestEntry.else");
				SLNotifyUtil.showToast("获取用户信息失败!");
			}
		}

	};
}
