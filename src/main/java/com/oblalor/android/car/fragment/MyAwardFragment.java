/*
 * Shows the signed-in user's awards in a pull-to-refresh grid, loaded page by page through
 * CarWashController into the shared list, which refreshView then hands to AwardAdapter. getData
 * sets currentPageNumber before each request, and its callback either replaces or extends list and
 * stores totalNumber in maxCount. The pull-up handler compares against maxCount to stop paging.
 * Tapping a cell opens a dialog chosen by the award's type and status, and a successful
 * virtual-award redemption reloads from page 0 through rechargeResultListener.
 * DefaultLayoutLoadingHelper switches between the waiting, content and error containers around
 * first-page loads.
 */
package com.oblalor.android.car.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.AwardEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyAwardListProtocol;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshGridView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.widget.ReceiveVirtualAwardDialog;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的奖品
 */
public class MyAwardFragment extends BaseFragment {
    private PullToRefreshGridView mPullRefreshGridView;
    private AwardAdapter awardAdapter;
    private GridView mGridView;
    /**
     * Built near the end of onCreateView, after the first getData call; getView passes it to every
     * ImageLoader display call, so award images are cached in memory and on disk and decoded as
     * RGB_565.
     */
    DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
    private SLActionBar mSlActionBar;
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;
    private LinearLayout noResultLayout;
    private View root;
    /**
     * Action-bar click handler; only the left title button reacts, by closing the host activity.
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

    /**
     * Given to each pending-redemption dialog. On success it shows the waiting state and reloads
     * page 0, which replaces the whole list; onError leaves the screen as it is.
     */
    private ReceiveVirtualAwardDialog.RechargeResultListener rechargeResultListener = new ReceiveVirtualAwardDialog.RechargeResultListener() {
        @Override
        public void onSuccess() {
            defaultLayoutLoadingHelper.loading();
            getData(true);
        }

        @Override
        public void onError() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's mDatas, which after the first non-empty load is the
            // same list object as this fragment's list.
            AwardEntity awardEntity = (AwardEntity) awardAdapter.getItem(position);
            // type 1: physical award, type 2: virtual award
            switch (awardEntity.type) {
                case AwardEntity.TYPE_ENTITY:
                    showEntityAwardDialog(awardEntity.tipMessage);
                    break;
                case AwardEntity.TYPE_VIRTUAL:
                    // status 1: not yet redeemed, status 3: already redeemed
                    switch (awardEntity.status) {
                        case AwardEntity.VIRTUAL_STATUS_WAITING:
                            // The pending dialog receives the award's code, share text and puid;
                            // its listener is what triggers the reload above.
                            ReceiveVirtualAwardDialog dialog = new ReceiveVirtualAwardDialog(getActivity(), awardEntity.code, awardEntity.shareMessage, awardEntity.puid);
                            dialog.setRechargeResultListener(rechargeResultListener);
                            dialog.setCodeName(awardEntity.getCardName() + "兑换码：");
                            dialog.show();
                            break;
                        case AwardEntity.VIRTUAL_STATUS_SUCCESS:
                            showVirtualAwardDialog(awardEntity.code, awardEntity.getCardName());
                            break;
                    }
            }
        }
    };

    /**
     * Both buttons dismiss the dialog, but only txt_cancel first copies the code to the clipboard
     * and shows a toast. copy trims the code, so " AB12 " is copied as "AB12".
     */
    public void showVirtualAwardDialog(final String code, String cardName) {
        String awardCode = code;
        // The code sits inside a font tag so that Html.fromHtml renders it red; the trailing text
        // keeps the default color.
        String message = "<font color=red>" + awardCode + "</font>(已兑换)";

        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.virtual_award_dialog);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.txt_cancel:
                        copy(code, getActivity());
                        SLNotifyUtil.showToast("复制成功");
                        break;
                }
                // Placed after the switch, so either button closes the dialog.
                mMsgDialog.dismiss();
            }
        };
        ((TextView) mMsgDialog.findViewById(R.id.dialog_award_virtual_message1)).setText("您的" + cardName + "兑换码为：");
        ((TextView) mMsgDialog.findViewById(R.id.dialog_award_virtual_message2)).setText(Html.fromHtml(message));
        mMsgDialog.findViewById(R.id.txt_ok).setOnClickListener(listener);
        mMsgDialog.findViewById(R.id.txt_cancel).setOnClickListener(listener);
        mMsgDialog.show();
    }

    /**
     * Uses the text-only setText of android.content.ClipboardManager. content must be non-null
     * because trim is called on it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void copy(String content, Context context) {

        // 得到剪贴板管理器

        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * Single-button dialog showing a physical award's tipMessage; its OK button only dismisses it.
     */
    public void showEntityAwardDialog(String message) {
        final Dialog mMsgDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.dialog_award_tips);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMsgDialog.dismiss();
            }
        };
        TextView messageTextView = ((TextView) mMsgDialog.findViewById(R.id.message));
        TextView successTextView = (TextView) mMsgDialog.findViewById(R.id.txt_ok);
        successTextView.setOnClickListener(listener);
        messageTextView.setText(message);
        mMsgDialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Logs the leave-page analytics event, paired with the enter event logged at the start of
        // onCreateView.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Prize_Return);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Prize);
        root = inflater.inflate(R.layout.my_award_layout, container, false);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("我的奖品");
        noResultLayout = (LinearLayout) root.findViewById(R.id.no_reslut_layout);

        mPullRefreshGridView = (PullToRefreshGridView) root.findViewById(R.id.pull_refresh_grid);
        // BOTH enables the pull-down handler, which reloads page 0, and the pull-up handler, which
        // loads the next page.
        mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshGridView.setShowIndicator(false);

        mGridView = mPullRefreshGridView.getRefreshableView();
        mGridView.setOnItemClickListener(onItemClickListener);
        mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Pull-down does not call loading(), so the grid stays on screen while page 0
                // reloads; list is cleared only when the response arrives.
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Paging check. With 10 per page and maxCount 25, pull-ups load pages 1 and 2.
                // At page 2 the check is 30 >= 25, so the next pull only shows the toast.
                if (onePageCount * (currentPageNumber + 1) >= maxCount) {
                    SLNotifyUtil.showToast("已经到底了");
                    mPullRefreshGridView.onRefreshComplete();
                } else {
                    // getData(false) increments currentPageNumber itself before requesting.
                    getData(false);
                }
            }
        });

        // The adapter starts with its own empty list and is repointed at this fragment's list only
        // when refreshView finds data.
        awardAdapter = new AwardAdapter(getActivity());

        mGridView.setAdapter(awardAdapter);


        // Takes the root and the ids of the data, no-data and waiting containers. The load command
        // set below is its retry path: show waiting, then reload page 0.
        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.lay_data_container, R.id.nodata_container, R.id.lay_waiting_container);
        // Starts the first page load, then switches the helper to its waiting state.
        getData(true);
        defaultLayoutLoadingHelper.loading();
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });


        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build(); // 创建配置过得DisplayImageOption对象


        return root;
    }

    /**
     * Grid adapter over a list reference swapped in through setDatas. Because it holds that
     * reference, later changes to the fragment's list appear after notifyDataSetChanged. Item ids
     * are simply positions.
     */
    public class AwardAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        ArrayList<AwardEntity> mDatas;

        /**
         * Stores the given reference, not a copy.
         */
        public void setDatas(ArrayList<AwardEntity> mDatas) {
            this.mDatas = mDatas;
        }

        public AwardAdapter(Context context) {
            this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mDatas = new ArrayList<AwardEntity>();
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView with a holder kept in its tag, so findViewById runs only when a
            // cell is first inflated.
            CViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.my_award_item, null);
                viewHolder = new CViewHolder();
                viewHolder.awardImageView = (ImageView) convertView.findViewById(R.id.iv_award);
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.statusTextView = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CViewHolder) convertView.getTag();
            }
            AwardEntity awardEntity = (AwardEntity) getItem(position);
            viewHolder.nameTextView.setText(awardEntity.name);
            viewHolder.statusTextView.setText(awardEntity.statusText);
            // An item with an empty imageUrl starts no image load, so a recycled view has its
            // pending load cancelled and its image cleared.
            if (!TextUtils.isEmpty(awardEntity.imageUrl)) {
                ImageLoader.getInstance().displayImage(awardEntity.imageUrl, viewHolder.awardImageView, options);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.awardImageView);
                viewHolder.awardImageView.setImageDrawable(null);
            }
            // The status text shows only for physical awards. Virtual and unknown types use
            // INVISIBLE rather than GONE, so each cell keeps the same layout.
            switch (awardEntity.type) {
                case AwardEntity.TYPE_ENTITY:
                    viewHolder.statusTextView.setVisibility(View.VISIBLE);
                    break;
                case AwardEntity.TYPE_VIRTUAL:
                    viewHolder.statusTextView.setVisibility(View.INVISIBLE);
                    break;
                default:
                    viewHolder.statusTextView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class CViewHolder {
            public ImageView awardImageView;
            public TextView nameTextView;
            public TextView statusTextView;
        }
    }

    /**
     * Paging state shared by getData, refreshView and the pull-up check. currentPageNumber is
     * 0-based, and onePageCount is the page size sent with each request. maxCount stays 0 until
     * the first success, so a pull-up before then stops at once, since 10 * 1 >= 0.
     */
    private ArrayList<AwardEntity> list = new ArrayList<AwardEntity>();
    private int currentPageNumber = 0;
    private int onePageCount = 10;
    private int maxCount = 0;

    /**
     * An empty list shows the no-result layout and hides the grid. Otherwise the grid shows, the
     * adapter is rebound to list and the pull animation ends.
     */
    public void refreshView() {
        if (list.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
            mPullRefreshGridView.setVisibility(View.GONE);
        } else {
            mPullRefreshGridView.setVisibility(View.VISIBLE);
            noResultLayout.setVisibility(View.GONE);
            awardAdapter.setDatas(list);
            awardAdapter.notifyDataSetChanged();
            mPullRefreshGridView.onRefreshComplete();
        }
    }

    /**
     * A refresh resets to page 0; otherwise the next page is requested. The counter changes before
     * the login check and the request, and a failed load-more steps it back.
     */
    public void getData(final boolean isRefresh) {
        if (isRefresh) {
            currentPageNumber = 0;
        } else {
            currentPageNumber++;
        }
        // When signed out, the login page opens and the host activity closes; no request is sent.
        if (!LoginHelper.getInstance().isLogin()) {
            gotoLoginPage(this);
            getActivity().finish();
        } else {
            CarWashController.getInstance().requestCreativeLifeGetMyAwardList(currentPageNumber, onePageCount, new BaseController.BaseCallBack<CreativeLifeGetMyAwardListProtocol>() {
                @Override
                public void onSuccess(CreativeLifeGetMyAwardListProtocol protocol) {
                    // When isInvalidFragment reports true, the response is ignored and no view is
                    // touched.
                    if (!isInvalidFragment()) {
                        if (isRefresh) {
                            // A refresh replaces the contents and a load-more appends. With
                            // totalNumber 25 and pages of 10, list holds 10 after a refresh, 20
                            // after one load-more and 25 after a second.
                            list.clear();
                        }
                        if (!protocol.list.isEmpty()) {
                            list.addAll(protocol.list);
                        }
                        // Updated on every success, whether it was a refresh or a load-more.
                        maxCount = protocol.totalNumber;
                        defaultLayoutLoadingHelper.showContent();
                        refreshView();
                    }
                }

                @Override
                public void onFail(CreativeLifeGetMyAwardListProtocol protocol, int errorNo) {
                    if (!isInvalidFragment()) {
                        // Error number -2 also opens the login page without finishing the
                        // activity, and the rest of the failure handling still runs.
                        if (errorNo == -2)
                            gotoLoginPage(MyAwardFragment.this);
                        // Stepping back means the next pull-up asks for the same page again.
                        if (!isRefresh)
                            currentPageNumber--;
                        refreshView();
                        // Only a failed first-page load shows the error state; a failed load-more
                        // keeps the items already shown.
                        if (isRefresh)
                            defaultLayoutLoadingHelper.showError();

                    }
                }
            });
        }
    }
}
