/*
 * Shows the signed-in user's red packets as a paged pull-to-refresh list, with the total balance
 * above it. When there are none, it shows an empty layout with a button that opens the activity
 * page. onCreateView builds the views and requests page 0; pulling down reloads page 0, and
 * pulling up asks for mCurrentPage + 1 until the last page is reached. Only the callback in
 * getData updates mCurrentPage, mTotalPage and the adapter: a refresh replaces the adapter's list
 * and a next-page load appends to it. DefaultLayoutLoadingHelper switches between the waiting,
 * content and error views, and its retry command restarts from page 0.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeRedPackageListProtocol;
import com.oblalor.android.car.controller.model.RedPackageEntity;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包列表
 *
 */
public class MyRedPackageListFragment extends BaseFragment {
    private static final String TAG = MyRedPackageListFragment.class.getSimpleName();

    /**
     * Page size used to derive mTotalPage. For example, 45 items give ceil(45 / 20.0) = 3 pages,
     * numbered 0 to 2.
     */
    private static final int COUNT_PER_PAGE = 20; // 列表每页项数

    private SLActionBar mSlActionBar;

    private View mLoadingLayout, mDataLayout, mNoDataLayout; // 加载布局，有数据布局，无数据布局

    private TextView mTVRedPackageSum; // 我的红包

    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView; // 红包列表

    private RedPackageAdapter mRedPackageAdapter;

    private Button mBtnGetRedPackage; // 领取红包按钮
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper; // 默认空白页面

    /**
     * Zero-based index of the last page loaded. It is reset to 0 on each successful refresh and
     * incremented after each successful next-page load.
     */
    private int mCurrentPage; // 当前页码
    /**
     * Recomputed from the server's total item count on each successful response; it is 0 when that
     * count is 0.
     */
    private int mTotalPage; // 总页数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a login the user is sent to the login page and the hosting activity is finished.
        if (!LoginHelper.getInstance().isLogin()) {
            gotoLoginPage(MyRedPackageListFragment.this);
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records an analytics event each time the view is created.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Red);
        View root = inflater.inflate(R.layout.fragment_my_red_package_list, null);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Both action bar controls share this listener and are told apart by view id. Back
                // finishes the activity; the right-hand text opens the instruction page and
                // records an analytics event.
                switch (id) {
                    case R.id.btn_title_left:
                        getActivity().finish();
                        break;
                    case R.id.txt_title_right:
                        SLNavigation.startPage(getActivity(), null, "normal_page_red_package_instruction");
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Red_Instruction);
                        break;
                }

            }
        };

        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("红包");
        mSlActionBar.setConfirmText("使用说明", listener);

        mLoadingLayout = root.findViewById(R.id.lay_waiting_container);
        mDataLayout = root.findViewById(R.id.ll_data_layout);
        mTVRedPackageSum = (TextView) root.findViewById(R.id.tv_red_package_sum);
        // 列表相关
        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list); // 下拉刷新控件
        mPullToRefreshList.setShowIndicator(false); // 不显示下拉刷新图标
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView(); // 列表控件
        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));
        mRedPackageAdapter = new RedPackageAdapter(getActivity()); // 红包列表适配器
        mListView.setAdapter(mRedPackageAdapter); // 设置适配器
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH); // 可以下拉刷新可以上划翻页
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                getData(true);
            }

            // Stops at the last page. With 45 items mTotalPage is 3, so at mCurrentPage 2 the test
            // 2 >= 2 holds and only a toast shows. With no items mTotalPage is 0 and 0 >= -1 also
            // holds. onRefreshComplete is called here because no request is sent to end the pull
            // animation.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上划翻页
                if (mCurrentPage >= mTotalPage - 1) {
                    // 如果当前页为最后一页
                    SLNotifyUtil.showToast("已经到底了");
                    mPullToRefreshList.onRefreshComplete(); // 关闭下拉刷新
                } else {
                    // 获取下一页数据
                    getData(false);
                }
            }
        });

        mNoDataLayout = root.findViewById(R.id.ll_no_data);
        mBtnGetRedPackage = (Button) root.findViewById(R.id.btn_get_red_package); // 领取红包按钮
        mBtnGetRedPackage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转活动页
                SLNavigation.startPage(getActivity(), null, "normal_page_activity");
            }
        });

        // Takes the root view and the ids of the content, no-data and waiting containers, and
        // toggles between them.
        mDefaultLayoutLoadingHelper =
                new DefaultLayoutLoadingHelper(root, R.id.layout_content, R.id.nodata_container,
                        R.id.lay_waiting_container);

        // 获取列表数据
        getData(true);
        // Shows the waiting view for the first request. The command below is what the helper runs
        // to reload: it shows the waiting view again and asks for page 0.
        mDefaultLayoutLoadingHelper.loading();
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });

        return root;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Records the leaving analytics event when the view is torn down.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Red_Reaturn);
    }

    // 获取红包列表数据
    private void getData(final boolean refresh) {
        // A refresh asks for page 0, and a next-page load asks for the page after mCurrentPage
        // (for example page 2 when mCurrentPage is 1). The page index only advances in onSuccess,
        // so after a failure the same page is requested again.
        final int index = refresh ? 0 : mCurrentPage + 1;
        CarWashController.getInstance().requestCreativeLifeRedPackageList(index, 20,
                new BaseController.BaseCallBack<CreativeLifeRedPackageListProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeRedPackageListProtocol protocol) {
                        // Drops the response if the fragment is no longer usable, so its views are
                        // not touched.
                        if (isInvalidFragment()) {
                            return;
                        }
                        // Status 0 is taken as success; any other status shows the error view and
                        // ends the pull animation.
                        if (protocol.status == 0) {
                            mDefaultLayoutLoadingHelper.showContent();
                            if (refresh) {
                                // On a refresh, only the total item count decides between the list
                                // and the no-data layout. When the count is 0, the adapter keeps
                                // its old items but they are hidden.
                                if (protocol.totalListNum > 0) {
                                    mDataLayout.setVisibility(View.VISIBLE);
                                    mNoDataLayout.setVisibility(View.GONE);
                                    mRedPackageAdapter.setData(protocol.list);
                                } else {
                                    mDataLayout.setVisibility(View.GONE);
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }
                                mCurrentPage = 0; // 当前为第0页
                            } else {
                                // 加载下一页时，mCurrentPage+1
                                mRedPackageAdapter.addData(protocol.list);
                                // Advances only after the page's items were appended, so
                                // mCurrentPage always names the last page shown.
                                mCurrentPage++;
                            }

                            // 设置红包总值
                            mTVRedPackageSum.setText(protocol.totalBalanceText);
                            // 计算总页数
                            mTotalPage = (int) Math.ceil(protocol.totalListNum / (double) COUNT_PER_PAGE);
                            // Ends the pull animation for either direction. The error branch and
                            // onFail do the same, so the list does not stay in the refreshing
                            // state after a response.
                            mPullToRefreshList.onRefreshComplete();// 刷新完成，停止刷新动画
                        } else {
                            mDefaultLayoutLoadingHelper.showError();
                            mPullToRefreshList.onRefreshComplete();
                        }

                    }

                    @Override
                    public void onFail(CreativeLifeRedPackageListProtocol protocol, int errorNo) {
                        if (isInvalidFragment()) {
                            return;
                        }

                        mDefaultLayoutLoadingHelper.showError();
                        mPullToRefreshList.onRefreshComplete();

                        // Error number -2 also opens the login page, after the error view has been
                        // shown.
                        if (errorNo == -2) {
                            gotoLoginPage(MyRedPackageListFragment.this);
                        }
                    }
                });
    }

    /**
     * Adapter over a list of RedPackageEntity. setData replaces the list and addData appends to
     * it, and each then calls notifyDataSetChanged so the ListView redraws.
     */
    public class RedPackageAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        List<RedPackageEntity> mData; // 红包实体类列表

        /**
         * 构造方法
         *
         * @param context
         */
        public RedPackageAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = new ArrayList<RedPackageEntity>();
        }

        public void setData(List<RedPackageEntity> newData) {
            // Keeps the given list itself rather than a copy, so later addData calls append into
            // the list that came from the response.
            mData = newData;
            notifyDataSetChanged();
        }

        public void addData(List<RedPackageEntity> newData) {
            mData.addAll(newData);
            notifyDataSetChanged();
        }



        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            ViewHolder viewHolder;
            // A new row is inflated and its four TextViews are looked up only when no recycled
            // view is given. A recycled view carries its holder in its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_my_red_package, null);
                viewHolder = new ViewHolder();
                viewHolder.status = (TextView) view.findViewById(R.id.tv_red_package_status);
                viewHolder.expireTime = (TextView) view.findViewById(R.id.tv_expire_time);
                viewHolder.receiveTime = (TextView) view.findViewById(R.id.tv_receive_time);
                viewHolder.amount = (TextView) view.findViewById(R.id.tv_red_package_amount);
                view.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 填充数据
            RedPackageEntity redPackageEntity = (RedPackageEntity) getItem(position);
            viewHolder.status.setText(redPackageEntity.title);
            viewHolder.expireTime.setText(redPackageEntity.expiresTimeText);
            viewHolder.receiveTime.setText(redPackageEntity.recordTimeText);

            String price = redPackageEntity.priceText;
            viewHolder.amount.setText(price);
            // A price text starting with a minus sign gets one color and hides the expiry time;
            // any other text gets the other color and shows the expiry time. Both branches set
            // both properties because rows are recycled and would otherwise keep the previous
            // row's state.
            if (price.startsWith("-")) {
                viewHolder.amount.setTextColor(Color.parseColor("#FF5912"));
                viewHolder.expireTime.setVisibility(View.GONE);
            } else {
                viewHolder.amount.setTextColor(Color.parseColor("#FF25C56E"));
                viewHolder.expireTime.setVisibility(View.VISIBLE);
            }

            return view;
        }

        /**
         * Caches a row's four TextViews so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView status;// 红包标题
            public TextView expireTime;// 过期时间
            public TextView receiveTime;// 领取时间
            public TextView amount; // 红包金额

        }
    }
}
