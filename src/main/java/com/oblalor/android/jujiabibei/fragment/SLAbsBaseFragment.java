/*
 * Base fragment that tracks a loading flag and paging counters, switches between a waiting view, a
 * no-data view and a data view, and shows one reusable two-button message dialog. Network results
 * arrive through downloadListener, whose onComplete goes to onListComplete. That method clears
 * isLoading, then either passes a non-null stream with status 0 to processData or picks the
 * no-data or data view depending on whether mSLData already holds a list. fetchData, processData,
 * postUpdate, updateView and getLoadCount are empty or return 0 here, so subclasses supply the
 * behaviour. initContainer should run on the root view before the show and hide methods have views
 * to toggle, and every one of them skips null views.
 */
package com.oblalor.android.jujiabibei.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestHandler;
import com.oblalor.android.lib.net.RequestListener;

import java.io.InputStream;

public abstract class SLAbsBaseFragment<T> extends SLAbstractBaseFragment {
	/**
	 * Set by basePreOperation and cleared by basePostOperation, onListComplete and
	 * onActivityCreated; the list subclass checks it so fetches don't overlap.
	 */
	public boolean isLoading = false;
	public static final String TAG = "SLAbsBaseFragment";

	public final static int PAGE_SIZE = 20;

	/**
	 * Page index of the last applied result; the list subclass's postUpdate copies mTargetCurr
	 * into it.
	 */
	public int mCurr = 0;

	/**
	 * Page being requested; 0 means the first page, which makes the list subclass's postUpdate
	 * replace the data instead of appending to it.
	 */
	public int mTargetCurr = 0;

	protected TextView mNoDataTxt;

	protected View mNoDataContainer;

	protected TextView mWaitingTxt;

	protected View mWaitingContainer;

	protected ImageView mNodataImage;

	/**
	 * initContainer doesn't look this up, so a subclass must assign it or the show methods leave
	 * the data view alone.
	 */
	protected View mDataContainer;

	/**
	 * Built once by prepareDialog and reused; later calls only reset its texts and listeners.
	 */
	public Dialog mMsgDialog;

	/**
	 * Accumulated data; when it or its mDataList is null, onListComplete and hasNextPage treat the
	 * fragment as having nothing loaded.
	 */
	protected SLData<T> mSLData;

	/**
	 * 是否正在刷新
	 */
	public boolean isReadyToRefresh = false;

	/**
	 * 是否有过更新操作
	 */
	public boolean hasUpdated = false;

	protected SLAbsBaseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isLoading = false;
	}

	public void basePreOperation() {
		isLoading = true;
	}

	/**
	 * Clears the loading flag; a null result only logs a warning.
	 */
	public void basePostOperation(Object result[]) {
		isLoading = false;
		if (isResumed()) {

		}
		if (result == null) {
			SLLog.w(TAG, "加载数据异常。");
		}
	}

	protected void doHttpComplete(RequestEntry requestEntry) {

	}

	/**
	 * 处理服务器返回结果
	 */
	public RequestListener downloadListener = new RequestHandler() {

		@Override
		public void onHttpComplete(RequestEntry requestEntry) {
			// The subclass hook runs before RequestHandler's own onHttpComplete handling.
			doHttpComplete(requestEntry);
			super.onHttpComplete(requestEntry);
		}

		@Override
		public void onComplete(RequestEntry requestEntry) {
			// Routes straight to onListComplete without calling the superclass version.
			onListComplete(requestEntry);
		};
	};

	/**
	 * Failure handling depends on the data already held: statusCode -2, -3 and every other
	 * non-zero code take the same path. With no list yet the no-data view shows; with a list the
	 * user gets a toast and keeps the data view. Example: statusCode -2 while mSLData holds a list
	 * gives the connection-failed toast plus showDataContainer.
	 */
	public void onListComplete(RequestEntry requestEntry) {
		hasUpdated = true;
		isLoading = false;
		if (requestEntry == null) {
			SLNotifyUtil.showToast("获取数据失败.");
			showNoDataContainer();
		} else {
			// userData must be an InputStream; any other type throws ClassCastException here.
			InputStream is = (InputStream) requestEntry.userData;
			SLLog.d(TAG, "onComplete." + requestEntry.statusCode + " stream:"
					+ is);
			if (is == null || requestEntry.statusCode != 0) {
				if (requestEntry.statusCode == -2
						|| requestEntry.statusCode == -3) {
					SLLog.d(TAG, "requestEntry.statusCode==-2||requestEntry.statusCode==-3");
					if (mSLData == null || mSLData.mDataList == null) {
						showNoDataContainer();
					} else {
						SLNotifyUtil.showToast("连接失败.");
						showDataContainer();
					}
				} else {
					SLLog.d(TAG, "requestEntry.else");
					if (mSLData == null || mSLData.mDataList == null) {
						showNoDataContainer();
					} else {
						SLNotifyUtil.showToast("连接失败.");
						showDataContainer();
					}
				}
			} else {
				processData(is);
			}
		}
	}

	public void processData(InputStream is) {

	}

	/**
	 * 处理数据返回
	 * 
	 * @param slData
	 */
	public void postUpdate(SLData<T> slData) {

	}

	public void updateView() {

	}

	/**
	 * 加载数据
	 * 
	 * @param reload
	 *            数据是否清空
	 */
	public void fetchData(final boolean reload) {

	}

	public void initContainer(View root) {
		mNoDataContainer = root.findViewById(R.id.nodata_container);
		mWaitingContainer = root.findViewById(R.id.lay_waiting_container);
		mNoDataTxt = (TextView) root.findViewById(R.id.nodata_txt);
		mWaitingTxt = (TextView) root.findViewById(R.id.txt_loading);
		mNodataImage = (ImageView) root.findViewById(R.id.nodata_image);
		if (mNoDataContainer != null) {
			// Tapping the no-data view reloads from scratch.
			mNoDataContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					fetchData(true);
				}
			});
		}
	}

	public void hideWaitingContainer() {
		if (mWaitingContainer != null) {
			mWaitingContainer.setVisibility(View.GONE);
		}
	}

	public void resetWaitingStatus() {
		hideWaitingContainer();
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A resId of 0 keeps the current waiting text.
	 */
	public void showWaitingContainer(int resId) {
		if (mWaitingContainer != null) {
			mWaitingContainer.setVisibility(View.VISIBLE);
		}
		if (mWaitingTxt != null && resId != 0) {
			mWaitingTxt.setText(resId);
		}
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.GONE);
		}
		if (mDataContainer != null) {
			mDataContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * A noDataResId of 0 keeps the current no-data text.
	 */
	public void showNoDataContainer(int noDataResId) {
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.VISIBLE);
		}
		if (mNoDataTxt != null && noDataResId != 0) {
			mNoDataTxt.setText(noDataResId);
		}
		if (mDataContainer != null) {
			mDataContainer.setVisibility(View.GONE);
		}
		hideWaitingContainer();
	}

	public void showNoDataContainer() {
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.VISIBLE);
		}
		if (mDataContainer != null) {
			mDataContainer.setVisibility(View.GONE);
		}
		hideWaitingContainer();
	}

	public void showDataContainer() {
		if (mDataContainer != null) {
			mDataContainer.setVisibility(View.VISIBLE);
		}
		if (mNoDataContainer != null) {
			mNoDataContainer.setVisibility(View.GONE);
		}
		hideWaitingContainer();
	}

	/**
	 * With nothing loaded it answers true so the first page can load. Otherwise it compares
	 * getLoadCount with total_number: total 45 and 40 loaded gives true, 45 loaded gives false.
	 * Here getLoadCount returns 0, so any total above 0 gives true and a total of 0 gives false.
	 */
	public boolean hasNextPage() {
		boolean hasNextPage = true;
		if (mSLData == null || mSLData.mDataList == null) {
			hasNextPage = true;
			SLLog.d(TAG, "data is null");
		} else {
			int total = mSLData.total_number;
			int loadedCount = getLoadCount();
			SLLog.d(TAG, "hasNextPage? total:" + total + " loadedCount:"
					+ loadedCount + " mCurr:" + mCurr + " mTargetCurr:"
					+ mTargetCurr);
			if (loadedCount >= total) {
				hasNextPage = false;
			} else {
				hasNextPage = true;
			}
		}

		return hasNextPage;
	}

	public int getLoadCount() {
		return 0;
	}

	/**
	 * Shows only while resumed, as a non-cancelable dialog whose cancel button just dismisses it.
	 */
	public void showMessageDialog(String title, String msg, String confirmStr,
			OnClickListener okListener) {
		if (isResumed()) {
			prepareDialog(title, msg, confirmStr, false, okListener, null);
			mMsgDialog.show();
		}
	}

	public void showMessageDialog(String title, String msg, String confirmStr,
			boolean isCancelable, OnClickListener okListener) {
		if (isResumed()) {
			prepareDialog(title, msg, confirmStr, isCancelable, okListener,
					null);
			mMsgDialog.show();
		}
	}

	/**
	 * Unlike the other overloads, this one shows the dialog whether or not the fragment is
	 * resumed.
	 */
	public void showMessageDialog(String title, String msg, String confirmStr,
			boolean isCancelable, OnClickListener okListener,
			OnClickListener cancelListener) {
		prepareDialog(title, msg, confirmStr, isCancelable, okListener,
				cancelListener);
		mMsgDialog.show();
	}

	@Deprecated
	protected void prepareDialog(String title, String msg, String confirmStr,
			boolean isCancelable, OnClickListener okLisntener) {
		// isCancelable and the listeners go to createTwoButtonDialog only when the dialog is first
		// built. After that only title, message, confirm text and listeners are reset.
		if (mMsgDialog == null) {
			mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title,
					msg, confirmStr, isCancelable, okLisntener, null);
		}
		((TextView) mMsgDialog.findViewById(R.id.txt_dialog_title))
				.setText(title);
		((TextView) mMsgDialog.findViewById(R.id.txt_content)).setText(msg);
		// In this overload the cancel button always just dismisses.
		mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mMsgDialog.dismiss();
					}
				});
		Button okBtn = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
		okBtn.setText(confirmStr);
		okBtn.setOnClickListener(okLisntener);
	}

	protected void prepareDialog(String title, String msg, String confirmStr,
			boolean isCancelable, OnClickListener okLisntener,
			OnClickListener cancelListener) {
		if (mMsgDialog == null) {
			mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title,
					msg, confirmStr, isCancelable, okLisntener, null);
		}
		((TextView) mMsgDialog.findViewById(R.id.txt_dialog_title))
				.setText(title);
		((TextView) mMsgDialog.findViewById(R.id.txt_content)).setText(msg);
		// A null cancelListener means cancel dismisses; otherwise the given listener replaces that
		// behaviour.
		if (cancelListener == null) {
			mMsgDialog.findViewById(R.id.btn_datetime_cancel)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mMsgDialog.dismiss();
						}
					});
		} else {
			mMsgDialog.findViewById(R.id.btn_datetime_cancel)
					.setOnClickListener(cancelListener);
		}

		Button okBtn = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
		okBtn.setText(confirmStr);
		okBtn.setOnClickListener(okLisntener);
	}
}
