/*
 * Shows the signed-in user's count cards in a pull-to-refresh list that loads pages of ten from
 * CarWashController. onCreateView wires the list and its listeners, then starts the first load.
 * getData fetches a page and, on success, replaces or extends the shared list. refreshView then
 * switches between the empty view and the list and hands the list to the adapter, which puts a
 * fixed title row above the cards and styles each card by its availability type. A refreshed load
 * also passes the remaining card counts to a CCountCardFragment, if setCountCardFragment supplied
 * one.
 */
package com.oblalor.android.car.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeConsumeMyCardsListProtocol;
import com.oblalor.android.car.controller.model.MyCountCardEntity;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class MyCountCardFragment extends BaseFragment {

	private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;
	private GJCustomListView mListView;
	private View mEmptyDataView;
	/**
	 * Holds the cards of every page loaded since the last refresh, in server order; raw type,
	 * filled with MyCountCardEntity objects.
	 */
	private ArrayList list = new ArrayList();
	private PullToRefreshListView mPullToRefreshList;
	private LayoutInflater layoutInflater;
	private MyCountCardAdapter myCountCardAdapter;
	/**
	 * Zero-based page index; with onePageCount and maxCount it decides in onPullUpToRefresh
	 * whether another page exists.
	 */
	private int currentPageNumber = 0;
	private int onePageCount = 10;
	/**
	 * Total card count from the latest successful response; zero until one arrives.
	 */
	private int maxCount = 0;
	/**
	 * Values of MyCountCardEntity.availableType read by changeViewState4Type; USED_UP has no case
	 * there, so it keeps the default styling.
	 */
	private static final int VALID = 1; // 有效
	private static final int CURRENT_CITY_NOT_AVAILABLE = 2; // 当前城市不可用
	private static final int OUT_OF_DATA = 3; // 过期
	private static final int USED_UP = 4; // 已使用完毕
	private View mDataLayout;
	private CCountCardFragment countCardFragment;

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		layoutInflater = inflater;
		final View root = inflater.inflate(R.layout.c_my_count_card, container, false);

		mEmptyDataView = root.findViewById(R.id.no_data);
		mDataLayout = root.findViewById(R.id.lay_data_container);

		mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
		mPullToRefreshList.setShowIndicator(false);
		// Same refreshable view as listView below, kept in a field under its custom type.
		mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();

		myCountCardAdapter = new MyCountCardAdapter();
		ListView listView = mPullToRefreshList.getRefreshableView();
		listView.setDividerHeight(SLDisplayUtil.dip2px(this.getActivity(), 16));
		listView.setSelector(R.color.sl_transparent);
		listView.setAdapter(myCountCardAdapter);

		// BOTH turns on pull-down refresh and pull-up load-more, handled by the two callbacks
		// below.
		mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
				getData(true);
			}

			@Override
			public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
				// Stops when the pages loaded so far cover maxCount: with maxCount 25 and page 2
				// loaded, 10 * 3 = 30 >= 25, so no request is sent and the spinner is closed here.
				if (onePageCount * (currentPageNumber + 1) >= maxCount) {
					SLNotifyUtil.showToast("已经到底了");
					mPullToRefreshList.onRefreshComplete();
					return;
				}

				getData(false);
			}
		});

		// The list is still empty here, so this shows the empty view and hides the data container
		// before the helper exists.
		refreshView();

		// The helper swaps among the data, no-data and waiting containers; its load command shows
		// waiting again and reloads from page 0.
		mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container, R.id.nodata_container, R.id.lay_waiting_container);
		mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
			@Override
            public void exe() {
				mDefaultLayoutLoadingHelper.loading();
				getData(true);

			}
		});
		mDefaultLayoutLoadingHelper.loading();
		getData(true);
		return root;
	}
 
	/**
	 * The page index moves before the login check and before the request. A refresh resets it to
	 * 0, and a load-more advances it and moves it back if the call then returns early or fails.
	 */
	public  void  getData(final boolean isRefresh) {
		if(isRefresh){
			currentPageNumber = 0;
		}else{
			currentPageNumber++;
		}
		// Logged out, nothing is requested. The spinner is closed, and only a refresh shows the
		// error state, since a load-more keeps the cards already shown.
		if(!LoginHelper.getInstance().isLogin()){
			SLNotifyUtil.showToast("请先登录！");
			if (!isRefresh) {
				currentPageNumber--;
			}
			mPullToRefreshList.onRefreshComplete();
			if (isRefresh) {
				mDefaultLayoutLoadingHelper.showError();
			}
			return;
		}
		CarWashController.getInstance().getCreativeLifeConsumeMyCardsList(currentPageNumber, onePageCount, new BaseController.BaseCallBack<CreativeLifeConsumeMyCardsListProtocol>() {

			@Override
			public void onSuccess(final CreativeLifeConsumeMyCardsListProtocol protocol) {
				// Drops the response when isInvalidFragment reports true, so the views are not
				// touched.
				if (isInvalidFragment()) {
					return;
				}
				if (isRefresh) {
					// Counts are forwarded only on a refresh and only when both numbers are
					// present.
					if (countCardFragment != null && protocol.leftCountCardNum != null && protocol.currentCityLeftCountCardNum!= null) {
						countCardFragment.setLeftCountCardNum(protocol.leftCountCardNum, protocol.currentCityLeftCountCardNum);
					}
					// Cleared only on refresh, so a load-more appends its page after the existing
					// cards.
					list.clear();
				}

				if (protocol.myCountCardEntityList != null) {
					list.addAll(protocol.myCountCardEntityList);
				}
				// Taken from every response, so a changing server total also moves the load-more
				// limit.
				maxCount = protocol.totalNum;
				// Runs even when no cards came back; refreshView then shows the empty view
				// instead.
				mDefaultLayoutLoadingHelper.showContent();
				refreshView();
			}

			@Override
			public void onFail(final CreativeLifeConsumeMyCardsListProtocol netBasePostProtocol, final int errorNo) {
				if (isInvalidFragment()) {
					return;
				}
				if (!isRefresh) {
					currentPageNumber--;
				}

				refreshView();
				if (isRefresh) {
					mDefaultLayoutLoadingHelper.showError();
				}
			}
		});
	}

	/**
	 * Chooses the empty view or the data layout from the shared list. Only the non-empty branch
	 * updates the adapter and closes the refresh spinner.
	 */
	private void refreshView() {
		if (list.isEmpty()) {
			mEmptyDataView.setVisibility(View.VISIBLE);
			mDataLayout.setVisibility(View.GONE);
		} else {
			mEmptyDataView.setVisibility(View.GONE);
			mDataLayout.setVisibility(View.VISIBLE);
			myCountCardAdapter.setDatas(list);
			myCountCardAdapter.notifyDataSetChanged();
			mPullToRefreshList.onRefreshComplete();
		}

	}

	/**
	 * Index 0 is a title row, and index n + 1 shows card n from the fragment's list, so the count
	 * is always one more than the number of cards.
	 */
	public class MyCountCardAdapter extends BaseAdapter {
		ArrayList mDatas = new ArrayList();
		final int firstPosition = 0;

		public void setDatas(final ArrayList<MyCountCardEntity> datas) {
			// copy so the title item is not inserted into the caller's list again on every refresh
			mDatas = new ArrayList(datas);
			mDatas.add(firstPosition,"titleItem");
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(final int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(final int postion) {
			return postion;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			View view = null;
			// The title row is inflated anew for every call and is not recycled.
			if (position == firstPosition) {
				view = layoutInflater.inflate(R.layout.c_my_count_card_common_item, null);
			} else {
				final CViewHolder viewHolder;
				// A recycled view is reused only when it is a RelativeLayout, whose tag then holds
				// its CViewHolder.
				if (convertView != null && (convertView instanceof RelativeLayout)) {
					viewHolder = (CViewHolder) convertView.getTag();
				} else {
					if (layoutInflater == null) {
						return view;
					}
					convertView = layoutInflater.inflate(R.layout.c_my_count_card_item, null);
					viewHolder = new CViewHolder();
					viewHolder.leftCount = (TextView) convertView.findViewById(R.id.left_count);
					viewHolder.presentLeftCount = (TextView) convertView.findViewById(R.id.present_left_count);
					viewHolder.countCardType = (TextView) convertView.findViewById(R.id.count_card_type);
					viewHolder.validDate = (TextView) convertView.findViewById(R.id.valid_date);
					viewHolder.arrow = (ImageView) convertView.findViewById(R.id.my_count_card_arrow);
					viewHolder.city = (TextView) convertView.findViewById(R.id.my_count_card_city);
					viewHolder.iconFlag = (ImageView) convertView.findViewById(R.id.my_count_card_icon);

					convertView.setTag(viewHolder);
				}

				// Never index 0 here, so the cast skips the title string.
				final MyCountCardEntity myCountCardEntity = (MyCountCardEntity) getItem(position);
				viewHolder.leftCount.setText(myCountCardEntity.leftCount);
				viewHolder.presentLeftCount.setText(myCountCardEntity.presentLeftCount);
				viewHolder.countCardType.setText(myCountCardEntity.name);
				viewHolder.validDate.setText(myCountCardEntity.validTime);
				if (myCountCardEntity.cityNames != null) {
					// The city line is filled only when the entity has city names; otherwise it is
					// cleared.
					viewHolder.city.setText("适用城市：" + myCountCardEntity.cityNames);
				} else {
					viewHolder.city.setText("");
				}

				final ViewGroup.LayoutParams param = viewHolder.city.getLayoutParams();
				// Collapsed height of 18dp, reset on each bind because recycled rows may have been
				// left expanded.
				param.height = SLDisplayUtil.dip2px(getActivity(), 18);
				viewHolder.city.setLayoutParams(param);
				viewHolder.arrow.setImageResource(R.drawable.buy_count_card_down_arrow);
				final CViewHolder holder = viewHolder;

				// The city view's Boolean tag records whether the row is expanded. Each click
				// flips it, switching the arrow image and the height between 18dp and WRAP_CONTENT
				// on the shared params object.
				viewHolder.arrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						final boolean isExpand = (Boolean) holder.city.getTag();
						if (isExpand) {
							holder.arrow.setImageResource(R.drawable.buy_count_card_down_arrow);
							param.height = SLDisplayUtil.dip2px(getActivity(), 18);
							holder.city.setTag(!isExpand);
						} else {
							holder.arrow.setImageResource(R.drawable.buy_count_card_up_arrow);
							param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
							holder.city.setTag(isExpand ? false : true);
						}
						holder.city.setLayoutParams(param);
					}
				});

				// Posted so the line count is read after the text is laid out. A single line hides
				// the arrow, and a longer one shows it and marks the row collapsed.
				viewHolder.city.post(new Runnable() {

					@Override
					public void run() {
						if (holder.city.getLineCount() <= 1) {
							holder.arrow.setVisibility(View.GONE);
						} else {
							holder.arrow.setVisibility(View.VISIBLE);
							holder.city.setTag(false);
						}
					}
				});
				changeViewState4Type(viewHolder, myCountCardEntity);

				view = convertView;
			}
			return view;
		}

		/**
		 * Resets to grey text with no icon first, so a recycled row keeps no styling from its
		 * previous card. Valid cards get orange counts, and expired or not-available-here cards
		 * get a matching icon.
		 */
		private void changeViewState4Type(final CViewHolder viewHolder, final MyCountCardEntity myCountCardEntity) {
			viewHolder.leftCount.setTextColor(Color.parseColor("#777777"));
			viewHolder.presentLeftCount.setTextColor(Color.parseColor("#777777"));
			viewHolder.iconFlag.setVisibility(View.GONE);
			switch (myCountCardEntity.availableType) {
				case VALID:
					viewHolder.leftCount.setTextColor(Color.parseColor("#ff5912"));
					viewHolder.presentLeftCount.setTextColor(Color.parseColor("#ff5912"));
					break;
				case OUT_OF_DATA:
					viewHolder.iconFlag.setVisibility(View.VISIBLE);
					viewHolder.iconFlag.setImageResource(R.drawable.my_count_card_out_date);
					break;
				case CURRENT_CITY_NOT_AVAILABLE:
					viewHolder.iconFlag.setVisibility(View.VISIBLE);
					viewHolder.iconFlag.setImageResource(R.drawable.my_count_card_not_available);
					break;
			}
		}

		class CViewHolder {
			public TextView leftCount;
			public TextView presentLeftCount;
			public TextView countCardType;
			public TextView validDate;
			public ImageView arrow;
			public TextView city;
			public ImageView iconFlag;
		}

	}
	
	/**
	 * Target for the remaining-count numbers sent after each successful refresh; while null, they
	 * are not forwarded.
	 */
	public void setCountCardFragment(final CCountCardFragment countCardFragment) {
		this.countCardFragment = countCardFragment;
	}

}
