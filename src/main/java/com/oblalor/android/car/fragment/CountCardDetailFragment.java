/*
 * Shows a paged list of count-card usage records under a header that totals the remaining uses and
 * the uses valid in the current city. onCreateView wires the pull-to-refresh list and a
 * loading/error helper, then requests page 0. getData and its callback share the page counter, the
 * accumulated record list and the server's total count. Pull-down reloads from page 0, and pull-up
 * appends the next page until that total is covered. Each response ends in refreshView, which
 * switches between the empty and data layouts and pushes the shared list to the adapter.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CountCardDetailEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetConsumeCardDetailProtocol;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

/**
 * 次卡明细
 */
public class CountCardDetailFragment extends BaseFragment {

    private SLActionBar mSlActionBar;
    private TextView mLeftCountCardNum;
    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private CountCardDetailAdapter countCardDetailAdapter;
    /**
     * Holds every page loaded so far, in arrival order. refreshView hands this same list object to
     * the adapter, so later clears and appends change what the adapter shows once it is notified.
     */
    private ArrayList<CountCardDetailEntity> list = new ArrayList<CountCardDetailEntity>();
    private LinearLayout mEmptyDataLayout;
    private LinearLayout mDataLayout;

    private int currentPageNumber = 0; // 从0开始
    private int onePageCount = 10; // 每页的个数

    /**
     * Record total from the last successful response. It stays 0 until then, so a pull-up before
     * any data arrives stops at once, because 10 * 1 >= 0.
     */
    private int maxCount = 0;
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    public CountCardDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.c_count_card_detail,
                container, false);
        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("次卡明细");

        mLeftCountCardNum = (TextView) contentView.findViewById(R.id.left_count_card_number);
        mPullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_list);
        mEmptyDataLayout = (LinearLayout) contentView.findViewById(R.id.count_card_no_detail_data_container);
        mDataLayout = (LinearLayout) contentView.findViewById(R.id.count_card_detail_data_container);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        countCardDetailAdapter = new CountCardDetailAdapter(getActivity());
        mListView.setDivider(null);
        mListView.setAdapter(countCardDetailAdapter);

        // BOTH lets the list be pulled from either end: pulling down reloads page 0, and pulling
        // up asks for the next page.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Stops when the pages already covered reach the total. For example, with
                        // maxCount 25, page 0 gives 10 < 25 and loads page 1, page 1 gives 20 < 25
                        // and loads page 2, and page 2 gives 30 >= 25 and shows the toast.
                        if (onePageCount * (currentPageNumber + 1) >= maxCount) {
                            SLNotifyUtil.showToast("已经到底了");
                            mPullToRefreshList.onRefreshComplete();
                        } else {
                            getData(false);
                        }
                    }
                });
        // Runs while the list is still empty, so the empty-data layout shows until the first
        // response arrives.
        refreshView();

        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(contentView,R.id.lay_data_container
                ,R.id.nodata_container,R.id.lay_waiting_container);
        // The command shows the loading state again and restarts from page 0. It is registered
        // before the first load begins.
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });
        mDefaultLayoutLoadingHelper.loading();

        getData(true);

        return contentView;

    }

    /**
     * Only the title bar's left button reacts: it closes the host activity. Any other id is
     * ignored.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_left:
                    getActivity().finish();
                    break;
                default:
                    break;
            }
        }
    };

    // 获取数据
    public void getData(final boolean isRefresh) {
        // The page counter changes here; a load-more rolls it back when the user is not logged in
        // or the request fails.
        if (isRefresh) {
            this.currentPageNumber = 0;
        } else {
            this.currentPageNumber++;
        }

        // Without a login no request is sent. The pull animation is ended here because no callback
        // will end it, and a first-page load shows the helper's error state.
        if (!LoginHelper.getInstance().isLogin()) {
            SLNotifyUtil.showToast("请先登录！");
            mPullToRefreshList.onRefreshComplete();
            if (isRefresh) {
                mDefaultLayoutLoadingHelper.showError();
            } else {
                this.currentPageNumber--;
            }
        } else {
            // Requests page currentPageNumber with onePageCount records per page. Both callbacks
            // run only after the counter has already been moved.
            CarWashController.getInstance().getCreativeLifeCountCardDetail(this.currentPageNumber,
                    this.onePageCount,
                    new BaseController.BaseCallBack<CreativeLifeGetConsumeCardDetailProtocol>() {

                        @Override
                        public void onSuccess(CreativeLifeGetConsumeCardDetailProtocol result) {
                            // When isInvalidFragment() reports true, the response is dropped and
                            // no view is touched.
                            if (isInvalidFragment()) {
                                return;
                            }

                            // A refresh replaces the old rows instead of appending to them, so
                            // pulling down never duplicates records.
                            if (isRefresh) {
                                CountCardDetailFragment.this.list.clear();
                            }


                            if (!result.list.isEmpty()) {
                                CountCardDetailFragment.this.list.addAll(result.list);
                            }

                            // The header is rewritten only when the total is non-empty; otherwise
                            // the previous text stays. The two counts go into separately coloured
                            // font spans between fixed labels, and Html.fromHtml turns them into
                            // one styled line.
                            if (!TextUtils.isEmpty(result.leftCountCardNumbers)) {
                                mLeftCountCardNum
                                        .setText(Html.fromHtml("<font color=#252729>总剩余</font>"
                                                + "<font color=#ff5912>"
                                                + result.leftCountCardNumbers
                                                + "</font><font color=#252729>次，</font>"
                                                + "<font color=#ff5912>"
                                                + result.currentCityLeftCountCardNumbers
                                                + "</font><font color=#252729>次适用于当前城市</font>"));
                            }

                            // Stored for the pull-up check, so every page must report the current
                            // total.
                            CountCardDetailFragment.this.maxCount = result.totalListNum;


                            mDefaultLayoutLoadingHelper.showContent();
                            refreshView();
                        }

                        @Override
                        public void onFail(CreativeLifeGetConsumeCardDetailProtocol result, int code) {
                            if (isInvalidFragment()) {
                                return;
                            }
                            // Redraws from whatever the list still holds. A failed load-more keeps
                            // the rows already shown.
                            refreshView();
                            if (isRefresh) {
                                mDefaultLayoutLoadingHelper.showError();
                            } else {
                                CountCardDetailFragment.this.currentPageNumber--;
                            }
                        }
                    });
        }
    }

    // 整个界面刷新
    public void refreshView() {
        // The empty layout is shown whenever no rows have been loaded. Only the non-empty branch
        // refreshes the adapter and ends the pull animation.
        if (this.list.isEmpty()) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
        } else {
            mDataLayout.setVisibility(View.VISIBLE);
            mEmptyDataLayout.setVisibility(View.GONE);
            countCardDetailAdapter.setDatas(this.list);
            countCardDetailAdapter.notifyDataSetChanged();
            mPullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * Renders one row per record with a name, a time and a signed, coloured usage count.
     */
    public class CountCardDetailAdapter extends BaseAdapter {
        Context mContext;
        protected LayoutInflater mInflater;
        ArrayList<CountCardDetailEntity> mDatas;

        public CountCardDetailAdapter(Context context) {
            this.mContext = context;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDatas = new ArrayList<CountCardDetailEntity>();
        }

        /**
         * Keeps the caller's list by reference rather than copying it. Changes the fragment makes
         * later show up after the next notifyDataSetChanged.
         */
        public void setDatas(ArrayList<CountCardDetailEntity> datas) {
            mDatas = datas;
        }

        public int getCount() {
            return mDatas.size();
        }

        public Object getItem(int position) {
            return mDatas.get(position);
        }

        public long getItemId(int postion) {
            return postion;
        }

        /**
         * Reuses convertView and its cached holder when the list recycles a row. It inflates and
         * looks up the three text views only for new rows.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            CViewHolder viewHolder;
            if (convertView == null) {
                if (mInflater != null) {
                    convertView = mInflater.inflate(R.layout.c_count_card_detail_item, null);
                } else {
                    // Without an inflater no row can be built, so null is returned.
                    return null;
                }
                viewHolder = new CViewHolder();
                viewHolder.name = (TextView) convertView
                        .findViewById(R.id.count_card_detail_item_name);
                viewHolder.time = (TextView) convertView
                        .findViewById(R.id.count_card_detail_item_time);
                viewHolder.consumeNumber = (TextView) convertView
                        .findViewById(R.id.count_card_detail_item_num);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (CViewHolder) convertView.getTag();
            }

            final CountCardDetailEntity countCardDetailEntity = (CountCardDetailEntity) getItem(position);
            viewHolder.name.setText(countCardDetailEntity.name);
            viewHolder.time.setText(countCardDetailEntity.time);
            viewHolder.consumeNumber.setText(countCardDetailEntity.consumeNumber);
            // 消费为负数，带-号
            if (countCardDetailEntity.consumeNumber.startsWith("-")) {
                // 颜色 FF5912
                viewHolder.consumeNumber.setTextColor(Color.parseColor("#FF5912"));
            } else {
                // 颜色 25C56E
                viewHolder.consumeNumber.setTextColor(Color.parseColor("#25C56E"));
                // Non-negative values get an explicit plus sign: "3" is shown as "+3", while "-1"
                // keeps its own minus sign and takes the other colour.
                viewHolder.consumeNumber.setText("+" + countCardDetailEntity.consumeNumber);
            }
            return convertView;
        }

        /**
         * Caches the row's text views in the row's tag so findViewById runs once per inflated row.
         */
        class CViewHolder {
            public TextView name;
            public TextView time;
            public TextView consumeNumber;
        }

    }
}
