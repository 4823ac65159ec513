/*
 * Shows the notice message list in a pull-to-refresh list, starting from messages cached in
 * SLDataCore and then fetching the current city's notices through CarWashController. Fetched
 * messages are added to mMessageList, which is written back to SLDataCore and SLUtil and drawn by
 * updateData, which switches between the content and the empty layout. updateData does nothing
 * unless the fragment is resumed, so onResume calls it to show results that arrived earlier.
 * Tapping a row marks the message read, saves the list again and, depending on its ext_info aid,
 * may open another page or a web view.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.adapter.NoticeAdapter;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.NoticeMessageProtocol;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeExt;
import com.oblalor.android.car.libs.carwash.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.utils.CAppUtils;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

/**
 * 通知消息界面
 *
 */
public class CNoticeFragment extends BaseFragment {
    private static final String TAG = "CNoticeFragment";

    private SLActionBar mSlActionBar;
    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    protected View mNoDataContainer;
    protected ImageView mNodataImage;
    protected TextView mNoDataTxt;
    private NoticeAdapter mAdapter;
    /**
     * Shared with the adapter and both caches; replaced by the cached list in onCreateView and
     * appended to by each successful fetch.
     */
    private ArrayList<SLNoticeMessage> mMessageList = new ArrayList<SLNoticeMessage>();
    /**
     * Switches among the data, no-data and waiting containers; its load command reloads from the
     * network.
     */
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notice_list, container, false);

        mSlActionBar = (SLActionBar) view.findViewById(R.id.sl_actionbar);
        // The back image uses listener, which finishes the host activity.
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("通知");

        mPullToRefreshList = (PullToRefreshListView) view.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);

        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));

        mNoDataContainer = view.findViewById(R.id.nodata_container);
        mNoDataTxt = (TextView) view.findViewById(R.id.nodata_txt);
        mNoDataTxt.setText(R.string.c_notice_empty_data_txt);
        mNodataImage = (ImageView) view.findViewById(R.id.nodata_image);
        mNodataImage.setImageResource(R.drawable.c_ic_nodata_error);

        mAdapter = new NoticeAdapter(getActivity());
        mAdapter.setActionListener(mAction);
        mListView.setAdapter(mAdapter);

        mPullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getData();
            }
        });

        // The error state is the nodata_container, so showError shows the empty image and text set
        // above.
        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(view, R.id.lay_data_container, R.id.nodata_container, R.id.lay_waiting_container);
        // Run when the helper asks for a reload: the waiting layout is shown first and stays until
        // getData's callback calls updateData.
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                defaultLayoutLoadingHelper.loading();
                getData();
            }
        });

        // With no cached messages the waiting layout is shown; otherwise the cached list object
        // itself becomes mMessageList and the pull indicator is shown while the fetch below runs.
        // updateData returns early here because the fragment is not yet resumed, so the list is
        // drawn by onResume.
        SLData noticeData = SLDataCore.getNoticeMessages();
        if (noticeData == null || noticeData.mDataList == null || noticeData.mDataList.size() <= 0) {
            defaultLayoutLoadingHelper.loading();
        } else {
            mMessageList = noticeData.mDataList;
            updateData();
            mPullToRefreshList.setRefreshing();
        }

        getData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws whatever mMessageList holds now, including results that arrived while updateData
        // was being skipped.
        updateData();
    }

    /**
     * Fetches notices for the last known city id; both callbacks stop the pull indicator and
     * redraw.
     */
    public void getData() {
        int cityId = SLTranslateLocationHelper.getInstance().getLastCityId();
        CarWashController.getInstance().getNotice(cityId, new BaseController.BaseCallBack<NoticeMessageProtocol>() {
            @Override
            public void onSuccess(NoticeMessageProtocol response) {
                // Stops here once the fragment is no longer valid, so no view is touched after it
                // is gone.
                if (isInvalidFragment())
                    return;

                // A null or empty response list leaves mMessageList and both caches unchanged.
                if (response.list != null && response.list.size() > 0) {
                    if (mMessageList == null) {
                        mMessageList = new ArrayList<SLNoticeMessage>();
                    }
                    int count = response.list.size();
                    // Appends the response in reverse order onto the existing list without
                    // clearing it; a response of a, b, c adds c, b, a after the messages already
                    // held.
                    for (int i = count - 1; i >= 0; i--) {
                        mMessageList.add(response.list.get(i));
                    }
                    // The whole list, old and new messages, is written to both caches.
                    SLData<SLNoticeMessage> noticeData = new SLData<SLNoticeMessage>();
                    noticeData.mDataList = mMessageList;
                    SLDataCore.saveNoticeMessages(noticeData);
                    SLUtil.setCacheBean(mMessageList);
                }

                // The refresh indicator is stopped once the fetch completes.
                if (mPullToRefreshList != null) {
                    mPullToRefreshList.onRefreshComplete();
                }

                updateData();
            }

            @Override
            public void onFail(NoticeMessageProtocol response, int errorno) {
                if (isInvalidFragment())
                    return;

                // Shows the server's error detail; mMessageList is kept, so earlier messages stay
                // on screen.
                SLNotifyUtil.showToast(response.getErrorDetail());
                if (mPullToRefreshList != null) {
                    mPullToRefreshList.onRefreshComplete();
                }

                updateData();
            }
        });
    }

    public void updateData() {
        // Skipped until the fragment is resumed; onResume repeats the call.
        if (!isResumed()) {
            return;
        }
        // An empty list shows the error layout, which is the no-data container.
        if (mMessageList == null || mMessageList.size() == 0) {
            defaultLayoutLoadingHelper.showError();
        } else {
            defaultLayoutLoadingHelper.showContent();
            mAdapter.setDataList(mMessageList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the left title button is handled; other ids do nothing.
            int id = v.getId();
            switch (id) {
                case R.id.btn_title_left:
                    getActivity().finish();
                    break;
            }
        }
    };

    private OnClickAction mAction = new OnClickAction() {
        @Override
        public void doAction(int pos) {
            itemClick(pos);
        }
    };

    /**
     * Given to the adapter, which reports the tapped row's position through it.
     */
    public interface OnClickAction {
        public void doAction(int pos);
    }

    public void itemClick(int pos) {
        // The message is marked read before ext_info is checked, so rows with no action are marked
        // too.
        SLNoticeMessage message = (SLNoticeMessage) mAdapter.getItem(pos);
        updateReadStatus(message);
        if (message.mNoticeInfo == null || message.mNoticeInfo.ext_info == null) {
            return;
        }
        SLNoticeExt noticeExt = message.mNoticeInfo.ext_info;
        String aid = noticeExt.aid;
        // aid picks the target: 10 or 12 opens the publish page, passing the title only when set;
        // 40 opens url in a web view only if it is non-empty; 51 and 52 open fixed pages; any
        // other value does nothing.
        if ("10".equals(aid) || "12".equals(aid)) {
            SLLog.d(TAG, "ACTION_PUBLISH");
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(noticeExt.title)) {
                bundle.putString("title", noticeExt.title);
            }
            SLNavigation.startPage(getActivity(), bundle, "normal_page_publish");
        } else if ("40".equals(aid)) {
            SLLog.d(TAG, "ACTION_WAP");
            if (!TextUtils.isEmpty(noticeExt.url)) {
                CAppUtils.startWebview(noticeExt.url, noticeExt.title, getActivity());
            }
        } else if ("51".equals(aid)) {
            SLNavigation.startPage(getActivity(), null, "normal_page_task_list");
        } else if ("52".equals(aid)) {
            SLNavigation.startPage(getActivity(), null, "normal_page_cooperation");
        }
    }

    public void updateReadStatus(SLNoticeMessage message) {
        if (message != null) {
            // Only a message whose unread is 0 is changed to 1; others cause no write or redraw.
            // On a change the whole list is saved to both caches and the view redrawn.
            if (message.unread == 0) {
                message.unread = 1;
                SLData<SLNoticeMessage> noticeData = new SLData<SLNoticeMessage>();
                noticeData.mDataList = mMessageList;
                SLDataCore.saveNoticeMessages(noticeData);
                SLUtil.setCacheBean(mMessageList);
                updateData();
            }
        }
    }
}
