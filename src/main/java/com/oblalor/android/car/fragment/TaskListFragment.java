/*
 * Shows the signed-in user's tasks as a paged, pull-to-refresh list loaded through
 * CarWashController, and lets each row claim an award, invite friends, start a wash or share.
 * Loads replace the list from page 0 or append the next page, tracked by mCurrentPage and
 * mTotalPage. Red-dot state comes from three sources: the server's remind request, the
 * KEY_HAS_NEW_AWARD preference and the list version kept by TaskRedTipHelper. The result is
 * broadcast by posting one reused UpdateTaskListRedPointEvent. The fragment is also an EventBus
 * subscriber: it registers in onCreate, unregisters in onDestroy, and reloads itself when it
 * receives events, including RefreshTaskListEvent posted from its own click handlers.
 */
package com.oblalor.android.car.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.PreferenceUtils;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyInviteCodeProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyTaskListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeNewTaskRemindProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeReceiveAwardProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeShareTaskGetShareInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeShareTaskSetShareResultProtocol;
import com.oblalor.android.car.controller.model.TaskEntity;
import com.oblalor.android.car.events.CityChangeEvent;
import com.oblalor.android.car.events.RefreshTaskListEvent;
import com.oblalor.android.car.events.RefreshTaskListRedPointVersionEvent;
import com.oblalor.android.car.events.UpdateTaskListRedPointEvent;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshListView;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.utils.TaskRedTipHelper;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.car.widget.CShareDialog;
import com.oblalor.android.car.widget.InviteCodeDialog;
import com.oblalor.android.car.widget.ReceiveVirtualAwardDialog;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.share.ShareController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that owns the task list screen, its header shortcuts to the award and invite-record
 * pages, and every network callback started from the list rows.
 */
public class TaskListFragment extends BaseFragment {

    private static final String TAG = TaskListFragment.class.getSimpleName();

    /**
     * Page size sent with every list request and the divisor for mTotalPage; for example, a total
     * of 45 gives ceil(45 / 20) = 3 pages.
     */
    private static final int COUNT_PER_PAGE = 20;

    /**
     * Request code used when the invite or share buttons open the login page; onActivityResult
     * reloads the list only when this code comes back.
     */
    private static final int REQUEST_LOGIN_CODE = 999;

    private SLActionBar mSlActionBar;

    /**
     * Badge on the "my award" entry; it is visible while KEY_HAS_NEW_AWARD is true and hidden once
     * the user opens that page.
     */
    private View mHasNewAward;

    private View mMyAward;

    private View mInviteRecord;

    /**
     * Zero-based index of the last page merged into the adapter; it is reset to 0 on each
     * successful refresh and incremented only after a page is appended.
     */
    private int mCurrentPage;

    /**
     * Page count from the last successful response; it stays 0 until the first one arrives.
     */
    private int mTotalPage;

    private View mDataLayout;

    private PullToRefreshListView mPullToRefreshList;

    private GJCustomListView mListView;

    private TaskListAdapter mTaskListAdapter;

    private View mNoDataLayout;

    /**
     * taskPuid of the task being shared, written just before ShareController.share and read when
     * the share result is reported back to the server.
     */
    private String mCurrentTaskPuid;

    /**
     * Overlay shown while an award claim, share-info or share-result request is running.
     */
    private View mLoadingLayout;

    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * Single event instance reused for every red-point post; hasTask is overwritten before each
     * post, and the instance is created in onCreate so it exists before any callback fires.
     */
    private UpdateTaskListRedPointEvent updateTaskListRedPointEvent;

    /**
     * Stores the last seen versions for the tab button and for the list; the list version is the
     * taskId threshold that decides which rows get a remind dot.
     */
    final TaskRedTipHelper taskRedTipHelper = new TaskRedTipHelper();

    /**
     * maxId from the latest non-empty refresh; it becomes the stored list version only when a
     * RefreshTaskListRedPointVersionEvent arrives.
     */
    private int listMaxId;

    /**
     * Builds the view, wires the header and list, shows the waiting state, then starts both the
     * tab-tip request and the first page request, whose callbacks run independently.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_task_list, null);

        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle("任务");

        mMyAward = contentView.findViewById(R.id.layout_my_award);
        mHasNewAward = contentView.findViewById(R.id.has_new_award);
        // The preference is read once here, and it can only make the badge visible; otherwise the
        // badge keeps the visibility given by the layout.
        boolean hasNewAward = PreferenceUtils.getInstance(getActivity()).getBoolean(
                PreferenceUtils.EDefaultPreferenceKeys.KEY_HAS_NEW_AWARD);
        if (hasNewAward) {
            mHasNewAward.setVisibility(View.VISIBLE);
        }

        mMyAward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SLNavigation.startPage(getActivity(), null, "normal_page_my_award");

                // Hiding the badge and clearing the preference together keeps the badge from
                // coming back the next time this view is created.
                mHasNewAward.setVisibility(View.INVISIBLE);
                PreferenceUtils.getInstance(getActivity()).putBoolean(
                        PreferenceUtils.EDefaultPreferenceKeys.KEY_HAS_NEW_AWARD, false);

                // This fragment is registered on the default EventBus itself, so the
                // RefreshTaskListEvent posted below also reaches its own onEvent, reloading page 0
                // and querying the tab tip again.
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Task_Prize);
                // refresh task tab
                EventBus.getDefault().post(new RefreshTaskListEvent());
            }
        });

        mInviteRecord = contentView.findViewById(R.id.layout_invite_record);
        mInviteRecord.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SLNavigation.startPage(getActivity(), null, "normal_page_invite_record_list");

                CUmentUtil.addUmengEvent(CUmentEvent.C2_Task_Invitation);
            }
        });

        mDataLayout = contentView.findViewById(R.id.ll_data_layout);
        mPullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();

        mPullToRefreshList.setBackgroundColor(getResources().getColor(R.color.c_sale_bg));
        mTaskListAdapter = new TaskListAdapter(getActivity());
        mListView.setAdapter(mTaskListAdapter);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page.
        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);

        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The last page index is mTotalPage - 1 because pages are zero-based; with 3
                // pages, once page 2 is loaded, 2 >= 2 holds and no request is made. Before any
                // success mTotalPage is 0, so 0 >= -1 also ends the pull. onRefreshComplete is
                // still needed to dismiss the pull indicator, because no callback will do it.
                if (mCurrentPage >= mTotalPage - 1) {
                    SLNotifyUtil.showToast("已经到底了");
                    mPullToRefreshList.onRefreshComplete();
                } else {
                    getData(false);
                }
            }
        });
        mNoDataLayout = contentView.findViewById(R.id.ll_no_data);
        mLoadingLayout = contentView.findViewById(R.id.lay_waiting_container);

        // The helper switches between the content, no-data and waiting containers; loading() shows
        // the waiting state until the first response calls showContent or showError.
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(contentView, R.id.layout_content, R.id.nodata_container, R.id.lay_waiting_container);
        mDefaultLayoutLoadingHelper.loading();
        // The command registered here shows the waiting state again and reloads page 0 whenever
        // the helper runs it.
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });

        updateTaskTabUnreadTip();
        getData(true);
        return contentView;
    }

    /**
     * Registration is paired with the unregister in onDestroy, so events are received for the
     * whole fragment lifetime and not only while the view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        updateTaskListRedPointEvent = new UpdateTaskListRedPointEvent();
    }

    /**
     * A refresh requests page 0 and replaces the adapter data; otherwise it requests mCurrentPage
     * + 1 and appends. Because mCurrentPage advances only on success, a failed load-more asks for
     * the same page again next time.
     */
    private void getData(final boolean refresh) {
        int page;
        if (refresh) {
            page = 0;
        } else {
            page = mCurrentPage + 1;
        }

        CarWashController.getInstance().requestCreativeLifeGetMyTaskList(page, COUNT_PER_PAGE,
                new BaseController.BaseCallBack<CreativeLifeGetMyTaskListProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeGetMyTaskListProtocol httpResponse) {
                        // Returns early when isInvalidFragment() reports true, before any view or
                        // field is touched.
                        if (isInvalidFragment()) {
                            return;
                        }
                        // Only status 0 fills the list; any other status takes the same path as a
                        // network failure and shows the error state.
                        if (httpResponse.status == 0) {
                            mDefaultLayoutLoadingHelper.showContent();

                            if (refresh) {
                                // An empty result shows the no-data layout, and the adapter keeps
                                // whatever rows it already had.
                                if (httpResponse.total > 0) {
                                    mDataLayout.setVisibility(View.VISIBLE);
                                    mNoDataLayout.setVisibility(View.GONE);

                                    // The adapter is given the previously stored list version and
                                    // not the new maxId. Tasks newer than what the user last
                                    // acknowledged therefore keep their remind dot, while the new
                                    // maxId waits in listMaxId.
                                    int maxId = taskRedTipHelper.getVersionForList();

                                    listMaxId = httpResponse.maxId;

                                    mTaskListAdapter.setData(httpResponse.taskList, maxId);
                                } else {
                                    mDataLayout.setVisibility(View.GONE);
                                    mNoDataLayout.setVisibility(View.VISIBLE);
                                }

                                // The page index is reset even when the total is 0, so a later
                                // pull-up starts from the beginning.
                                mCurrentPage = 0;
                                mPullToRefreshList.onRefreshComplete();
                            } else {
                                mTaskListAdapter.addData(httpResponse.taskList);
                                ++mCurrentPage;
                                mPullToRefreshList.onRefreshComplete();
                            }

                            // mTotalPage is recomputed on every successful refresh and append. The
                            // division is done in double so ceil rounds up: 40 gives 2, 41 gives 3
                            // and 0 gives 0.
                            mTotalPage = (int) Math.ceil(((double) httpResponse.total / (double) COUNT_PER_PAGE));
                        }else{
                            mDefaultLayoutLoadingHelper.showError();
                            mPullToRefreshList.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFail(CreativeLifeGetMyTaskListProtocol httpResponse, int errorNo) {
                        if (isInvalidFragment()) {
                            return;
                        }

                        // A failure also switches the helper to its error state during a
                        // load-more, not only on the first load.
                        mDefaultLayoutLoadingHelper.showError();
                        mPullToRefreshList.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so only a successful return from the login page started with
        // REQUEST_LOGIN_CODE reloads page 0.
        if (resultCode == -1 && requestCode == REQUEST_LOGIN_CODE) {
            getData(true);
        }
    }

    /**
     * Sends the stored tab-button version to the remind request, works out hasTask on the shared
     * event and posts it. It is called after loads, claims and most button taps.
     */
    private void updateTaskTabUnreadTip() {

        int version = taskRedTipHelper.getVersionForTabButton();

        CarWashController.getInstance().requestCreativeLifeNewTaskRemind(version,
                new BaseController.BaseCallBack<CreativeLifeNewTaskRemindProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeNewTaskRemindProtocol httpResponse) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        // The server turns the dot on for a new task or an unclaimed award; the
                        // local award flag can still force it on below.
                        if (httpResponse.isNewTask || httpResponse.isNotGetAward) {
                            updateTaskListRedPointEvent.hasTask = true;
                        } else {
                            updateTaskListRedPointEvent.hasTask = false;
                        }

                        // A pending award recorded locally keeps the dot on even when the server
                        // reports nothing new.
                        if (hasAward()) {
                            updateTaskListRedPointEvent.hasTask = true;
                        }

                        de.greenrobot.event.EventBus.getDefault().post(updateTaskListRedPointEvent);
                    }

                    @Override
                    public void onFail(CreativeLifeNewTaskRemindProtocol httpResponse, int errNo) {
                        // On failure the server state is unknown, so only the local award flag
                        // decides the dot.
                        updateTaskListRedPointEvent.hasTask = false;
                        if (hasAward()) {
                            updateTaskListRedPointEvent.hasTask = true;
                        }
                        de.greenrobot.event.EventBus.getDefault().post(updateTaskListRedPointEvent);
                    }
                });
    }

    /**
     * Reads KEY_HAS_NEW_AWARD, which is set to true after an award is claimed and cleared when the
     * user opens the my-award page from the header.
     */
    public boolean hasAward() {
        return PreferenceUtils.getInstance(getActivity()).getBoolean(
                PreferenceUtils.EDefaultPreferenceKeys.KEY_HAS_NEW_AWARD);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus handler chosen by the onEvent name; it reloads page 0 and the tab tip. It is posted
     * from this fragment's own header click and award-dialog OK button.
     */
    public void onEvent(RefreshTaskListEvent event) {
        getData(true);
        updateTaskTabUnreadTip();
    }

    /**
     * A city change only re-queries the tab tip and leaves the list as it is.
     */
    public void onEvent(CityChangeEvent event) {
        updateTaskTabUnreadTip();
    }

    /**
     * Marks the current list as seen by storing listMaxId as the list version and handing the same
     * threshold to the adapter. Rows with taskId at or below it lose their dot unless they are
     * complete. setMaxId does not redraw, so the explicit notify is required.
     */
    public void onEvent(RefreshTaskListRedPointVersionEvent event) {
        taskRedTipHelper.setVersionForList(listMaxId);
        mTaskListAdapter.setMaxId(listMaxId);
        mTaskListAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over TaskEntity rows; mMaxId is the threshold that getView compares against to
     * decide the remind dot.
     */
    private class TaskListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        private List<TaskEntity> mData;

        /**
         * taskId threshold; rows with a larger taskId are flagged as new.
         */
        private int mMaxId;

        public TaskListAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = new ArrayList<TaskEntity>();
        }

        /**
         * Replaces the list reference with the response list itself, and later addData calls
         * append into that same list object.
         */
        public void setData(List<TaskEntity> data, int maxTaskId) {
            mData = data;
            mMaxId = maxTaskId;
            notifyDataSetChanged();
        }

        /**
         * Only stores the threshold; the caller must call notifyDataSetChanged to redraw.
         */
        public void setMaxId(int maxId) {
            mMaxId = maxId;
        }

        public void addData(List<TaskEntity> data) {
            mData.addAll(data);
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
            // The row position serves as the id, not the task's own id.
            return position;
        }

        /**
         * Reuses convertView through the ViewHolder kept in its tag. Because rows are recycled,
         * every text, colour, background and button listener is assigned again on each call for
         * the handled task types.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_task, null);

                viewHolder = new ViewHolder();
                viewHolder.ivTaskType = (ImageView) convertView.findViewById(R.id.iv_task_type);
                viewHolder.tvTaskType = (TextView) convertView.findViewById(R.id.tv_task_type);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvExpireTime = (TextView) convertView.findViewById(R.id.tv_expire_time);
                viewHolder.tvAward = (TextView) convertView.findViewById(R.id.tv_award);
                viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
                viewHolder.btn = (Button) convertView.findViewById(R.id.btn);
                viewHolder.remind = convertView.findViewById(R.id.remind);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Declared final so that every click listener built below captures this row's task and
            // not the row's later contents.
            final TaskEntity entity = (TaskEntity) getItem(position);
            int type = entity.taskType;

            // Claim listener used by every task type once finished equals total. If not logged in
            // it simply returns, without opening the login page.
            View.OnClickListener getAwardBtnClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!LoginHelper.getInstance().isLogin()) {
                        return;
                    }

                    // The overlay goes up before the request. Success hides it 500 ms later with
                    // INVISIBLE, and failure hides it at once with GONE.
                    mLoadingLayout.setVisibility(View.VISIBLE);
                    CarWashController.getInstance().requestCreativeLifeReceiveAward(
                            entity.userTaskPuid, new BaseController.BaseCallBack<CreativeLifeReceiveAwardProtocol>() {

                                @Override
                                public void onSuccess(CreativeLifeReceiveAwardProtocol httpResponse) {
                                    if (isInvalidFragment()) {
                                        return;
                                    }
                                    // Reloading page 0 redraws the claimed task with its new
                                    // server state.
                                    getData(true);

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mLoadingLayout.setVisibility(View.INVISIBLE);
                                        }
                                    }, 500);

                                    // awardType 1 opens the success dialog with OK and cancel;
                                    // awardType 2 opens ReceiveVirtualAwardDialog and records a
                                    // pending award right away. Any other value shows nothing, but
                                    // the tab tip is still refreshed.
                                    if (httpResponse.awardType == 1) {

                                        final Dialog dialog = SLNavigation.getCustomDialog(
                                                getActivity(), R.layout.dialog_receive_award_success);

                                        View.OnClickListener listener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                switch (view.getId()) {
                                                    // OK refreshes the list and tip, then opens the
                                                    // my-award page; the award preference is not changed
                                                    // on this path.
                                                    case R.id.txt_ok:
                                                        dialog.dismiss();

                                                        // refresh task number
                                                        de.greenrobot.event.EventBus
                                                                .getDefault().post(
                                                                new RefreshTaskListEvent());

                                                        SLNavigation.startPage(getActivity(), null,
                                                                "normal_page_my_award");
                                                        break;

                                                    // Cancel leaves the award unviewed, so the badge is
                                                    // shown, a red point with hasTask true is posted and
                                                    // the preference is stored. That way hasAward()
                                                    // keeps the dot on after the fragment is recreated.
                                                    case R.id.txt_cancel:
                                                        dialog.dismiss();

                                                        mHasNewAward.setVisibility(View.VISIBLE);

                                                        updateTaskListRedPointEvent.hasTask = true;
                                                        de.greenrobot.event.EventBus
                                                                .getDefault().post(
                                                                updateTaskListRedPointEvent);

                                                        PreferenceUtils
                                                                .getInstance(getActivity())
                                                                .putBoolean(
                                                                        PreferenceUtils.EDefaultPreferenceKeys.KEY_HAS_NEW_AWARD,
                                                                        true);
                                                        break;

                                                    default:
                                                        break;
                                                }
                                            }
                                        };

                                        TextView txtInfo = (TextView) dialog.findViewById(R.id.txt_info);
                                        TextView txtOk = (TextView) dialog.findViewById(R.id.txt_ok);
                                        TextView txtCancel = (TextView) dialog.findViewById(R.id.txt_cancel);
                                        txtOk.setOnClickListener(listener);
                                        txtCancel.setOnClickListener(listener);

                                        // The text shown in the dialog comes from succTips in the
                                        // claim response.
                                        txtInfo.setText(httpResponse.succTips);
                                        dialog.show();

                                    } else if (httpResponse.awardType == 2) {

                                        ReceiveVirtualAwardDialog dialog = new ReceiveVirtualAwardDialog(
                                                getActivity(), httpResponse.awardCode,
                                                httpResponse.shareContent, entity.userTaskPuid);
                                        dialog.show();

                                        mHasNewAward.setVisibility(View.VISIBLE);
                                        PreferenceUtils.getInstance(getActivity())
                                                .putBoolean(
                                                        PreferenceUtils.EDefaultPreferenceKeys.KEY_HAS_NEW_AWARD,
                                                        true);
                                    }

                                    // Runs after every successful claim; for awardType 2 the
                                    // preference is already true here, so hasAward() forces the
                                    // dot on whatever the server answers.
                                    updateTaskTabUnreadTip();
                                }

                                @Override
                                public void onFail(CreativeLifeReceiveAwardProtocol httpResponse,
                                        int errNo) {
                                    mLoadingLayout.setVisibility(View.GONE);
                                    // The toast text comes from the failure response's
                                    // getErrorDetail.
                                    SLNotifyUtil.showToast(httpResponse.getErrorDetail());
                                }
                            });
                }
            };

            // taskType chooses the icon, label and button. For types 1 to 3, a finished task gets
            // a white claim button on the normal background, and an unfinished one gets the type's
            // action button in green 0xff25c56e on the task background.
            switch (type) {
                case 1:
                    viewHolder.ivTaskType.setImageResource(R.drawable.icon_washer);
                    viewHolder.tvTaskType.setText("洗车达人");

                    // The claim button appears only when the finished count equals the total
                    // exactly; for example, 3/3 shows it and 2/3 shows the wash action.
                    if (entity.taskFinishedNum == entity.taskTotalNum) {
                        viewHolder.btn.setText("领取");
                        viewHolder.btn.setTextColor(Color.WHITE);
                        viewHolder.btn.setBackgroundResource(R.drawable.c_bg_btn_normal);

                        viewHolder.btn.setOnClickListener(getAwardBtnClickListener);

                    } else {
                        viewHolder.btn.setText("洗车");
                        viewHolder.btn.setTextColor(0xff25c56e);
                        viewHolder.btn.setBackgroundResource(R.drawable.bg_task_btn);

                        // Opens the publish page, then re-queries the tab tip.
                        viewHolder.btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SLNavigation.startPage(getActivity(), null,
                                        "normal_page_publish");

                                updateTaskTabUnreadTip();
                            }
                        });
                    }
                    break;

                case 2:
                    viewHolder.ivTaskType.setImageResource(R.drawable.icon_invite);
                    viewHolder.tvTaskType.setText("邀请好友");

                    if (entity.taskFinishedNum == entity.taskTotalNum) {
                        viewHolder.btn.setText("领取");
                        viewHolder.btn.setTextColor(Color.WHITE);
                        viewHolder.btn.setBackgroundResource(R.drawable.c_bg_btn_normal);

                        viewHolder.btn.setOnClickListener(getAwardBtnClickListener);

                    } else {
                        viewHolder.btn.setText("邀请");
                        viewHolder.btn.setTextColor(0xff25c56e);
                        viewHolder.btn.setBackgroundResource(R.drawable.bg_task_btn);

                        viewHolder.btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // When logged in, the invite code is fetched and shown in
                                // InviteCodeDialog. Otherwise the login page opens, and the early
                                // return skips the tip update.
                                if (LoginHelper.getInstance().isLogin()) {
                                    CarWashController.getInstance().requestCreativeLifeGetMyInviteCode(new BaseController.BaseCallBack<CreativeLifeGetMyInviteCodeProtocol>() {
                                        @Override
                                        public void onSuccess(CreativeLifeGetMyInviteCodeProtocol httpResponse) {
                                            if (isInvalidFragment()) {
                                                return;
                                            }

                                            String inviteCode = httpResponse.inviteCode;
                                            // The activity can be gone when the response arrives,
                                            // so the dialog is only built while getActivity()
                                            // returns one.
                                            if (getActivity() != null) {
                                                InviteCodeDialog dialog = new InviteCodeDialog(getActivity(), inviteCode, httpResponse.shareMessage);
                                                dialog.show();
                                            }
                                        }

                                        @Override
                                        public void onFail(CreativeLifeGetMyInviteCodeProtocol httpResponse, int errNo) {

                                        }
                                    });
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "登录");

                                    // Started through the fragment, so this fragment's
                                    // onActivityResult receives the login result and reloads the
                                    // list.
                                    SLNavigation.startPageForResult(TaskListFragment.this, bundle, "normal_page_validate", REQUEST_LOGIN_CODE);
                                    return;
                                }

                                updateTaskTabUnreadTip();
                            }
                        });
                    }
                    break;

                case 3:
                    viewHolder.ivTaskType.setImageResource(R.drawable.icon_share);
                    viewHolder.tvTaskType.setText("分享有礼");

                    if (entity.taskFinishedNum == entity.taskTotalNum) {
                        viewHolder.btn.setText("领取");
                        viewHolder.btn.setTextColor(Color.WHITE);
                        viewHolder.btn.setBackgroundResource(R.drawable.c_bg_btn_normal);

                        viewHolder.btn.setOnClickListener(getAwardBtnClickListener);

                    } else {
                        viewHolder.btn.setText("分享");
                        viewHolder.btn.setTextColor(0xff25c56e);
                        viewHolder.btn.setBackgroundResource(R.drawable.bg_task_btn);

                        viewHolder.btn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sharing needs a login the same way inviting does, and it uses
                                // the same request code, so a successful login reloads the list.
                                if (!LoginHelper.getInstance().isLogin()) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", "登录");

                                    SLNavigation.startPageForResult(TaskListFragment.this, bundle, "normal_page_validate", REQUEST_LOGIN_CODE);
                                    return;
                                }
                                mLoadingLayout.setVisibility(View.VISIBLE);
                                // Share info is requested by taskPuid, while claiming uses
                                // userTaskPuid.
                                CarWashController.getInstance().requestCreativeLifeShareTaskGetShareInfo(
                                        entity.taskPuid, new BaseController.BaseCallBack< CreativeLifeShareTaskGetShareInfoProtocol>() {

                                            @Override
                                            public void onSuccess(final CreativeLifeShareTaskGetShareInfoProtocol response) {
                                                if (isInvalidFragment()) {
                                                    return;
                                                }

                                                Handler handler = new Handler();
                                                handler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mLoadingLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                }, 500);

                                                // Picking a share target dismisses the dialog and
                                                // loads response.image. If loading fails, the
                                                // bundled c_icon bitmap is shared instead; if
                                                // loading is cancelled, nothing is shared.
                                                final CShareDialog shareDialog = new CShareDialog(getActivity());
                                                shareDialog.setOnSelectedItemListener(new BasePanel.OnSelectedItemListener() {
                                                    @Override
                                                    public void onSelectedItem(View view, final int position, DialogItem item) {
                                                        shareDialog.dismiss();

                                                        ImageLoader.getInstance()
                                                                .loadImage(response.image, new ImageLoadingListener() {
                                                                    @Override
                                                                    public void onLoadingStarted(String s, View view) {
                                                                    }

                                                                    @Override
                                                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                                                        Drawable d = getResources().getDrawable(R.drawable.c_icon);
                                                                        // The cast requires R.drawable.c_icon to resolve to
                                                                        // a bitmap drawable.
                                                                        BitmapDrawable bd = (BitmapDrawable) d;
                                                                        Bitmap b = bd.getBitmap();

                                                                        share(b);
                                                                    }

                                                                    @Override
                                                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                                                        share(bitmap);
                                                                    }

                                                                    @Override
                                                                    public void onLoadingCancelled(String s, View view) {
                                                                    }

                                                                    // Records which task is being shared, picks the
                                                                    // share type from the chosen position and hands
                                                                    // title, content, link and image to ShareController.
                                                                    public void share(Bitmap b) {
                                                                        mCurrentTaskPuid = entity.taskPuid;

                                                                        String title = response.title;
                                                                        String content = response.content;
                                                                        String url = response.linkUrl;
                                                                        final ShareController shareController = ShareController.getInstance();
                                                                        // Positions 1, 2 and 3 map to the same type number,
                                                                        // and any other position, such as 0, keeps type 1.
                                                                        int type = 1;

                                                                        if (position == 1) {
                                                                            type = 1;
                                                                        } else if (position == 2) {
                                                                            type = 2;
                                                                        } else if (position == 3) {
                                                                            type = 3;
                                                                        }

                                                                        ShareController.IShareListener listener = new ShareController.IShareListener() {
                                                                            @Override
                                                                            public void onShareResult(int result) {
                                                                                // The listener removes itself on its first result,
                                                                                // so a later share does not report to this task. A
                                                                                // result of 1 is sent as 1 and any other value as 0,
                                                                                // together with mCurrentTaskPuid as it stands when
                                                                                // the callback runs.
                                                                                shareController.setListener(null);
                                                                                mLoadingLayout.setVisibility(View.VISIBLE);
                                                                                int shareResult = 0;
                                                                                if (result == 1) {
                                                                                    shareResult = 1;
                                                                                }
                                                                                CarWashController.getInstance().requestCreativeLifeShareTaskSetShareResult(
                                                                                        mCurrentTaskPuid, shareResult, new BaseController.BaseCallBack<CreativeLifeShareTaskSetShareResultProtocol>() {
                                                                                            @Override
                                                                                            public void onSuccess(CreativeLifeShareTaskSetShareResultProtocol response) {
                                                                                                if (isInvalidFragment()) {
                                                                                                    return;
                                                                                                }
                                                                                                mLoadingLayout.setVisibility(View.GONE);
                                                                                                // A recorded share reloads page 0 so the task's
                                                                                                // progress updates; on failure only the overlay is
                                                                                                // hidden.
                                                                                                getData(true);
                                                                                            }

                                                                                            @Override
                                                                                            public void onFail(CreativeLifeShareTaskSetShareResultProtocol response, int errNo) {
                                                                                                if (isInvalidFragment()) {
                                                                                                    return;
                                                                                                }
                                                                                                mLoadingLayout.setVisibility(View.GONE);
                                                                                            }
                                                                                        });
                                                                            }
                                                                        };
                                                                        // The listener is set before share is called so that
                                                                        // the result callback has somewhere to go.
                                                                        shareController.setListener(listener);
                                                                        shareController.share(type, content, title, url, b, getActivity());
                                                                    }
                                                                });
                                                    }
                                                });
                                                shareDialog.show();
                                                // hideSMS is called after the dialog has been shown.
                                                shareDialog.hideSMS();
                                            }

                                            @Override
                                            public void onFail(CreativeLifeShareTaskGetShareInfoProtocol response, int errNo) {
                                                if (isInvalidFragment()) {
                                                    return;
                                                }
                                                // A share-info failure only hides the overlay, with
                                                // no message.
                                                mLoadingLayout.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                );

                                // Runs as soon as the share-info request is started, not after the
                                // share finishes.
                                updateTaskTabUnreadTip();
                            }
                        });
                    }
                    break;

                default:
                    break;
            }

            // The remote taskLogo replaces the type icon once it loads; if loading fails, the icon
            // set by the switch stays.
            ImageLoader.getInstance().displayImage(entity.taskLogo, viewHolder.ivTaskType, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ((ImageView) view).setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            viewHolder.tvTitle.setText(entity.taskDesc);
            viewHolder.tvExpireTime.setText("有效期至：" + entity.expiresDate);
            viewHolder.tvAward.setText(entity.awardDesc);
            // Progress is shown as finished/total, for example "2/5".
            viewHolder.tvNum.setText(entity.taskFinishedNum + "/" + entity.taskTotalNum);

            // The dot shows for tasks newer than mMaxId or finished ones. With mMaxId 10: task 12
            // at 0/3 shows it, task 8 at 3/3 shows it, and task 8 at 1/3 hides it.
            boolean showRemind = entity.taskId > mMaxId || entity.taskFinishedNum == entity.taskTotalNum;
            viewHolder.remind.setVisibility(showRemind ? View.VISIBLE : View.INVISIBLE);

            return convertView;
        }

        /**
         * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            ImageView ivTaskType;

            TextView tvTaskType;

            TextView tvTitle;

            TextView tvExpireTime;

            TextView tvAward;

            TextView tvNum;

            Button btn;

            View remind;
        }
    }
}
