/*
 * Shows the user's stored notices in a list, lets them mark a notice as read by tapping it, and
 * lets them delete notices through a confirmation dialog. At activity creation the adapter is
 * built. The list then loads either from a one-time network request, when the "refresh" argument
 * is set, or from the notice cache in SLDataCore. Network replies are parsed in onListComplete and
 * passed on to onLoadFinished. Cache reads run on a background task in reload, and both paths end
 * in updateData, which chooses between the list and the empty view. Edits and deletions write back
 * through SLDataCore.saveNoticeMessages and then call reload, so the screen always redraws from
 * the cache.
 */
package com.oblalor.android.jujiabibei.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.adapter.SLNoticeAdapter;
import com.oblalor.android.jujiabibei.cache.SLDataCore;
import com.oblalor.android.jujiabibei.listener.SLAdapterOperationListener;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.jujiabibei.model.SLNoticeExt;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.jujiabibei.service.SLServiceClient;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.jujiabibei.utils.SLJsonParser;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.jujiabibei.utils.SLUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.lib.net.RequestEntry;
import com.oblalor.android.lib.net.RequestHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 通知页
 *
 */
public class SLNoticeFragment extends SLHomeBaseFragment<SLNoticeMessage> {

    /**
     * Log tag shared by every log call in this fragment.
     */
    public static final String TAG = "SLNoticeFragment";

    /**
     * 正常模式
     */
    public static final int MODE_NORMAL = 0;
    /**
     * 删除模式
     */
    public static final int MODE_DELETE = 1;
    /**
     * 模式
     */
    protected int mMode = MODE_NORMAL;

    /**
     * One-shot flag taken from the "refresh" argument. When true, loadInBackground goes to the
     * network once and clears it, so later loads read the cache.
     */
    protected boolean refresh = false;

    /**
     * Restores the edit mode saved by onSaveInstanceState under the same "mode" key, and installs
     * the network callback used by loadInBackground.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a first launch there is no saved bundle, so mMode stays MODE_NORMAL.
        if (savedInstanceState != null) {
            mMode = savedInstanceState.getInt("mode");
            SLLog.d(TAG, "savedInstanceState:" + mMode);
        }

        if (getArguments() != null) {
            refresh = getArguments().getBoolean("refresh",false);
        }

        // Network replies are routed into this fragment's onListComplete override.
        downloadListener = new RequestHandler() {
            @Override
            public void onComplete(RequestEntry requestEntry) {
                onListComplete(requestEntry);
            }
        };

    }

    /**
     * Inflates the list layout, gets the inner list view from the pull-to-refresh wrapper, and
     * titles the action bar. mBackListener is wired as the back handler, and it ends up in
     * onBackClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.sl_notice_list, container, false);

        initContainer(root);

        mPullToRefreshList = (PullToRefreshListView) root.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();

        SLLog.d(TAG, "onCreateView");

        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle(R.string.sl_notice_title);
        mSlActionBar.setBackImage(0, mBackListener);
        return root;
    }

    /**
     * The data container is the pull-to-refresh list itself, so showDataContainer and
     * showNoDataContainer swap the whole list with the empty-state view.
     */
    @Override
    public void initContainer(View root) {
        mNoDataContainer = root.findViewById(R.id.nodata_container);
        mWaitingContainer = root.findViewById(R.id.lay_waiting_container);
        mDataContainer = root.findViewById(R.id.pull_list);
        mNoDataTxt = (TextView) root.findViewById(R.id.nodata_txt);
        mWaitingTxt = (TextView) root.findViewById(R.id.txt_loading);

        mNoDataTxt.setText(R.string.sl_empty_data_diallog);
        showDataContainer();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLLog.d(TAG, "onActivityCreated");
        initAdapter();
    }

    /**
     * Runs after the views exist, because it styles action bar buttons and attaches the adapter to
     * mListView. It then triggers the first load.
     */
    public void initAdapter() {
        mAdapter = new SLNoticeAdapter(getActivity());
        ((SLNoticeAdapter) mAdapter).setDialLogListener(mDialLogListener);
        ((SLNoticeAdapter) mAdapter).setMode(mMode);

        // The right button shows "edit" in normal mode and "complete" in delete mode. This matches
        // the toggle in onBackClick, so a restored MODE_DELETE looks right after recreation.
        if (mMode == MODE_NORMAL) {
            mSlActionBar.getTxtRightBtn().setText(R.string.sl_actionbar_edit);
            mSlActionBar.getTxtRightBtn().setTextColor(getResources().getColor(R.color.sl_action_bar_title_color));
            mSlActionBar.getTxtRightBtn().setBackgroundResource(R.drawable.sl_btn_diallog_edit);
        } else {
            mSlActionBar.getTxtRightBtn().setText(R.string.sl_actionbar_complete);
            mSlActionBar.getTxtRightBtn().setTextColor(getResources().getColor(R.color.sl_white));
            mSlActionBar.getTxtRightBtn().setBackgroundResource(R.drawable.sl_btn_diallog_finish);
        }

        // Pull-to-refresh is disabled and both callbacks only log. onRefreshComplete clears any
        // refreshing state left on the widget.
        if (mPullToRefreshList != null) {
            mPullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    SLLog.d(TAG, "onPullDownToRefresh");
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    SLLog.d(TAG, "onPullUpToRefresh");

                }
            });
            mPullToRefreshList.onRefreshComplete();
        }

        try {
            // Removes any footer before setting the adapter. Failures here are only printed.
            if (mListView != null && footerView != null) {
                mListView.removeFooterView(footerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }

        showDataContainer();

        loadInBackground();
    }

    /**
     * Position comes from the adapter, and onAction passes its action value straight through as
     * that position.
     */
    public void itemClick(int position) {
        SLNoticeMessage notice = (SLNoticeMessage) mAdapter.getItem(position);
        SLLog.d(TAG, "itemClick:"+position+" notice:"+notice);
        updateReadStatus(notice);
        if (notice.mNoticeInfo != null && notice.mNoticeInfo.ext_info != null) {
            SLNoticeExt mExtInfo = notice.mNoticeInfo.ext_info;
            String  aid = mExtInfo.aid;
        }
    }

    /**
     * A notice whose unread value is 0 is the kind counted by initNoticeBean. Tapping it sets the
     * value to 1 and lowers the shared count. Example: three notices at 0 and no cached bean. The
     * bean is created and counted as 3, this notice is set to 1, and the count drops to 2. Notices
     * already at a non-zero value are ignored.
     */
    public void updateReadStatus(SLNoticeMessage notice) {
        if (notice.unread == 0) {
            SLNoticeCacheBean mSLNoticeCacheBean = null;
            mSLNoticeCacheBean = SLDataCore.getInstance().getNoticeBean();
            // The bean is created lazily and registered before counting, so other readers of
            // SLDataCore see the same object.
            if (mSLNoticeCacheBean == null) {
                mSLNoticeCacheBean = new SLNoticeCacheBean();
                SLDataCore.getInstance().setNoticeBean(mSLNoticeCacheBean);
                initNoticeBean(mSLNoticeCacheBean);
            }
            notice.unread = 1;
            // Guard keeps the count from going below zero.
            if (mSLNoticeCacheBean.getCount() > 0) {
                mSLNoticeCacheBean.setCount(mSLNoticeCacheBean.getCount() - 1);

            }

            // Saves the whole list with the changed flag, then reload re-reads the cache and
            // redraws.
            SLDataCore.saveNoticeMessages(mSLData);

            reload();
        }
    }

    /**
     * Counts the notices with unread == 0 in mSLData. When the data or list is null or empty, the
     * bean keeps its existing count.
     */
    public void initNoticeBean(SLNoticeCacheBean mSLNoticeCacheBean) {
        if (mSLData != null && mSLData.mDataList != null && mSLData.mDataList.size() >= 1) {
            int size = 0;
            List<SLNoticeMessage> mMessage = mSLData.mDataList;
            for (SLNoticeMessage mData : mMessage) {

                if (mData.unread == 0) {
                    size++;
                }
            }
            SLLog.d(TAG, "init NoticeBean:" + size);
            mSLNoticeCacheBean.setCount(size);

        }

    }

    /**
     * Adapter callbacks: onDial opens the delete confirmation, onAction handles taps, and onClick
     * does nothing.
     */
    protected SLAdapterOperationListener mDialLogListener = new SLAdapterOperationListener() {

        @Override
        public void onDial(int action, Object bean) {

            // The dialog is built once and reused. Each call rebinds the title, content and both
            // buttons, so confirming always acts on the notice from the latest call.
            if (mDialDialog == null) {
                mDialDialog = SLNavigation.getCustomDialog(getActivity(), R.layout.sl_two_btn_dialog);

            }

            final SLNoticeMessage noticeMsg = (SLNoticeMessage) bean;

            ((TextView) mDialDialog.findViewById(R.id.txt_dialog_title)).setText(noticeMsg.title);
            ((TextView) mDialDialog.findViewById(R.id.txt_content)).setText(noticeMsg.content);

            mDialDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialDialog.dismiss();
                }
            });

            // Confirm deletes the notice and saves it to the cache, then reload redraws from the
            // cache before the dialog closes.
            mDialDialog.findViewById(R.id.btn_datetime_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDelete(noticeMsg);
                    reload();
                    mDialDialog.dismiss();
                }
            });

            mDialDialog.show();
        }

        @Override
        public void onClick(String link, Object bean) {

        }

        @Override
        public void onAction(int action) {
            itemClick(action);
        }

        // Finds the first entry in mSLData whose id equals the given notice's id, removes it and
        // saves. If nothing matches, nothing is written.
        private void doDelete(SLNoticeMessage msg) {

            if (msg != null) {
                SLNoticeMessage mTmp = null;
                ArrayList<SLNoticeMessage> mArr = mSLData.mDataList;
                for (SLNoticeMessage mInfo : mArr) {
                    if (mInfo.id.equals(msg.id)) {
                        mTmp = mInfo;
                        break;
                    }
                }
                if (mTmp != null) {
                    mArr.remove(mTmp);
                    SLDataCore.saveNoticeMessages(mSLData);
                }
            }
        }
    };


    @Override
    protected void showMoreView() {
    }

    /**
     * Saves the edit mode under the same key that onCreate reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mMode);
    }

    public Dialog mDialDialog;


    /**
     * 返回或转换编辑模式
     */
    @Override
    protected void onBackClick(View v) {
        // The left title button closes the host activity. The right text button switches between
        // normal and delete mode, updating the adapter, mMode and the button style together.
        int id = v.getId();
        if (id == R.id.btn_title_left) {
            getActivity().finish();
        } else if (id == R.id.txt_title_right) {
            if (mMode == MODE_NORMAL) {

                ((SLNoticeAdapter) mAdapter).setMode(MODE_DELETE);

                mMode = MODE_DELETE;
                mSlActionBar.getTxtRightBtn().setText(R.string.sl_actionbar_complete);
                mSlActionBar.getTxtRightBtn().setTextColor(getResources().getColor(R.color.sl_white));
                mSlActionBar.getTxtRightBtn().setBackgroundResource(R.drawable.sl_btn_diallog_finish);

            } else {

                ((SLNoticeAdapter) mAdapter).setMode(MODE_NORMAL);
                mMode = MODE_NORMAL;
                mSlActionBar.getTxtRightBtn().setText(R.string.sl_actionbar_edit);
                mSlActionBar.getTxtRightBtn().setTextColor(getResources().getColor(R.color.sl_action_bar_title_color));
                mSlActionBar.getTxtRightBtn().setBackgroundResource(R.drawable.sl_btn_diallog_edit);

            }
        }
    }

    /**
     * 需要刷新时请求网络，否则读缓存
     */
    public void loadInBackground() {
        // Clearing the flag before the request means later calls, such as from initAdapter on
        // recreation, read the cache instead of asking again.
        if(refresh) {
            refresh = false;
            SLServiceClient serviceClient = SLServiceClient.getInstance();
            serviceClient.getOperationNotice(GJApplication.getContext(), downloadListener);
        } else {
            reload();
        }
    }

    /**
     * Uses the given data only when nothing is held yet. If mSLData already exists, it is kept,
     * and only a null list is replaced by an empty one so updateData can test its size. A null
     * argument with no held data leads to the empty view.
     */
    public void onLoadFinished(final SLData<SLNoticeMessage> slData) {
        // Ends any refresh indicator only while resumed.
        if (mPullToRefreshList != null&&isResumed()) {
            mPullToRefreshList.onRefreshComplete();
        }
        SLLog.d(TAG,"data:"+slData);

        if (mSLData == null) {
            mSLData = slData;
        } else {
            if (mSLData.mDataList == null) {
                mSLData.mDataList = new ArrayList<SLNoticeMessage>();
            }
        }
        updateData();
    }

    /**
     * Handles the reply to getOperationNotice. A null entry goes straight to onLoadFinished(null).
     */
    @Override
    public void onListComplete(RequestEntry requestEntry){
        super.onListComplete(requestEntry);
        InputStream tempStream = null;
        if (requestEntry == null) {
            onLoadFinished(null);
            return;
        } else {
            tempStream = (InputStream) requestEntry.userData;
            SLLog.d(TAG, "onComplete." + requestEntry.statusCode +
                    " stream:" + tempStream);
            // Only statusCode 0 with a body is parsed. The -2/-3 branch and the final else behave
            // the same: a toast when data is already shown, otherwise the empty view.
            if (tempStream != null && requestEntry.statusCode == 0) {
                try {
                    // Reading the body into a string for logging consumes the stream. reset
                    // rewinds it so the parser reads the full body.
                    final String tempData = SLStreamUtil.getStringFromInputStream(tempStream);
                    SLLog.d(TAG, "getOperationNotice");
                    SLLog.longLog(TAG, "result:" + tempData);
                    tempStream.reset();
                    final SLData<SLNoticeMessage> slData = SLJsonParser.parseNoticeMessages(tempStream);
                    if (slData != null) {
                        SLUtil.filterMessage(slData.mDataList);
                        // After filtering the parsed list, mSLData is reloaded from the SLDataCore
                        // cache. The parsed object only fills in when that cache returned null.
                        mSLData = SLDataCore.getNoticeMessages();

                    }
                    // onLoadFinished is posted through mHandler rather than called inline.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLoadFinished(slData);
                        }
                    }, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mSLData != null && mSLData.mDataList != null) {
                        SLNotifyUtil.showToast("连接失败.");
                    } else {
                        showNoDataContainer();
                    }
                }
            } else if (requestEntry.statusCode == -2 || requestEntry.statusCode == -3) {
                SLLog.d(TAG, "requestEntry.statusCode==-2||requestEntry.statusCode==-3");
                if (mSLData != null && mSLData.mDataList != null) {
                    SLNotifyUtil.showToast("连接失败.");
                } else {
                    showNoDataContainer();
                }
            } else {
                SLLog.d(TAG, "requestEntry.else");
                if (mSLData != null && mSLData.mDataList != null) {
                    SLNotifyUtil.showToast("连接失败.");
                } else {
                    showNoDataContainer();
                }
            }
        }
    }

    /**
     * Reads the notice cache on a background task, then updates the UI in onPostExecute. A null
     * result keeps the current mSLData, but updateData still runs so the view reflects it.
     */
    public void reload() {
        SLApolloUtils.execute(false, new AsyncTask<Void, Void, SLData>(){
            @Override
            protected SLData doInBackground(Void... param) {
                SLData retData = null;
                try {
                    retData = SLDataCore.getNoticeMessages();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return retData;
            }

            @Override
            protected void onPostExecute(SLData data) {
                if(data != null){
                    mSLData = data;
                    updateData();
                } else {
                    updateData();
                }
            }
        }, (Void[]) null);
    }


    /**
     * Does nothing unless the fragment is resumed, so a load that finishes while paused leaves the
     * view unchanged until the next update. A null holder or a null or empty list shows the empty
     * view. Otherwise the list is handed to the adapter and redrawn.
     */
    public void updateData(){
        if(isResumed()) {
            if (mSLData == null) {
                showNoDataContainer();
            } else {
                List<SLNoticeMessage> list = mSLData.mDataList;
                if (list != null && list.size() > 0) {
                    showDataContainer();
                    ((SLNoticeAdapter) mAdapter).setDataList(list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showNoDataContainer();
                }
            }
        }
    }
}
