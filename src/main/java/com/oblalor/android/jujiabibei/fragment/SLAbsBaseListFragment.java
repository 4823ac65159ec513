/*
 * Extends the base fragment with a pull-to-refresh list, a load-more footer and page merging.
 * Pulling down reloads from the first page. Pulling up fetches the next page unless a load is
 * running or no page remains. Scrolling to the last row calls showMoreView, which puts a loading
 * row in the footer and starts fetchData(false) itself when another page exists. onListComplete
 * ends the refresh animation and routes failures. postUpdate merges a parsed SLData into mSLData,
 * schedules updateView, and for first-page results calls saveData. The pull and scroll listeners
 * are wired only if mPullToRefreshList and mListView are already assigned when onViewCreated runs.
 */
package com.oblalor.android.jujiabibei.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase.OnRefreshListener2;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLTimeUtil;
import com.oblalor.android.lib.net.RequestEntry;

import java.io.InputStream;

public abstract class SLAbsBaseListFragment<T> extends SLAbsBaseFragment<T> {
	public static final String TAG = "SLAbsBaseListFragment";
	protected TextView mMoreTxt;
	protected RelativeLayout mLoadingLayout;
	protected ProgressBar mMoreProgressBar;
	protected PullToRefreshListView mPullToRefreshList;
	protected GJCustomListView mListView;
	protected BaseAdapter mAdapter;
	/**
	 * Row count at which showMoreView last fired; -1 lets reaching the end fire again.
	 */
	public int mSavedLastVisibleIndex = -1;

	protected RelativeLayout footerView;

	protected SLAbsBaseListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here because onViewCreated adds it as the list footer; showMoreView later swaps
		// its content.
		footerView = new RelativeLayout(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (mPullToRefreshList != null) {
			// BOTH enables pull-down refresh and pull-up paging.
			mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
			mPullToRefreshList
					.setOnRefreshListener(new OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (!isLoading) {
								fetchData(true);
							} else {
								// A load is already running, so the indicator is ended at once
								// instead of starting a second fetch.
								mPullToRefreshList.onRefreshComplete();
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							if (hasNextPage()) {
								if (!isLoading) {
									fetchData(false);
								} else {
									mPullToRefreshList.onRefreshComplete();
								}
							} else {
								mPullToRefreshList.onRefreshComplete();
							}
						}
					});
			// Clears any refresh indicator left from an earlier state.
			mPullToRefreshList.onRefreshComplete();
		}

		if (mListView != null) {
			mListView.addFooterViewW(footerView);
			mListView.setOnScrollListener(new OnScrollListener() {

				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
				}

				public void onScroll(final AbsListView view,
						final int firstVisibleItem, final int visibleItemCount,
						final int totalItemCount) {

					// Example: first 10, visible 8, total 18 gives 18, equal to the total, so
					// showMoreView fires once. Further scrolling at the same total doesn't fire
					// again until the total changes or the index is reset.
					final int lastVisibleItemIndex = firstVisibleItem
							+ visibleItemCount;

					if (visibleItemCount > 0
							&& lastVisibleItemIndex == totalItemCount
							&& lastVisibleItemIndex != mSavedLastVisibleIndex) {
						mSavedLastVisibleIndex = lastVisibleItemIndex;
						showMoreView();
					}
				}
			});
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					itemClick(parent, view, position, id);
				}
			});
		}
	}

	protected void itemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public int getLoadCount() {
		// Uses the adapter's row count, so hasNextPage compares rows shown with total_number.
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/**
	 * 显示加载更多按钮
	 */
	protected void showMoreView() {
		SLLog.d(TAG, "showMoreView");
		// Before any result has arrived, the footer stays empty.
		if (!hasUpdated) {
			footerView.removeAllViews();
		} else {
			// The loading row is inflated once and reused across calls.
			if (mLoadingLayout == null) {
				mLoadingLayout = (RelativeLayout) LayoutInflater
						.from(getActivity().getApplicationContext()).inflate(
								R.layout.sl_more_progressbar, null);
				mMoreProgressBar = (ProgressBar) mLoadingLayout
						.findViewById(R.id.progress_bar);
				mMoreTxt = (TextView) mLoadingLayout
						.findViewById(R.id.more_txt);
			}

			mLoadingLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap loads the next page only when one exists and nothing is loading.
					if (hasNextPage() && !isLoading) {
						mMoreProgressBar.setVisibility(View.VISIBLE);
						fetchData(false);
					}
				}
			});

			mMoreTxt.setText(R.string.sl_more);

			boolean hasNextPage = hasNextPage();
			if (!hasNextPage && mMoreTxt != null) {
				mMoreTxt.setText("无更多内容");
			}

			// An empty adapter leaves the footer empty. Otherwise the footer shows the loading
			// row, and if another page exists the fetch starts without a tap.
			if ((mAdapter != null && mAdapter.getCount() == 0)) {
				footerView.removeAllViews();
			} else {
				footerView.removeAllViews();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
				footerView.addView(mLoadingLayout, layoutParams);
				mMoreProgressBar.setVisibility(View.GONE);
				if (hasNextPage) {
					mMoreProgressBar.setVisibility(View.VISIBLE);
					fetchData(false);
				}
			}

		}
	}

	@Override
	public void onListComplete(RequestEntry requestEntry) {
		hasUpdated = true;
		isLoading = false;
		// The refresh indicator is ended only while resumed.
		if (isResumed()) {
			if (mPullToRefreshList != null) {
				mPullToRefreshList.onRefreshComplete();
			}
		}

		// A null entry changes the footer text and shows a toast but leaves the containers as they
		// are.
		if (requestEntry == null) {
			if (mMoreTxt != null) {
				mMoreTxt.setText("加载失败.");
			}
			SLNotifyUtil.showToast("获取数据失败.");
		} else {
			InputStream is = (InputStream) requestEntry.userData;
			// Unlike the base class, statusCode -2 or -3 also treats an empty list as no data.
			// Example: -3 with a list of size 0 shows the no-data view, while another non-zero
			// code with an empty list gives a toast and the data view.
			if (is == null || requestEntry.statusCode != 0) {
				if (requestEntry.statusCode == -2
						|| requestEntry.statusCode == -3) {
					if (mSLData == null || mSLData.mDataList == null
							|| mSLData.mDataList.size() < 1) {
						showNoDataContainer();
					} else {
						SLNotifyUtil.showToast("获取数据失败.");
						showDataContainer();
					}
				} else {
					if (mSLData == null || mSLData.mDataList == null) {
						showNoDataContainer();
					} else {
						SLNotifyUtil.showToast("获取数据失败.");
						showDataContainer();
					}
				}
			} else {
				processData(is);
			}
		}
	}

	/**
	 * When mTargetCurr is 0 the incoming list replaces the old one; otherwise it is appended.
	 * Example: page 2 with 20 held and 20 new gives 40 rows. total_number always takes the new
	 * value. If mSLData or its list was null, the incoming object or list is used directly.
	 */
	@Override
	public void postUpdate(SLData<T> slData) {
		if (slData != null) {
			isReadyToRefresh = true;
			// 更新数据
			if (mSLData == null) {
				mSLData = slData;
			} else {
				if (mSLData.mDataList == null) {
					mSLData.mDataList = slData.mDataList;
				} else {
					if (mTargetCurr == 0) {
						mSLData.mDataList.clear();
					}
					if (slData.mDataList != null) {
						mSLData.mDataList.addAll(slData.mDataList);
					}
				}
				mSLData.total_number = slData.total_number;
			}

			mCurr = mTargetCurr;

			// A zero delay runs updateView on a later handler turn; isReadyToRefresh stays true
			// until it has run.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					updateView();
					isReadyToRefresh = false;
				}
			}, 0);

			// 更新“上次更新”显示时间
			if (mPullToRefreshList != null) {
				mPullToRefreshList.setLastUpdatedLabel("上次更新于:"
						+ SLTimeUtil.formatTime(System.currentTimeMillis(),
								"HH:mm:ss"));
			}

			// Only first-page results reset the end-of-list trigger and go to saveData.
			if (mTargetCurr == 0) {
				mSavedLastVisibleIndex = -1;
				saveData(slData);
			}
		}
	}

	protected void saveData(SLData<T> slData) {

	}
}
