/*
 * Shows a pull-to-refresh list of activity ad items fetched from CarWashController for the
 * activity category, with a helper that switches between waiting, error and content layouts and a
 * separate empty-list view. onActivityCreated attaches a fresh adapter, then either redraws from a
 * response already held or calls fetchData. The shared callback stores each response and calls
 * updateView, or on failure ends the refresh and shows the error layout. The helper's retry
 * command runs fetchData(true) again. Tapping a row maps the item's type to a web page or to
 * another page opened through SLNavigation.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.oblalor.android.car.adapter.CActivityAdapter;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeCategoryIndexProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLAdItem;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.libs.util.NetworkUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.CAppUtils;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

public class CActivityFragment extends BaseFragment {

	private String TAG = "CActivityFragment";

	private PullToRefreshListView mPullToRefreshList;
	private GJCustomListView mListView;
	private CActivityAdapter mAdapter;
	public boolean isLoading = false;
	/**
	 * mCurr is the current page and mTargetCurr the page wanted next: 0 on refresh, otherwise
	 * mCurr + 1, so mCurr 2 gives 3.
	 */
	public int mCurr = 0;
	public int mTargetCurr = 0;
	/**
	 * Last good response, held as long as this fragment instance lives, so a rebuilt view can
	 * redraw from it without a new request.
	 */
	private CreativeLifeCategoryIndexProtocol creativeLifeCategoryIndexProtocol;
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;
	private View noActivitys;

    protected SLActionBar mSlActionBar;

    private BaseController.BaseCallBack<CreativeLifeCategoryIndexProtocol> callback = new BaseController.BaseCallBack<CreativeLifeCategoryIndexProtocol>() {
        @Override
        public void onSuccess(CreativeLifeCategoryIndexProtocol protocol) {
            // Responses that arrive after the fragment is no longer valid are dropped, because
            // updateView would touch views that are gone.
            if (!isInvalidFragment()) {
                CActivityFragment.this.creativeLifeCategoryIndexProtocol = protocol;
                updateView();
            }
        }

        @Override
        public void onFail(CreativeLifeCategoryIndexProtocol protocol, int errNo) {
            if (!isInvalidFragment()) {
                // The pull indicator is stopped before the error layout shows; without this the
                // list would stay in its refreshing state.
                mPullToRefreshList.onRefreshComplete();
                defaultLayoutLoadingHelper.showError();
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		SLLog.d(TAG, "onCreateView");

		View root = inflater.inflate(R.layout.c_common_list, container, false);

        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root,
                R.id.lay_data_container, R.id.nodata_container,
                R.id.lay_waiting_container);
        // The helper runs this command to reload: it first shows the waiting layout, then does a
        // full refresh.
        defaultLayoutLoadingHelper
                .setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
                    @Override
                    public void exe() {
                        defaultLayoutLoadingHelper.loading();
                        fetchData(true);
                    }
                });


		mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
		mSlActionBar.setBackImage(0, listener);
		mSlActionBar.setTitle(R.string.c_actionbar_title_activity);

		noActivitys = root.findViewById(R.id.no_list);
		noActivitys.setVisibility(View.GONE);

		mPullToRefreshList = (PullToRefreshListView) root
				.findViewById(R.id.pull_list);
		mPullToRefreshList.setShowIndicator(false);
		mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				itemClick(parent, view, position, id);
			}
		});

		mListView.setDividerHeight(0);

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Only pulling from the top is allowed, so pulling gives a refresh and never a load-more.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		setAdapter();

		// A held response is drawn at once; only when none exists is a network request made.
		if (creativeLifeCategoryIndexProtocol != null) {
			updateView();
		} else {
			fetchData(true);
		}
	}

	public void fetchData(boolean refresh) {

		SLLog.d(TAG, "fetchData:" + refresh + " mcurr:" + mCurr
				+ " isLoading:" + isLoading);

		// A fetch is skipped while isLoading is true, so overlapping calls cannot send twice.
		if (isLoading) {
			SLLog.i(TAG, "isloading.");
			return;
		}

		// A refresh shows the pull indicator, resets the target page to 0 and switches to the
		// waiting layout; a non-refresh call just moves to the next page.
		if (refresh) {
			if (mPullToRefreshList != null) {
				mPullToRefreshList.setRefreshing();
			}
			mTargetCurr = 0;

            defaultLayoutLoadingHelper.loading();
		} else {
			mTargetCurr = mCurr + 1;
		}

		SLLog.i(TAG, "fetchData:" + refresh + " mTargetCurr:" + mTargetCurr
				+ " isLoading:" + isLoading);

        // With no network, the error layout is shown and no request is sent, so the helper's retry
        // command is the way to try again.
        if(NetworkUtil.isNetworkAvailable(GJApplication.getContext())){
            CarWashController.getInstance().getCategoryIndex(CarWashController.PARAMS_CATEGORY_ACTIVITY, callback);
        }else {
            defaultLayoutLoadingHelper.showError();
        }
	}

	protected void itemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// List positions count header views, so the header count is subtracted to get the adapter
		// index; with one header, a tap at position 3 reads adapter item 2.
		SLAdItem adItem = (SLAdItem) mAdapter.getItem(position
				- mListView.getHeaderViewsCount());
		adItemNavigation(adItem);
	}

	private void adItemNavigation(SLAdItem slAdItem) {
		// Any exception thrown while navigating is printed and swallowed, so a bad item does not
		// end the activity.
		try {

			SLLog.d(TAG, "slAdItem:" + slAdItem);
			// Type 1 opens the item's url in a web view, but only when the url is not empty; types
			// 2 to 7 each open a named page; any other type does nothing.
			switch (slAdItem.type) {
			case 1:
				if (!TextUtils.isEmpty(slAdItem.url)) {
					CAppUtils.startWebview(slAdItem.url, slAdItem.title,
							getActivity());
				}
				break;
			case 2:
				Bundle bundle = new Bundle();
				bundle.putString("title", "上门洗车");
				SLNavigation.startPage(getActivity(), bundle,
						"normal_page_publish");
				break;
			case 3:
				// 服务介绍
				SLNavigation.startPage(getActivity(), null,
						"normal_page_about_service");
				break;
			case 4:
				bundle = new Bundle();
				SLNavigation.startPage(getActivity(), bundle,
						"normal_page_sale_promotion");
				break;
			case 5:
				// 活动
				bundle = new Bundle();
				bundle.putString("title", "活动");
				SLNavigation.startPage(getActivity(), bundle,
						"normal_page_activity");
				break;
			case 6:
				// 任务列表
				SLNavigation.startPage(getActivity(), null,
						"normal_page_task_list");
				break;
			case 7:
				// 合作
				SLNavigation.startPage(getActivity(), null,
						"normal_page_cooperation");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateView() {

		// A null list means the view was never built, so nothing is drawn.
		if (mPullToRefreshList != null) {
			mPullToRefreshList.onRefreshComplete();

			// Both branches call showContent so the helper leaves the waiting state; a non-empty
			// list fills the adapter, while an empty or null list hides the list and shows
			// noActivitys.
			if (creativeLifeCategoryIndexProtocol.itemList != null
					&& creativeLifeCategoryIndexProtocol.itemList.size() > 0) {
				defaultLayoutLoadingHelper.showContent();
				mAdapter.setDatas(creativeLifeCategoryIndexProtocol.itemList);
				mAdapter.notifyDataSetChanged();
				mPullToRefreshList.setVisibility(View.VISIBLE);
				noActivitys.setVisibility(View.GONE);
			} else {
				defaultLayoutLoadingHelper.showContent();
				mPullToRefreshList.setVisibility(View.GONE);
				noActivitys.setVisibility(View.VISIBLE);
			}
		}
	}

	public void setAdapter() {
		// A new adapter is made on each onActivityCreated, so it is bound to the current activity
		// and starts empty until updateView fills it.
		mAdapter = new CActivityAdapter(getActivity());
		mListView.setAdapter(mAdapter);
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
            // Only the back button is handled: it finishes the activity and then logs the return
            // event.
            if (v.getId() == R.id.btn_title_left) {
				getActivity().finish();
				CUmentUtil.addUmengEvent(CUmentEvent.C2_Activity_Return);
			}
		}
	};
}
