/*
 * Lets the user pick a coupon from a list fetched from the server, and returns the choice to the
 * calling activity as its result. onCreate reads the preselected puid and the product code from
 * the arguments. onCreateView builds three panels (waiting, no data, data), only one of which is
 * shown at a time, plus a list with a "no coupon" header row. onActivityCreated wires up the list
 * and either shows data already held or calls fetchData. The fetch callback fills mDataList, and
 * updateView hands that list to CouponAdapter, which marks the row whose puid equals mSelectPuid
 * and draws a dividing line at mDividingLinePosition. ExchangeCodeHelper's dialog redeems a code
 * and fetches the list again on success.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CouponEntity;
import com.oblalor.android.car.controller.model.CreativeLifeExchangeSpecialProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSpecialListProtocol;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLTimeUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.ExpandableTextView;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CCouponListFragment extends BaseFragment
{
    /**
     * Tag used for the debug log lines in this fragment.
     */
    private String TAG = "CCouponListFragment";

    private PullToRefreshListView mPullToRefreshList;

    private CouponAdapter mAdapter;

    private GJCustomListView mListView;

    private SLActionBar mSlActionBar;

    /** 没有数据时的提示 */
    private View mNoDataContainer;

    /** 放置正常数据的容器，需要setGone */
    private View mDataContainer;

    /** 等待容器 */
    private View mWaitingContainer;

    /**
     * Coupons from the last fetch that returned any. It stays null until a non-empty list arrives.
     * After that, the same list object is cleared and refilled, and the adapter holds that same
     * object.
     */
    private ArrayList<CouponEntity> mDataList;

    private TextView mNoDataTxt;

    private TextView mWaitingTxt;

    private Button mExchangeButton;

    /**
     * Created once in onCreate and reused by the exchange button and by the action bar's
     * right-hand text.
     */
    private ExchangeCodeHelper mExchangeCodeHelper;

    /**
     * puid of the coupon drawn with the selection mark. It comes from the "puid" argument, which
     * may be null, and changes on an item click. The adapter checks for null before comparing.
     */
    private String mSelectPuid = "";

    /**
     * Product code sent with the list request. It stays "-1" unless the "product_code" argument is
     * non-empty.
     */
    String productCode = "-1";

    /**
     * 分割线位置
     */
    public int mDividingLinePosition = -1;

    /**
     * Each of the three show* methods makes one panel visible and hides the other two. A txtId of
     * 0 keeps the label's current text. The null checks let these methods run even when a view was
     * not found in the layout.
     */
    public void showWaitingContainer(int txtId)
    {
        if (mWaitingContainer != null)
        {
            mWaitingContainer.setVisibility(View.VISIBLE);
        }
        if (mWaitingTxt != null && txtId != 0)
        {
            mWaitingTxt.setText(txtId);
        }

        if (mNoDataContainer != null)
        {// 防止残留
            mNoDataContainer.setVisibility(View.GONE);
        }

        if (mDataContainer != null)
        {// 防止残留
            mDataContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when updateView finds no coupons. Tapping this panel calls fetchData again (see
     * initContainer).
     */
    public void showNoDataContainer(int txtId)
    {
        if (mNoDataContainer != null)
        {
            mNoDataContainer.setVisibility(View.VISIBLE);
        }
        if (mNoDataTxt != null && txtId != 0)
        {
            mNoDataTxt.setText(txtId);
        }

        if (mDataContainer != null)
        {// 防止残留
            mDataContainer.setVisibility(View.GONE);
        }

        if (mWaitingContainer != null)
        {// 防止残留
            mWaitingContainer.setVisibility(View.GONE);
        }

    }

    public void showDataContainer()
    {
        if (mDataContainer != null)
        {
            mDataContainer.setVisibility(View.VISIBLE);
        }
        if (mNoDataContainer != null)
        {// 防止残留
            mNoDataContainer.setVisibility(View.GONE);
        }
        if (mWaitingContainer != null)
        {// 防止残留
            mWaitingContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // With no arguments, mSelectPuid stays empty and productCode stays "-1".
        if (getArguments() != null)
        {
            // 构造函数不能有参数，只能用bundle传参数
            mSelectPuid = getArguments().getString("puid");
            String pc = getArguments().getString("product_code");
            if (!TextUtils.isEmpty(pc))
            {
                productCode = pc;
            }
        }

        // The helper builds its dialog from getActivity() in its constructor, so it must be
        // created after the fragment is attached, which is already the case in onCreate.
        mExchangeCodeHelper = new ExchangeCodeHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.c_coupon_list, container, false);
        initContainer(rootView);
        // Starts on the waiting panel, and 0 keeps the layout's own loading text. Whichever fetch
        // outcome comes first switches the panel away.
        showWaitingContainer(0);

        mExchangeButton = (Button) rootView.findViewById(R.id.mExchangeButton);
        mExchangeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                mExchangeCodeHelper.showExchangeCodeDialog();
            }
        });
        mSlActionBar = (SLActionBar) rootView.findViewById(R.id.sl_actionbar);
        // mOnClickListener serves both the back image and the right-hand "兑换" text, telling them
        // apart by view id.
        mSlActionBar.setBackImage(0, mOnClickListener);
        mSlActionBar.setConfirmText("兑换", mOnClickListener);
        mSlActionBar.setTitle("选择优惠券");

        mPullToRefreshList = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        // A zero divider height removes the list's own separators. Rows draw their own
        // dividing-line layout instead.
        mListView.setDividerHeight(0);
        // The header is added here, before setAdapter runs in onActivityCreated.
        initListHeader();
        return rootView;
    }

    /**
     * Finds the panels and labels in rootView. An id that is missing from the layout leaves its
     * field null, which the show* methods tolerate.
     */
    public void initContainer(View rootView)
    {
        mNoDataContainer = rootView.findViewById(R.id.nodata_container);
        mWaitingContainer = rootView.findViewById(R.id.lay_waiting_container);
        mDataContainer = rootView.findViewById(R.id.lay_data_container);

        mNoDataTxt = (TextView) rootView.findViewById(R.id.nodata_txt);
        mWaitingTxt = (TextView) rootView.findViewById(R.id.txt_loading);

        if (mNoDataContainer != null)
        {
            mNoDataContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    fetchData();
                }
            });
        }
    }

    /**
     * 初始化headerView
     */
    private void initListHeader()
    {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.c_coupon_selection_header, null);

        mListView.addHeaderView(rootView);

        // The header row means "no coupon": a tap returns RESULT_OK with no "coupon" extra.
        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // nonePuid
                setSelectionResult(null);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Only a pull down from the top of the list triggers a refresh, and a refresh runs
        // fetchData.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                fetchData();
            }
        });
        mPullToRefreshList.onRefreshComplete();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position counts the header row as well, so subtracting getHeaderViewsCount gives
                // the adapter index. For example, with one header, tapping the first coupon gives
                // position 1 and index 0.
                CouponEntity couponEntity = (CouponEntity) mAdapter.getItem(position - mListView.getHeaderViewsCount());
                // 兑换
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Coupon_Exchange);
                if (couponEntity != null)
                {
                    mSelectPuid = couponEntity.puid;
                }
                // Redraws the rows so the selection mark follows the new mSelectPuid before
                // setSelectionResult closes the screen.
                mAdapter.notifyDataSetChanged();
                setSelectionResult(couponEntity);
            }
        });
        // Must run after the activity exists, because CouponAdapter's constructor gets its
        // inflater from getActivity().
        setAdapter();

        // If the fragment instance already holds coupons from an earlier view, they are shown with
        // no new request. Otherwise a fetch starts.
        if (mDataList != null && mDataList.size() > 0)
        {
            updateView();
        } else
        {
            fetchData();
        }
    }

    /** 数据请求 */
    public void fetchData()
    {
        // Shows the refresh spinner even when the fetch was not started by a pull. updateView
        // stops it in both callbacks.
        if (mPullToRefreshList != null)
        {
            mPullToRefreshList.setRefreshing();
        }
        CarWashController.getInstance().requestCreativeLifeSpecialList(productCode,
            new BaseController.BaseCallBack<CreativeLifeSpecialListProtocol>() {

                @Override
                public void onSuccess(CreativeLifeSpecialListProtocol protocol)
                {
                    // The reply can arrive after the fragment is no longer usable, so the callback
                    // stops before touching any views.
                    if (isInvalidFragment())
                    {
                        return;
                    }

                    // Read before the list check, so the divider index is updated even when the
                    // list comes back empty.
                    mDividingLinePosition = protocol.getDividingLineItem();

                    // A null or empty list leaves mDataList unchanged. Earlier coupons stay on
                    // screen, and only a screen that has never loaded any coupons shows the
                    // no-data panel.
                    if (protocol.list != null && protocol.list.size() > 0)
                    {
                        if (mDataList == null)
                        {
                            // The first load keeps the response's own list. Later loads copy into
                            // that object, which the adapter shares after setDatas.
                            mDataList = protocol.list;
                        }
                        else
                        {
                            mDataList.clear();
                            mDataList.addAll(protocol.list);
                        }
                    }
                    updateView();
                    if (mPullToRefreshList != null)
                    {
                        // Stamps the pull header with the current time in HH:mm:ss.
                        mPullToRefreshList.setLastUpdatedLabel("上次更新于:"
                            + SLTimeUtil.formatTime(System.currentTimeMillis(), "HH:mm:ss"));
                    }
                }

                @Override
                public void onFail(CreativeLifeSpecialListProtocol protocol, int errNo)
                {
                    if (isInvalidFragment())
                    {
                        return;
                    }
                    SLLog.d(TAG, "fail:" + errNo);
                    // On failure the current mDataList is shown again, or the no-data panel if
                    // nothing has been loaded, and the spinner stops.
                    updateView();
                }
            });
    }

    /**
     * Always sets RESULT_OK and finishes the activity. A null coupon adds no "coupon" extra, which
     * is how the header row reports that no coupon was chosen.
     */
    private void setSelectionResult(CouponEntity couponEntity)
    {
        Intent data = new Intent();
        if (couponEntity != null)
        {
            data.putExtra("coupon", couponEntity);
        }

        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Coupon_NO);
    }

    /**
     * Called after every fetch outcome. It first stops the refresh spinner, then shows the data
     * panel if mDataList has at least one coupon, or the no-data panel otherwise.
     */
    public void updateView()
    {
        SLLog.d(TAG, "updateView:");
        if (mPullToRefreshList != null)
        {
            mPullToRefreshList.onRefreshComplete();
        }

        if (mDataList != null && mDataList.size() > 0)
        {
            showDataContainer();
            mAdapter.setDatas(mDataList);
            mAdapter.notifyDataSetChanged();
        } else
        {
            showNoDataContainer(0);
        }
    }

    public void setAdapter()
    {
        mAdapter = new CouponAdapter();
        mListView.setAdapter(mAdapter);
    }

    /**
     * Back finishes the activity without setting a result. The right-hand text opens the exchange
     * dialog, and any other id is ignored.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            SLLog.d(TAG, "mOnClickListener");
            int id = v.getId();

            if (id == R.id.btn_title_left)
            {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Coupon_Return);
                getActivity().finish();
            } else if (id == R.id.txt_title_right)
            {
                mExchangeCodeHelper.showExchangeCodeDialog();
            }
        }
    };

    /**
     * Owns a single dialog for entering a redemption code. The dialog is built once and reused, so
     * each opening resets only the error line and rebinds the button handlers.
     */
    class ExchangeCodeHelper
    {
        final Dialog mMsgDialog;

        /**
         * The dialog's message view, used as an inline error line. It is set to INVISIBLE each
         * time the dialog opens.
         */
        private TextView errorTextView;

        ExchangeCodeHelper()
        {
            mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.c_balance_gift_dialog);
            errorTextView = (TextView) mMsgDialog.findViewById(R.id.message);
        }

        private void setError(String txt)
        {
            errorTextView.setText(txt);
            errorTextView.setVisibility(View.VISIBLE);
        }

        /**
         * On success the dialog closes, a toast is shown and the coupon list is fetched again so
         * the redeemed coupon appears. On failure the server's error detail is shown inside the
         * dialog, which stays open.
         */
        protected void sendExchangeCode(String code)
        {
            CarWashController.getInstance().requestCreativeLifeExchangeSpecial(code,
                new BaseController.BaseCallBack<CreativeLifeExchangeSpecialProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeExchangeSpecialProtocol protocol)
                    {
                        if (isInvalidFragment())
                        {
                            return;
                        }
                        mExchangeCodeHelper.mMsgDialog.dismiss();
                        SLNotifyUtil.showToast("兑换成功，选择要优惠券下单吧");
                        fetchData();
                    }

                    @Override
                    public void onFail(CreativeLifeExchangeSpecialProtocol protocol, int errorNo)
                    {
                        if (isInvalidFragment())
                        {
                            return;
                        }
                        mExchangeCodeHelper.setError(protocol.getErrorDetail());
                    }
                });
        }

        protected void showExchangeCodeDialog()
        {
            final EditText editText = (EditText) mMsgDialog.findViewById(R.id.editText);
            editText.setHint("请输入优惠券兑换码");

            final TextView okTV = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
            final TextView cancelTV = (TextView) mMsgDialog.findViewById(R.id.txt_cancel);
            final View closeBtn = mMsgDialog.findViewById(R.id.img_close2);

            // INVISIBLE keeps the error line's space, so the layout does not shift when an error
            // later appears.
            errorTextView.setVisibility(View.INVISIBLE);

            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    switch (view.getId())
                    {
                        case R.id.txt_ok: {
                            final String code = editText.getText().toString();
                            // An empty code is never sent. The error line shows the same text as
                            // the hint instead.
                            if (TextUtils.isEmpty(code))
                            {
                                setError("请输入优惠券兑换码");
                            } else
                            {
                                sendExchangeCode(code);
                            }
                            break;
                        }

                        // The close icon only clears the input and leaves the dialog open, while
                        // cancel clears it and also dismisses the dialog.
                        case R.id.img_close2:
                            editText.setText("");
                            break;
                        case R.id.txt_cancel:
                            editText.setText("");
                            mMsgDialog.dismiss();
                            break;

                        default:
                            break;
                    }
                }
            };
            okTV.setOnClickListener(clickListener);
            cancelTV.setOnClickListener(clickListener);
            closeBtn.setOnClickListener(clickListener);
            mMsgDialog.show();

            // 延迟弹出软键盘
            final Timer timer = new Timer();
            // The task runs once, 100 ms after show(). timer.cancel then ends the Timer's
            // background thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(editText, 0);
                    timer.cancel();
                }
            }, 100);
        }
    }

    /**
     * Starts with an empty list, so getCount is 0 until updateView passes mDataList through
     * setDatas.
     */
    class CouponAdapter extends BaseAdapter
    {

        protected LayoutInflater mInflater;

        ArrayList<CouponEntity> mData;

        public CouponAdapter()
        {
            mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.mData = new ArrayList<CouponEntity>();
        }

        /**
         * Keeps the given list itself rather than a copy, so later changes to that list appear
         * after notifyDataSetChanged.
         */
        public void setDatas(ArrayList<CouponEntity> colors)
        {
            mData = colors;
        }

        @Override
        public int getCount()
        {
            return mData.size();
        }

        @Override
        public Object getItem(int position)
        {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * The ViewHolder stored in the row's tag lets a recycled convertView skip the findViewById
         * calls.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder;
            if (convertView == null)
            {
                convertView = mInflater.inflate(R.layout.c_coupon_selection_item, null);

                viewHolder = new ViewHolder();
                viewHolder.selectionView = convertView.findViewById(R.id.txt_selection);
                viewHolder.layout = convertView.findViewById(R.id.coupons_select_rl);
                viewHolder.couponNameTextView = (TextView) convertView.findViewById(R.id.txt_coupon_name);
                viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.txt_price);
                viewHolder.summaryTextView = (TextView) convertView.findViewById(R.id.txt_summary);
                viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.txt_time);
                viewHolder.actiivtyNameTextView = (TextView) convertView.findViewById(R.id.txt_activity_name);
                viewHolder.dividingLineLayout = (RelativeLayout) convertView.findViewById(R.id.dividing_line);
                viewHolder.bottomView = convertView.findViewById(R.id.coupons_select_item_view);
                viewHolder.expandableTextView = (ExpandableTextView) convertView.findViewById(R.id.item_coupons_select_citys);
                convertView.setTag(viewHolder);
            } else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            CouponEntity couponEntity = (CouponEntity) getItem(position);
            viewHolder.couponNameTextView.setText(couponEntity.couponName);
            viewHolder.priceTextView.setText(couponEntity.price);
            viewHolder.summaryTextView.setText(couponEntity.summary);
            viewHolder.timeTextView.setText(couponEntity.timeText);
            viewHolder.actiivtyNameTextView.setText(couponEntity.activityName);

            // A usable coupon gets the normal background and shows the mark only when its puid
            // equals mSelectPuid. An unusable coupon gets the other background, and its mark is
            // removed from the layout.
            if (couponEntity.isCanUse())
            {
                viewHolder.layout.setFocusable(false);
                viewHolder.layout.setBackgroundResource(R.drawable.bg_coupons_list_up);
                // 如果已经选中
                if (mSelectPuid != null && (mSelectPuid.equals(couponEntity.puid)))
                {
                    viewHolder.selectionView.setVisibility(View.VISIBLE);
                } else
                {
                    viewHolder.selectionView.setVisibility(View.INVISIBLE);
                }

            } else
            {
                viewHolder.layout.setFocusable(true);
                viewHolder.layout.setBackgroundResource(R.drawable.bg_coupons_list_up_using);
                viewHolder.selectionView.setVisibility(View.GONE);
            }

            // The dividing line is drawn inside the row at index mDividingLinePosition, and the
            // row just above it hides its bottom view. For example, with a value of 3, row 2 hides
            // its bottom view and row 3 shows the line. With -1, no row changes.
            if (((position + 1) == mDividingLinePosition) && (mDividingLinePosition > 0))
            {
                viewHolder.bottomView.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.bottomView.setVisibility(View.VISIBLE);
            }
            if( position == mDividingLinePosition)
            {
                viewHolder.dividingLineLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.dividingLineLayout.setVisibility(View.GONE);
            }

            // Clearing the text for empty city names stops a recycled row from keeping the
            // previous coupon's cities.
            if (!TextUtils.isEmpty(couponEntity.cityNames))
            {
                viewHolder.expandableTextView.setText("适用城市：" + couponEntity.cityNames);
            }
            else
            {
                viewHolder.expandableTextView.setText("");
            }

            return convertView;
        }
    }

    /**
     * The child views of one list row, cached in that row's tag.
     */
    static class ViewHolder
    {
        public View layout;
        public TextView couponNameTextView;
        public TextView priceTextView;
        public TextView summaryTextView;
        public TextView timeTextView;
        public TextView actiivtyNameTextView;
        public View selectionView;
        public RelativeLayout dividingLineLayout;
        public View bottomView;
        public ExpandableTextView expandableTextView;
    }
}
