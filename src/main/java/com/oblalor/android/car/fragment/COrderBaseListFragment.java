/*
 * Adds paging and item handling to the order-list base. `onActivityCreated` builds a
 * CHomeOrderAdapter for the list type resolved in `onCreate` and registers this fragment as its
 * operation listener. Clicks are mapped to adapter items and passed to the overridable
 * `itemClick(T)` hook.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.car.adapter.CHomeOrderAdapter;
import com.oblalor.android.jujiabibei.listener.SLAdapterOperationListener;
import com.oblalor.android.car.libs.carwash.utils.SLLog;

public abstract class COrderBaseListFragment<T> extends COrderBaseFragment<T>
		implements SLAdapterOperationListener {
	public static final String TAG = "COrderBaseFragment";

	@Override
	public void fetchData(boolean refresh) {
		SLLog.d(COrderBaseListFragment.TAG, "fetchData:" + refresh
				+ " mcurr:" + mCurr + " isLoading:" + isLoading);
		// A fetch that arrives while one is loading is dropped rather than queued.
		if (isLoading) {
			SLLog.i(COrderBaseListFragment.TAG, "isloading.");
			return;
		}
		if (refresh) {
			if (mPullToRefreshList != null) {
				mPullToRefreshList.setRefreshing();
			}
			// A refresh restarts from page 0; otherwise the target is the next page, e.g. mCurr 2
			// gives mTargetCurr 3.
			mTargetCurr = 0;
		} else {
			// 传过去的页码和当前页码不能一样
			mTargetCurr = mCurr + 1;
		}
		SLLog.i(COrderBaseListFragment.TAG, "fetchData:" + refresh
				+ " mTargetCurr:" + mTargetCurr + " isLoading:" + isLoading);
	}

	@Override
	public void onAction(int type) {

	}

	@Override
	public void onDial(int position, Object phoneNumber) {

	}

	@Override
	public void onClick(String key, Object obj) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SLLog.d(COrderBaseListFragment.TAG, "onActivityCreated");
		setAdapter();
	}

	/**
	 * 只调用一次
	 */
	public void setAdapter() {
		// Runs after `onCreate`, so the adapter receives the role already resolved from the
		// arguments or saved state.
		mAdapter = new CHomeOrderAdapter(getActivity().getApplicationContext(),
				mListType);
		((CHomeOrderAdapter) mAdapter).setOperationListener(this);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer row has no adapter item, so clicks on it are ignored.
		if (view == footerView) {
			SLLog.d(COrderBaseFragment.TAG, "view==footerView");
		} else {
			// List positions include header rows, so the header count is subtracted; position 3
			// with one header gives adapter item 2.
			T bean = (T) mAdapter
					.getItem(position - mListView.getHeaderViewsCountW());
			itemClick(bean);
			SLLog.d(COrderBaseFragment.TAG, "position:" + position
					+ " employee:" + bean);
		}

	}

	/**
	 * Empty hook; subclasses override it to act on the clicked item.
	 */
	public void itemClick(T bean) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
}
