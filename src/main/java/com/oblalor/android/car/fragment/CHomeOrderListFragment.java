/*
 * Shows the signed-in user's orders as a paged pull-to-refresh list, with an empty state, a
 * sign-in prompt and a loading/error layout around it. getData fetches one page from
 * CarWashController and appends it to needsList, which the adapter then reads directly. On a full
 * refresh, getData also calls refreshRedPoint, which recounts orders waiting for payment or review
 * and posts an UpdateOrderListRedPointEvent. onResume and RefreshOrderListEvent re-check the login
 * state and may reload, and onResume can jump straight to the waiting-pay page from intent extras.
 * Rows open a detail or waiting-pay page, and finished orders can be deleted through a confirm
 * dialog.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.cache.CDataCore;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeDeleteNeedsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyNeedsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetWaitCommentNeedsNumProtocol;
import com.oblalor.android.car.events.RefreshOrderListEvent;
import com.oblalor.android.car.events.UpdateOrderListRedPointEvent;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车生活, 首页, 订单列表.
 */
public class CHomeOrderListFragment extends BaseFragment {
    private static final String TAG = CHomeOrderListFragment.class.getSimpleName();

    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private OrderListAdapter mAdapter;
    /**
     * Zero-based index of the last page requested. A refresh resets it to 0, a load-more request
     * raises it by one beforehand, and a failed load-more lowers it again.
     */
    private int mCurrentPage;
    /**
     * Page count derived from the server's total. For example, a total of 25 with onePageSize 10
     * gives ceil(2.5) = 3 pages, indexes 0 to 2, while a total of 0 gives 0.
     */
    private int mTotalPage;
    private SLActionBar mSlActionBar;
    private View noList;
    private View noLoginContainer;
    private Button washCarButton;
    /**
     * Holds the pages loaded since the last refresh, minus deleted orders. After the first setData
     * call the adapter holds this same list object, so changes here reach the rows once
     * notifyDataSetChanged runs.
     */
    public ArrayList<CNeedsEntity> needsList = new ArrayList<CNeedsEntity>();
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;
    /**
     * Sent to the server as the page size and also used as the divisor for mTotalPage, so changing
     * it alters both.
     */
    private int onePageSize = 10;// 每页10条订单列表

    // 检查小红点事件
    private UpdateOrderListRedPointEvent updateOrderListRedPointEvent;

    /**
     * 界面统计
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onEvent can arrive while no view
        // exists yet; onEvent checks for that.
        EventBus.getDefault().register(this);
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Order);

        // 初始化实体
        updateOrderListRedPointEvent = new UpdateOrderListRedPointEvent();
    }

    /**
     * Hides the pull list behind the empty-state view and wires its button to open the publish
     * page with a fixed title. getData also uses this when the user is not signed in.
     */
    public void showNoList() {
        mPullToRefreshList.setVisibility(View.GONE);
        noList.setVisibility(View.VISIBLE);
        washCarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "示例车服");
                SLNavigation.startPage(getActivity(), bundle, "normal_page_publish");
            }
        });
    }

    /**
     * Called on each successful load that has data, so it also undoes an empty state left by an
     * earlier empty or signed-out load.
     */
    public void showList() {
        mPullToRefreshList.setVisibility(View.VISIBLE);
        noList.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the sign-in prompt follows a login or logout made on another
        // page.
        if (LoginHelper.getInstance().isLogin()) {
            noLoginContainer.setVisibility(View.GONE);
        } else {
            noLoginContainer.setVisibility(View.VISIBLE);
        }
        // Runs after the prompt update, because it may reload the list and open the waiting-pay
        // page on top of this one.
        unPayToWaitingpayFragment();
    }

    /**
     * Handles a hand-off through the hosting activity's intent. A needs_status extra triggers a
     * full reload, and c_type 1 together with needs_status opens the waiting-pay page for that
     * order.
     */
    private void unPayToWaitingpayFragment() {
        Intent intent = getActivity().getIntent();
        if (intent != null && intent.getExtras() != null) {
            // getInt yields 0 when c_type is absent, so only an explicit 1 leads to the navigation
            // below.
            int type = intent.getExtras().getInt("c_type");
            CNeedsStatus needsStatus = (CNeedsStatus) intent.getExtras().getSerializable(
                    "needs_status");
            if (needsStatus != null) {
                getData(true);
            }

            SLLog.d(TAG, "type:" + type + " extra:" + needsStatus);

            intent.getExtras().remove("c_type");
            intent.getExtras().remove("needs_status");

            // The activity intent is replaced by one that keeps only needs_status, so later
            // resumes see no c_type and do not reopen the waiting-pay page. The row click handler
            // can still read needs_status to set its matching flag, and while that value is
            // non-null each later resume also reloads the list.
            Intent newIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("needs_status", needsStatus);
            newIntent.putExtras(bundle);
            getActivity().setIntent(newIntent);

            if (type == 1 && needsStatus != null) {
                try {
                    Bundle data = new Bundle();
                    data.putSerializable("needs_puid", needsStatus.needs_puid);
                    data.putBoolean("matching", true);

                    // Request code 18 is shared with the row clicks that open the waiting-pay and
                    // order pages.
                    SLNavigation.startPageForResult(getActivity(), data,
                            "normal_page_waiting_pay", 18);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.c_home_order_list, null);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle("我的订单");
        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        noLoginContainer = root.findViewById(R.id.no_login_container);
        root.findViewById(R.id.btn_login_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoLoginPage(CHomeOrderListFragment.this);
            }
        });
        noList = root.findViewById(R.id.no_list);
        washCarButton = (Button) root.findViewById(R.id.btn_wash_car_now);

        mPullToRefreshList.setShowIndicator(false);
        // Rows live in the inner list view, so the adapter and the item click listener are
        // attached there, not to the pull wrapper.
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));
        // BOTH enables pull-down to refresh and pull-up to fetch the next page.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Stops at the last page without sending a request. With mTotalPage 3,
                        // pages 0 to 2 exist, so mCurrentPage 2 meets 2 >= 2; with a total of 0, 0
                        // >= -1 also stops. onRefreshComplete is still called to end the pull
                        // state.
                        if (mCurrentPage >= mTotalPage - 1) {
                            SLNotifyUtil.showToast("已经到底了");
                            mPullToRefreshList.onRefreshComplete();
                            return;
                        }
                        getData(false);
                    }
                });

        // The adapter only takes a LayoutInflater from the application context it is given.
        mAdapter = new OrderListAdapter(getActivity().getApplicationContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is shifted down by one before indexing the data, so position 1
                // maps to the first order.
                CNeedsEntity bean = (CNeedsEntity) mAdapter.getItem(position - 1);
                switch (bean.mNeedsStatus) {
                    // Canceled and expired orders get no follow-up page, which matches the arrow
                    // that getView hides for them.
                    case CNeedsEntity.ORDER_CANCELED_BY_USER:
                    case CNeedsEntity.OUT_DATE:
                        break;
                    case CNeedsEntity.WAIT_PAY: {
                        // 待支付
                        Bundle data = new Bundle();

                        CNeedsStatus needsStatus = (CNeedsStatus) getActivity().getIntent().getSerializableExtra(
                                "needs_status");
                        // matching is true only when this row is the order named by the
                        // needs_status that unPayToWaitingpayFragment left in the activity intent.
                        boolean matchingnNeedsStatus = false;
                        if (needsStatus != null) {
                            matchingnNeedsStatus = bean.mNeedsPuid.equals(needsStatus.needs_puid) ? true
                                    : false;
                        }

                        data.putBoolean("matching", matchingnNeedsStatus);

                        data.putSerializable("needs_puid", bean.mNeedsPuid);
                        SLNavigation.startPageForResult(getActivity(), data,
                                "normal_page_waiting_pay", 18);

                    }
                        break;
                    // Every other status opens the order page and passes the whole entity.
                    default: {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("needs_entity", bean);
                        SLNavigation.startPageForResult(getActivity(), bundle, "normal_page_order", 18);
                        break;
                    }
                }
            }
        });

        // Switches between the data, no-data and waiting containers. The load command is its retry
        // hook: it shows the loading state again and runs a full refresh.
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container,
                R.id.lay_no_data, R.id.lay_waiting_container);
        mDefaultLayoutLoadingHelper.loading();
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });
        // The first load starts as soon as the views exist, and the request callback then calls
        // showContent or showError on the helper.
        getData(true);
        return root;
    }

    /**
     * Loads one page. With refresh true it restarts from page 0 and replaces the list; with false
     * it fetches the next page and appends it. Without a login it sends no request and shows the
     * empty state.
     */
    private void getData(final boolean refresh) {
        if (!LoginHelper.getInstance().isLogin()) {
            mDefaultLayoutLoadingHelper.showContent();
            showNoList();
            return;
        }

        if (refresh) {
            mCurrentPage = 0;
        } else {
            // Incremented before the request so the callback needs no page number; onFail undoes
            // it so a retry asks for the same page.
            mCurrentPage++;
        }
        CarWashController.getInstance().getNeedsListFromServer(
                LoginHelper.getInstance().getLoginId(), mCurrentPage, onePageSize,
                new BaseController.BaseCallBack<CreativeLifeGetMyNeedsListProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeGetMyNeedsListProtocol protocol) {
                        if (refresh) {
                            // Cleared only when the response arrives, so the old rows stay visible
                            // during the refresh. Both lists are cleared because, before the first
                            // setData, the adapter still holds its own list rather than needsList.
                            needsList.clear();
                            mAdapter.clear();

                            // A full refresh also recounts the orders waiting for payment or
                            // review.
                            refreshRedPoint();
                        }
                        mPullToRefreshList.onRefreshComplete();
                        mDefaultLayoutLoadingHelper.showContent();
                        // A zero total or a missing list shows the empty state. Otherwise the page
                        // is appended and the adapter is pointed at needsList.
                        if (protocol.total == 0 || protocol.needsList == null) {
                            showNoList();
                        } else {
                            showList();
                            needsList.addAll(protocol.needsList);
                            mAdapter.setData(needsList);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Recomputed from each response's total. For example, a total of 11 gives
                        // ceil(1.1) = 2, so the pull-up check allows exactly one more page after
                        // page 0.
                        mTotalPage = (int) Math.ceil((double) protocol.total
                                / (double) onePageSize);
                    }

                    @Override
                    public void onFail(CreativeLifeGetMyNeedsListProtocol protocol, int errNo) {
                        if (!refresh) {
                            // Rolls back the increment made before a load-more request.
                            mCurrentPage--;
                        }
                        mPullToRefreshList.onRefreshComplete();
                        mDefaultLayoutLoadingHelper.showError();
                        SLNotifyUtil.showToast("获取数据失败.");
                    }
                }
        );
    }

    /**
     * Deletes the order on the server behind a progress dialog. On status 0 it drops the order
     * from needsList and recounts the red point; on any other status it shows the server's error
     * detail.
     */
    private void delOrder(final CNeedsEntity bean) {
        ((BaseActivity) getActivity()).showProgressDialog("");
        CarWashController.getInstance().postDelOrderToServer(LoginHelper.getInstance().getLoginId(),
                bean.mNeedsPuid,
                new BaseController.BaseCallBack<CreativeLifeDeleteNeedsProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeDeleteNeedsProtocol protocol) {
                        // Returns before touching views or the activity when the fragment is no
                        // longer usable.
                        if (isInvalidFragment()) {
                            return;
                        }
                        if (protocol.status == 0) {
                            SLNotifyUtil.showToast("删除成功");
                            // Removed by equality from needsList, which the adapter shares, so the
                            // row disappears after notifyDataSetChanged without a reload.
                            needsList.remove(bean);
                            mAdapter.setData(needsList);
                            mAdapter.notifyDataSetChanged();

                            refreshRedPoint();
                        } else {
                            SLNotifyUtil.showToast(protocol.getErrorDetail());
                        }
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }

                    @Override
                    public void onFail(CreativeLifeDeleteNeedsProtocol protocol, int errNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        SLNotifyUtil.showToast(protocol.getErrorDetail());
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }
                });
    }

    /**
     * 删除dialog
     */
    protected void showDeleteDialog(final CNeedsEntity bean) {
        // Asks for confirmation before delOrder. The single listener serves both buttons: it
        // deletes only for txt_ok and dismisses the dialog in either case.
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(),
                R.layout.home_order_delete_dialog);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final int id = v.getId();
                switch (id) {
                    case R.id.txt_ok:
                        delOrder(bean);
                        break;
                    default:
                        break;
                }
                mMsgDialog.dismiss();
            }
        };
        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        TextView cancelTextView = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);

        successTextView.setOnClickListener(listener);
        cancelTextView.setOnClickListener(listener);
        mMsgDialog.show();
    }

    /**
     * Holds one row's views. It is stored as the row's tag, so recycled rows skip the findViewById
     * lookups.
     */
    class COrderViewHolder {
        public TextView washCarTime;
        public TextView washCarType;
        public TextView washCarInterior;
        public TextView washCarAddress;
        public TextView washCarNumber;
        public TextView washCarStatus;      // 显示当前订单状态
        public ImageView washCarArrow;      // 右箭头图片
        public TextView deleteOrderBtn;
        public View washCarTimeAndDeleteBtnContainer;   // 包含洗车用时，删除按钮
        public TextView washCarConsumeTime; // 显示洗车耗时

    }

    /**
     * 列表适配器.
     */
    public class OrderListAdapter extends BaseAdapter {
        /**
         * Taken once from the context passed in; every row layout is inflated with it.
         */
        protected LayoutInflater mInflater;

        /**
         * Starts as the adapter's own empty list. setData replaces it rather than copying, so
         * afterwards it is the fragment's needsList.
         */
        List<CNeedsEntity> mData;

        public OrderListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = new ArrayList<CNeedsEntity>();
        }

        /**
         * Empties whichever list mData points to, which is needsList once setData has run. It does
         * not notify the list view.
         */
        public void clear() {
            mData.clear();
        }

        public void setData(List<CNeedsEntity> data) {
            mData = data;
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
            // Row ids are just positions, so they shift when an order is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            COrderViewHolder viewHolder;
            // A fresh row is inflated and its views cached only when no recycled view is offered.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_home_order_list_item, null);
                viewHolder = new COrderViewHolder();
                viewHolder.washCarTime = (TextView) convertView.findViewById(R.id.txt_date);
                viewHolder.washCarType = (TextView) convertView.findViewById(R.id.txt_type);
                viewHolder.washCarInterior = (TextView) convertView.findViewById(R.id.tv_interior);
                viewHolder.washCarAddress = (TextView) convertView.findViewById(R.id.txt_address);
                viewHolder.washCarNumber = (TextView) convertView.findViewById(R.id.txt_car_number);
                viewHolder.washCarStatus = (TextView) convertView.findViewById(R.id.tv_needs_status);
                viewHolder.washCarArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);

                viewHolder.washCarTimeAndDeleteBtnContainer = convertView.findViewById(R.id.wash_car_time_container);
                viewHolder.washCarConsumeTime = (TextView) convertView.findViewById(R.id.wash_car_consume_time);
                viewHolder.deleteOrderBtn = (TextView) convertView.findViewById(R.id.delete_order_btn);

                convertView.setTag(viewHolder);

            } else {
                viewHolder = (COrderViewHolder) convertView.getTag();
            }

            CNeedsEntity bean = (CNeedsEntity) getItem(position);

            // The delete button carries the entity as its tag, so its click listener reads this
            // row's current order even after the view is reused.
            viewHolder.deleteOrderBtn.setTag(bean);

            viewHolder.washCarTime.setText(bean.mJobTime);
            viewHolder.washCarType.setText(bean.mServiceName);

            // The interior line is shown only for the standard wash service name; the null check
            // avoids calling equals on a missing name.
            if (bean.mServiceName != null && bean.mServiceName.equals("标准洗车")) {
                viewHolder.washCarInterior.setVisibility(View.VISIBLE);
                viewHolder.washCarInterior.setText(bean.mWashInterior);
            } else {
                viewHolder.washCarInterior.setVisibility(View.GONE);
            }
            viewHolder.washCarAddress.setText(bean.mAddress);
            viewHolder.washCarNumber.setText(bean.mCarNum);

            int statusColorId;
            // States that need the user's action (waiting for payment, waiting for review,
            // refunding) are orange, in-progress states are green, and all others are gray.
            switch (bean.mNeedsStatus) {
                case CNeedsEntity.WAIT_PAY:
                case CNeedsEntity.WASH_CAR_DONE_WAIT_EVALUATION:
                case CNeedsEntity.REFUNDING_BY_USER:
                    statusColorId = R.color.c_order_item_orange;
                    break;
                case CNeedsEntity.RESERVATION_SUCCESS:
                case CNeedsEntity.ARRANGE_EMPLOYEE:
                case CNeedsEntity.EMPLOYEE_GONE:
                case CNeedsEntity.START_WASH_CAR:
                    statusColorId = R.color.c_order_item_green;
                    break;
                default:
                    statusColorId = R.color.c_order_item_state_gray;
                    break;
            }
            boolean hideArrow = false;
            if (CNeedsEntity.ORDER_CANCELED_BY_USER == bean.mNeedsStatus
                    || CNeedsEntity.OUT_DATE == bean.mNeedsStatus) {// 这两种状态没有二级页面，所以不要右边的向右箭头
                hideArrow = true;
            }

            viewHolder.washCarStatus.setTextColor(GJApplication.getContext().getResources().getColor(statusColorId));
            viewHolder.washCarStatus.setText(bean.mNeedsStatusText);

            if (hideArrow) {
                viewHolder.washCarArrow.setVisibility(View.GONE);
            } else {
                viewHolder.washCarArrow.setVisibility(View.VISIBLE);
            }

            // Resets the optional parts first, because a recycled row may still show them from an
            // order with another status.
            recoverWashCarTimeAndDeleteBtnState(viewHolder);
            // 可删除的订单显示删除按钮
            if (bean.mNeedsStatus == CNeedsEntity.OUT_DATE
                    || bean.mNeedsStatus == CNeedsEntity.HAVE_EVALUATION
                    || bean.mNeedsStatus == CNeedsEntity.ORDER_CANCELED_BY_USER
                    || bean.mNeedsStatus == CNeedsEntity.REFUNDING_SUCCESS
                    || bean.mNeedsStatus == CNeedsEntity.WASH_CAR_DONE_WAIT_EVALUATION) {
                viewHolder.washCarTimeAndDeleteBtnContainer.setVisibility(View.VISIBLE);
                viewHolder.deleteOrderBtn.setVisibility(View.VISIBLE);
                // A new listener is set on each bind. For rows that hide the button, any old
                // listener stays attached but cannot be clicked while the button is gone.
                viewHolder.deleteOrderBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog((CNeedsEntity) v.getTag());
                        // 数据统计
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Delete);
                    }
                });
            }

            // Shown only for reviewed or awaiting-review orders with a non-empty useTime. The
            // container is set visible here as well, which keeps this block independent of the
            // delete block above.
            if ((bean.mNeedsStatus == CNeedsEntity.HAVE_EVALUATION
                            || bean.mNeedsStatus == CNeedsEntity.WASH_CAR_DONE_WAIT_EVALUATION
                    ) && !TextUtils.isEmpty(bean.useTime)) {
                viewHolder.washCarTimeAndDeleteBtnContainer.setVisibility(View.VISIBLE);
                viewHolder.washCarConsumeTime.setVisibility(View.VISIBLE);
                viewHolder.washCarConsumeTime.setText("本次洗车用时：" + bean.useTime);
            }
            return convertView;
        }

        /**
         * Hides the container and both of its children, so each bind starts from the same state.
         */
        private void recoverWashCarTimeAndDeleteBtnState(COrderViewHolder viewHolder) {
            viewHolder.washCarTimeAndDeleteBtnContainer.setVisibility(View.GONE);
            viewHolder.deleteOrderBtn.setVisibility(View.GONE);
            viewHolder.washCarConsumeTime.setVisibility(View.GONE);
        }
    }

    /**
     * 获取个人订单-要支付/需评价的数量,更新小红点
     */
    public void refreshRedPoint() {
        // When signed in, asks the server for the counts and then updates the notice cache and the
        // event flag. When signed out, posts false at once without a request.
        if (LoginHelper.getInstance().isLogin()) {
            CarWashController.getInstance().requestCreativeLifeGetWaitCommentNeedsNum(LoginHelper.getInstance().getLoginId(),
                    new BaseController.BaseCallBack<CreativeLifeGetWaitCommentNeedsNumProtocol>() {
                        @Override
                        public void onSuccess(CreativeLifeGetWaitCommentNeedsNumProtocol protocol) {
                            // If both counts are zero or below, the red point is cleared; any
                            // positive count sets it.
                            if (protocol.waitCommentNum <= 0 && protocol.waitPayNum <= 0) {//小红点
                                // 清空小红点缓存
                                SLNoticeCacheBean cacheBean = (SLNoticeCacheBean) SLDataCore.get("key_cache_update_home_tag");
                                if (null != cacheBean) {
                                    cacheBean.setCount(0);
                                }
                                updateOrderListRedPointEvent.hasUnevaluatedOrWaitPay = false;
                            } else {
                                // 更新小红点缓存
                                CDataCore.notifyUpdateCache("key_cache_update_home_tag");
                                updateOrderListRedPointEvent.hasUnevaluatedOrWaitPay = true;
                            }

                            // The same event object is reused for every post, so subscribers
                            // should read only its flag. A failed request posts nothing, and the
                            // red point keeps its last state.
                            EventBus.getDefault().post(updateOrderListRedPointEvent);

                        }

                        @Override
                        public void onFail(CreativeLifeGetWaitCommentNeedsNumProtocol protocol, int errNo) {
                            SLLog.i(TAG, "获取未完成订单列表失败");
                        }
                    }
            );
        } else {
            updateOrderListRedPointEvent.hasUnevaluatedOrWaitPay = false;
            EventBus.getDefault().post(updateOrderListRedPointEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 刷新订单列表.
     *
     * @param event 刷新订单列表事件
     */
    public void onEvent(RefreshOrderListEvent event) {
        // Registration happens in onCreate, so this can run before onCreateView has set the views,
        // hence the null checks. A null getView() also keeps getData from using the loading helper
        // before it exists.
        if (null != noLoginContainer) {
            if (LoginHelper.getInstance().isLogin()) {
                noLoginContainer.setVisibility(View.GONE);
            } else {
                noLoginContainer.setVisibility(View.VISIBLE);
            }
        }
        if (null != getView()) {
            getData(true);
        }
    }
}
