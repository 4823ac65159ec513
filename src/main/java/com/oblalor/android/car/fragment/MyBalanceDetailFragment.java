/*
 * Shows the account's total balance and a paged pull-to-refresh list of balance entries fetched
 * through CarWashController. getData moves currentPageNumber, which is reset on refresh and
 * incremented on load-more, and then requests that page. A successful response replaces or extends
 * the shared list, updates the total text and maxCount, and refreshView rebinds BalanceAdapter.
 * The pull-up handler checks the page count against maxCount to stop paging.
 * DefaultLayoutLoadingHelper shows the waiting, content or error state around first-page loads. A
 * signed-out user gets only a toast, plus the error state on refresh.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.BalanceDetailEntity;
import com.oblalor.android.car.controller.model.CreativeLifeBalanceAccountDetailProtocol;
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
 * 余额明细
 */
public class MyBalanceDetailFragment extends BaseFragment {
    private TextView mTotalBalanceNum;
    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private BalanceAdapter mBalanceAdapter;
    private LinearLayout mEmptyDataLayout, mDataLayout;
    private SLActionBar mSlActionBar;
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * Only the left title button reacts, by closing the host activity.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_title_left:
                    getActivity().finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.c_balance_detail, container, false);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("余额明细");
        mTotalBalanceNum = (TextView) root.findViewById(R.id.total_balance_num);
        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        mEmptyDataLayout = (LinearLayout) root.findViewById(R.id.balance_no_detail_data_container);
        mDataLayout = (LinearLayout) root.findViewById(R.id.balance_detail_data_container);
        mPullToRefreshList.setShowIndicator(false);
        // The cast requires the refreshable view to be a GJCustomListView; any other type throws
        // ClassCastException.
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mBalanceAdapter = new BalanceAdapter(getActivity());
        mListView.setDivider(null);
        mListView.setAdapter(mBalanceAdapter);
        // BOTH enables the pull-down reload of page 0 and the pull-up load of the next page.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reloads page 0 without the waiting state, so the current rows stay visible until
                // the response replaces them.
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Same paging check as the award list. With 10 per page and maxCount 25, pull-up
                // stops once page 2 is loaded (30 >= 25).
                if (onePageCount * (currentPageNumber + 1) >= maxCount) {
                    SLNotifyUtil.showToast("已经到底了");
                    mPullToRefreshList.onRefreshComplete();
                } else {
                    // getData(false) increments currentPageNumber before requesting.
                    getData(false);
                }
            }
        });
        // On first creation list is still empty, so the empty-data layout shows until a page
        // arrives.
        refreshView();
        // Takes the root and the ids of the data, no-data and waiting containers. Its load command
        // is the retry path: show waiting, then reload page 0.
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
     * Paging state for getData, refreshView and the pull-up check. maxCount stays 0 until the
     * first success, so an early pull-up stops at once, since 10 * 1 >= 0.
     */
    private ArrayList<BalanceDetailEntity> list = new ArrayList<BalanceDetailEntity>();
    private int currentPageNumber = 0;
    private int onePageCount = 10;
    private int maxCount = 0;

    /**
     * Moves the page counter first, then checks login. When signed out, it shows a toast, ends the
     * pull animation and shows the error state only for a refresh; no request is sent.
     */
    public void getData(final boolean isRefresh) {
        if (isRefresh) {
            currentPageNumber = 0;
        } else {
            currentPageNumber++;
        }
        if (!LoginHelper.getInstance().isLogin()) {
            SLNotifyUtil.showToast("请先登录！");
            mPullToRefreshList.onRefreshComplete();
            if (isRefresh)
                mDefaultLayoutLoadingHelper.showError();
        } else {
            CarWashController.getInstance().requestCreativeLifeBalanceAccountDetail(currentPageNumber, onePageCount, new BaseController.BaseCallBack<CreativeLifeBalanceAccountDetailProtocol>() {
                @Override
                public void onSuccess(CreativeLifeBalanceAccountDetailProtocol protocol) {
                    if (!isInvalidFragment()) {
                        // A refresh replaces the rows and a load-more appends. With totalListNum
                        // 25 and pages of 10, the list grows 10, 20, 25.
                        if (isRefresh) {
                            list.clear();
                        }
                        if (!protocol.list.isEmpty()) {
                            list.addAll(protocol.list);
                        }
                        // The total is refreshed from every successful response and shown with a
                        // currency sign in front.
                        mTotalBalanceNum.setText("¥" + protocol.totalBalance);
                        // Drives the pull-up stop check; it is updated on every success.
                        maxCount = protocol.totalListNum;
                        mDefaultLayoutLoadingHelper.showContent();
                        refreshView();
                    }
                }

                @Override
                public void onFail(CreativeLifeBalanceAccountDetailProtocol protocol, int errorNo) {
                    // Runs before the validity check, so a failed load-more steps the counter back
                    // even when the fragment is no longer valid, and the next pull-up retries that
                    // page.
                    if (!isRefresh) {
                        currentPageNumber--;
                    }
                    if (!isInvalidFragment()) {
                        refreshView();
                        // Only a failed first-page load shows the error state; loaded rows stay
                        // after a failed load-more.
                        if (isRefresh)
                            mDefaultLayoutLoadingHelper.showError();
                    }
                }
            });
        }
    }

    /**
     * An empty list shows the empty-data container and hides the data container. Otherwise it
     * rebinds the adapter to list, notifies it and ends the pull animation.
     */
    public void refreshView() {
        if (list.isEmpty()) {
            mEmptyDataLayout.setVisibility(View.VISIBLE);
            mDataLayout.setVisibility(View.GONE);
        } else {
            mDataLayout.setVisibility(View.VISIBLE);
            mEmptyDataLayout.setVisibility(View.GONE);
            mBalanceAdapter.setDatas(list);
            mBalanceAdapter.notifyDataSetChanged();
            mPullToRefreshList.onRefreshComplete();
        }
    }

    /**
     * List adapter over a list reference swapped in through setDatas; it keeps that reference, not
     * a copy. Item ids are positions.
     */
    public class BalanceAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        ArrayList<BalanceDetailEntity> mDatas;
        Context mContext;

        public void setDatas(ArrayList<BalanceDetailEntity> mDatas) {
            this.mDatas = mDatas;
        }

        public BalanceAdapter(Context context) {
            this.mContext = context;
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDatas = new ArrayList<BalanceDetailEntity>();
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView with a holder kept in its tag, so the views are looked up only
            // when a row is first inflated.
            CViewHolder viewHolder;
            if (convertView == null) {
                if (mInflater == null) {
                    return null;
                }
                convertView = mInflater.inflate(R.layout.c_balance_detail_item, null);
                viewHolder = new CViewHolder();
                viewHolder.name = (TextView) convertView.findViewById(R.id.balance_detail_item_name);
                viewHolder.time = (TextView) convertView.findViewById(R.id.balance_detail_item_time);
                viewHolder.numText = (TextView) convertView.findViewById(R.id.balance_detail_item_num);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (CViewHolder) convertView.getTag();
            }
            BalanceDetailEntity balanceEntity = (BalanceDetailEntity) getItem(position);
            viewHolder.name.setText(balanceEntity.name);
            viewHolder.time.setText(balanceEntity.time);
            viewHolder.numText.setText(balanceEntity.numText);
            // A "+" prefix picks one color; every other amount text, signed or not, gets the
            // second. numText must be non-null for startsWith.
            if (balanceEntity.numText.startsWith("+")) {
                viewHolder.numText.setTextColor(Color.parseColor("#25C56E"));
            } else {
                viewHolder.numText.setTextColor(Color.parseColor("#FF5912"));
            }

            return convertView;
        }

        class CViewHolder {
            public TextView name;
            public TextView time;
            public TextView numText;

        }

    }
}
