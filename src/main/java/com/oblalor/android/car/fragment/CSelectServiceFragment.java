/*
 * Shows a pull-to-refresh list of sales promotions and hands the one the user picks back to the
 * activity that opened it. onCreateView wires up the loading helper, action bar, list and adapter,
 * marks the product code from the launching intent as selected, and starts the first
 * fetchData(true). fetchData either resets or advances the page counter, then asks
 * CarWashController for the list. Its success callback fills mDataList, stores the server total in
 * maxCount and calls updateView, which passes the list to the adapter. A row tap, or an OK result
 * from another activity, ends in setSelectionResult, which sets RESULT_OK with the product code
 * and title and finishes the host activity.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.oblalor.android.car.adapter.CSelectServiceAdapter;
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
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CSelectServiceFragment extends BaseFragment {

    /**
     * onActivityResult below never checks requestCode, so any OK result is forwarded, whatever
     * request code was used.
     */
    public static final int REQUEST_SHOW_SERVICE = 1;

    private static final String TAG = "CSelectServiceFragment";

    /**
     * The same key is read from the launching intent's extras and written into the result intent.
     */
    public static final String KEY_PRODUCT_CODE = "PRODUCT_CODE";

    public static final String KEY_TITLE = "TITLE";

    private static final int SHOW_ALL = 1;

    private static final int DIVIDER_HEIGHT = 1;

    private static final int PAGE_SIZE = 20;

    private static final int DIVIDER_COLOR = 0xffe6e6e6;

    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;

    private CSelectServiceAdapter mAdapter;

    private GJCustomListView mListView;

    private PullToRefreshListView mPullToRefreshList;

    protected SLActionBar mSlActionBar;

    /**
     * Set to 0 on a refresh and raised by one for each load-more call; here it is only logged.
     */
    private int currentPageNumber = 0;

    /**
     * Total reported by the last successful response; hasNextPage compares the adapter's row count
     * against it.
     */
    private int maxCount = 0;

    /**
     * Holds the rows of every loaded page. It is cleared only inside a successful refresh, so a
     * failed refresh keeps the old rows.
     */
    private ArrayList<CSalesPromotion> mDataList = new ArrayList<>();

    protected View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click on the left title button finishes the activity; clicks on any other
            // view are ignored.
            if (v.getId() == R.id.btn_title_left) {
                getActivity().finish();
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
        View root = inflater.inflate(R.layout.select_service_list, container, false);

        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container,
                R.id.nodata_container, R.id.lay_waiting_container);
        // Whenever the helper runs this command, it shows the waiting layout and reloads from the
        // first page.
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                fetchData(true);
            }
        });

        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, mBackListener);
        Intent data = getActivity().getIntent();
        // The title comes from the activity intent's "title" extra; if it is missing or empty, the
        // fixed default title is used instead.
        String title = data.getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            mSlActionBar.setTitle("选择服务");
        } else {
            mSlActionBar.setTitle(title);
        }

        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));
        // PULL_FROM_START allows only the pull-down gesture, which triggers onPullDownToRefresh.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once every reported row is loaded, a toast is shown instead of a request.
                // onRefreshComplete must still be called, or the refresh indicator would keep
                // spinning.
                if (!hasNextPage()) {
                    SLNotifyUtil.showToast("已经到底了");
                    mPullToRefreshList.onRefreshComplete();
                } else {
                    fetchData(false);
                }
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
        // Opaque light-grey divider, 1 pixel high.
        mListView.setDivider(new ColorDrawable(DIVIDER_COLOR));
        mListView.setDividerHeight(DIVIDER_HEIGHT);

        mAdapter = new CSelectServiceAdapter(getActivity(), this);
        mListView.setAdapter(mAdapter);

        // 标记当前已选中的服务
        Bundle bundle = data.getExtras();
        // Without extras nothing is marked. With extras but no product code, the adapter receives
        // null.
        if (bundle != null) {
            String productCode = bundle.getString(KEY_PRODUCT_CODE);
            mAdapter.setSelectProductId(productCode);
        }

        // Initial load: show the waiting layout first, then request the first page.
        defaultLayoutLoadingHelper.loading();
        fetchData(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void fetchData(final boolean refresh) {
        // A refresh starts again at page 0 and later replaces the rows; a load-more advances the
        // counter and later appends.
        if (refresh) {
            currentPageNumber = 0;
        } else {
            currentPageNumber++;
        }
        CarWashController.getInstance().getSalesPromotionList(SHOW_ALL,
                new BaseController.BaseCallBack<CreativeLifeGetSalesPromotionListProtocol>() {
            @Override
            public void onSuccess(CreativeLifeGetSalesPromotionListProtocol protocol) {
                // The response can arrive after the fragment is gone, so views and fields are
                // touched only while it is still valid.
                if (!isInvalidFragment()) {
                    if (refresh) {
                        mDataList.clear();
                    }
                    // An empty page leaves the rows unchanged, but maxCount is still updated from
                    // the response.
                    if (!protocol.list.isEmpty()) {
                        mDataList.addAll(protocol.list);
                    }
                    maxCount = protocol.totalListNum;
                    defaultLayoutLoadingHelper.showContent();
                    updateView();
                }
            }

            @Override
            public void onFail(CreativeLifeGetSalesPromotionListProtocol protocol, int errNo) {
                if (!isInvalidFragment()) {
                    // A failure stops the refresh indicator and shows the error layout. A
                    // load-more keeps the page increment it made before the request.
                    mPullToRefreshList.onRefreshComplete();
                    defaultLayoutLoadingHelper.showError();
                }
            }
        });
    }

    public boolean hasNextPage() {
        // Treats a missing list as having more pages.
        if (mDataList == null) {
            SLLog.d(TAG, "data is null");
            return true;
        }
        int loadedCount = getLoadCount();
        SLLog.d(TAG, "hasNextPage? total:" + maxCount + " loadedCount:" + loadedCount + " currentPageNumber:"
                + currentPageNumber);
        // For example, with 45 reported and 40 shown this returns true; at 45 of 45 it returns
        // false.
        return loadedCount < maxCount;
    }

    public int getLoadCount() {
        // Counts the rows the adapter actually shows, not mDataList, and returns 0 before the
        // adapter exists.
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header views. With one header, position 3 maps to adapter item 2.
        CSalesPromotion salesPromotion =
                (CSalesPromotion) mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (salesPromotion != null) {
            String productCode = salesPromotion.getProductCode();
            mAdapter.setSelectProductId(productCode);
            mAdapter.notifyDataSetChanged();
            // Marking the row first redraws the tick, though the page then closes at once.
            setSelectionResult(productCode, salesPromotion.title);
        }
    }

    public void updateView() {
        if (mPullToRefreshList != null) {
            mPullToRefreshList.onRefreshComplete();
        }
        // An empty list after a successful load also shows the error layout, not an empty content
        // view.
        if (mDataList != null && mDataList.size() > 0) {
            defaultLayoutLoadingHelper.showContent();
            mAdapter.setDatas(mDataList);
            mAdapter.notifyDataSetChanged();
        } else {
            defaultLayoutLoadingHelper.showError();
        }
    }

    /**
     * 返回选中的服务并关闭页面
     */
    private void setSelectionResult(String productCode, String title) {
        Intent intent = new Intent();
        // With an empty product code the result is still RESULT_OK, but it carries no extras.
        if (!TextUtils.isEmpty(productCode)) {
            intent.putExtra(KEY_PRODUCT_CODE, productCode);
            intent.putExtra(KEY_TITLE, title);
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The result arrives under "prod_code" and "prod_title" and is passed on under
            // KEY_PRODUCT_CODE and KEY_TITLE.
            String productCode = data.getStringExtra("prod_code");
            String title = data.getStringExtra("prod_title");
            setSelectionResult(productCode, title);
        }
    }

}
