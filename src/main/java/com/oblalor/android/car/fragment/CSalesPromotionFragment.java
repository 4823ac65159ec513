/*
 * Shows a pull-to-refresh list of sales promotions. onCreateView builds the views, gives the
 * loading helper a retry command that reloads from the first page, and starts the first load.
 * fetchData requests the list through CarWashController. On success, mDataList is replaced or
 * extended, totalListNum is kept in maxCount, and updateView pushes the list into the adapter.
 * Pull-up loading is gated by hasNextPage, which compares the adapter count with maxCount, and
 * tapping an item opens a detail page with the promotion's code, title and entity.
 */
package com.oblalor.android.car.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalor.android.car.adapter.CSalesPromotionAdapter;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionListProtocol;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.CSalesPromotion;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CSalesPromotionFragment extends BaseFragment {

    private String TAG = "CSalesPromotionFragment";

    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private CSalesPromotionAdapter mAdapter;

    private static final int SHOW_ONLY = 0;
    private static final int PAGE_SIZE = 20;
    private static final int DIVIDER_COLOR = 0xFFE6E6E6;
    /**
     * The value is in pixels rather than dp, so the divider is not scaled for screen density.
     */
    private static final int DIVIDER_HEIGHT = 1;// 1px

    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;

    /** 当前页码 */
    private int currentPageNumber = 0;
    /** 最大能加载的数据数，用以判断是否有下一页 */
    private int maxCount = 0;

    private ArrayList<CSalesPromotion> mDataList = new ArrayList<CSalesPromotion>();

    protected SLActionBar mSlActionBar;

    /**
     * Only the left title button reacts, by finishing the host activity; any other view id is
     * ignored.
     */
    protected View.OnClickListener mBackListener = new View.OnClickListener() {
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.sales_promotion_list, container, false);

        // The helper switches among the data, no-data and waiting containers. Its retry command
        // shows the waiting state and reloads from page 0.
        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(view, R.id.lay_data_container, R.id.nodata_container, R.id.lay_waiting_container);
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                fetchData(true);
            }
        });

        mSlActionBar = (SLActionBar) view.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, mBackListener);
        mSlActionBar.setTitle(R.string.c_actionbar_sale_prompotion);

        mPullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));
        // Only the pull-from-start gesture is enabled on the list.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(!hasNextPage()){
                    SLNotifyUtil.showToast("已经到底了");
                    mPullToRefreshList.onRefreshComplete();
                    return;
                }
                fetchData(false);
            }
        });
        mPullToRefreshList.onRefreshComplete();

        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick(parent, view, position, id);
            }
        });

        mListView.setDivider(new ColorDrawable(DIVIDER_COLOR));
        mListView.setDividerHeight(DIVIDER_HEIGHT);

        mAdapter = new CSalesPromotionAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        // The first load shows the waiting state before requesting page 0.
        defaultLayoutLoadingHelper.loading();
        fetchData(true);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void fetchData(final boolean refresh) {
        // A refresh restarts at page 0, and each load-more advances the page number by one before
        // the request.
        if (refresh) {
            currentPageNumber = 0;
        }
        else{
            currentPageNumber++;
        }
        CarWashController.getInstance().getSalesPromotionList(SHOW_ONLY, new BaseController.BaseCallBack<CreativeLifeGetSalesPromotionListProtocol>() {

            @Override
            public void onSuccess(CreativeLifeGetSalesPromotionListProtocol protocol) {
                // Callbacks that arrive after the fragment has become invalid are dropped, because
                // the views and helper may no longer be usable.
                if(isInvalidFragment()){
                    return;
                }
                // A refresh replaces the list, while a load-more appends to it. protocol.list is
                // dereferenced, so it must be non-null.
                if (refresh)
                    mDataList.clear();
                if (!protocol.list.isEmpty()) {
                    mDataList.addAll(protocol.list);
                }
                // Overwritten on each success. Before the first success it is 0, so hasNextPage
                // reports false (0 loaded >= 0).
                maxCount = protocol.totalListNum;
                defaultLayoutLoadingHelper.showContent();
                updateView();            }

            @Override
            public void onFail(CreativeLifeGetSalesPromotionListProtocol protocol, int errNo) {
                if(isInvalidFragment()){
                    return;
                }
                if (mPullToRefreshList != null)
                    mPullToRefreshList.onRefreshComplete();
                // Any failure switches to the error state, for refresh and load-more alike, even
                // when rows are already shown.
                defaultLayoutLoadingHelper.showError();
            }
        });
    }

    /**
     * 判断是否有下一页
     * 
     * @return isHasNextPage
     */
    public boolean hasNextPage() {
        if (mDataList == null) {
            SLLog.d(TAG, "data is null");
            return true;
        }
        // Counts adapter rows rather than mDataList. Example: 20 rows with a total of 45 gives
        // true, and 45 rows with a total of 45 gives false.
        int loadedCount = getLoadCount();
        SLLog.d(TAG, "hasNextPage? total:" + maxCount + " loadedCount:" + loadedCount + " currentPageNumber:" + currentPageNumber);
        if (loadedCount >= maxCount) {
            return false;
        }

        return true;
    }
    
    public int getLoadCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }
    
    protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views, so the header count is subtracted to get the
        // adapter index.
        CSalesPromotion salesPromotion = (CSalesPromotion) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        String productCode = salesPromotion.getProductCode();
        String pTitle = salesPromotion.getTitle();
        
        Bundle b = new Bundle();
        b.putString("prod_code", productCode);
        b.putString("prod_title", pTitle);
        // The whole promotion is passed as a Serializable, so the detail page receives it along
        // with its code and title.
        b.putSerializable("prod_entity", salesPromotion);
        SLNavigation.startPage(getActivity(), b, "normal_page_promotion_detail");
    }

    public void updateView() {
        if (mPullToRefreshList != null)
            mPullToRefreshList.onRefreshComplete();

        // An empty list shows the error layout and leaves the adapter holding its previous rows.
        if (mDataList == null || mDataList.size() <= 0) {
            defaultLayoutLoadingHelper.showError();
            
        } else {
            defaultLayoutLoadingHelper.showContent();
            // The adapter is handed the same mDataList instance, and notifyDataSetChanged redraws
            // the rows.
            mAdapter.setDatas(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

}
