/*
 * Shows a paged timeline of invitation records: each invited contact and the tasks they have
 * completed. getData asks for one page of 20 and either replaces the adapter's rows (refresh) or
 * appends them (load more). mCurrentPage and mTotalPage change only on a successful response, and
 * together they decide whether a pull-up may fetch more. Each server record is expanded into
 * several display rows before it reaches the adapter. If no user is logged in, the login page is
 * opened and the host activity is closed.
 */
package com.oblalor.android.car.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetInviteRecordsProtocol;
import com.oblalor.android.car.controller.model.InviteRecordEntity;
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
 * 邀请记录界面
 * 
 */
public class InviteRecordListFragment extends BaseFragment {
    private static final String TAG = InviteRecordListFragment.class.getSimpleName();

    private SLActionBar mSlActionBar;
    private PullToRefreshListView mPullToRefreshList;
    private GJCustomListView mListView;
    private View mDataLayout;
    private InviteRecordAdapter mInviteRecordAdapter;

    /**
     * Page count derived from the last response's totalCount. It is 0 before any response arrives,
     * so the pull-up check (0 >= -1) refuses to load more until then.
     */
    private int mTotalPage;
    private int mCurrentPage;
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    private View mNoDataLayout;
    /**
     * Page size used both in the request and in the page-count calculation, so the two stay
     * consistent.
     */
    private static final int COUNT_PER_PAGE = 20;

    public InviteRecordListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Records an analytics event each time the view is created. onDestroyView records the
        // matching return event.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Invitation);
        View contentView = inflater.inflate(R.layout.fragment_invite_record_list, null);
        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        View.OnClickListener listener = new View.OnClickListener() {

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
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("邀请记录");

        mDataLayout = contentView.findViewById(R.id.ll_data_layout);
        mPullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.pull_list);
        mPullToRefreshList.setShowIndicator(false);
        mListView = (GJCustomListView) mPullToRefreshList.getRefreshableView();
        mInviteRecordAdapter = new InviteRecordAdapter(getActivity());
        mListView.setAdapter(mInviteRecordAdapter);

        mPullToRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshList
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getData(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Load-more is allowed only while the last loaded page is below the final
                        // index. With 45 records there are 3 pages (0 to 2), so a pull-up at page
                        // 2 shows the toast and just ends the animation.
                        if (mCurrentPage >= mTotalPage - 1) {
                            SLNotifyUtil.showToast("已经到底了");
                            mPullToRefreshList.onRefreshComplete();
                        } else {
                            getData(false);
                        }
                    }
                });

        mNoDataLayout = contentView.findViewById(R.id.ll_no_data);
        
        // 数据、转圈、错误界面切换
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(contentView,R.id.layout_content
                ,R.id.nodata_container,R.id.lay_waiting_container);
        // 获取数据
        getData(true);
        // Switches the helper to its loading state right after the first request is issued.
        mDefaultLayoutLoadingHelper.loading();
        // The retry command shows loading again and reloads from page 0.
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData(true);
            }
        });
        return contentView;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Invitation_Return);
    }

    /**
     * Works out the target page locally without changing mCurrentPage. The counter advances only
     * in onSuccess, so a failed load-more needs no rollback.
     */
    private void getData(final boolean refresh) {
        int mPage = 0;
        if (refresh) {
            mPage = 0;
        } else {
            mPage = mCurrentPage + 1;
        }
        if (LoginHelper.getInstance().isLogin()) {
            CarWashController.getInstance().requestCreativeLifeGetInviteRecords(mPage,
                    COUNT_PER_PAGE,
                    new BaseController.BaseCallBack<CreativeLifeGetInviteRecordsProtocol>() {

                        @Override
                        public void onSuccess(CreativeLifeGetInviteRecordsProtocol result) {
                            if (isInvalidFragment()) {
                                return;
                            }
                            // Only status 0 counts as success. Any other status shows the error
                            // state even though the request itself completed.
                            if (result.status == 0) {
                                mDefaultLayoutLoadingHelper.showContent();
                                if (refresh) {
                                    // totalCount, not the size of this page, decides between the
                                    // data layout and the no-data layout. An empty first page
                                    // leaves the adapter's old rows in place but hidden.
                                    if (result.totalCount > 0) {
                                        mDataLayout.setVisibility(View.VISIBLE);
                                        mNoDataLayout.setVisibility(View.GONE);
                                        mInviteRecordAdapter
                                                .setData(changeToInviteRecordList(result.recordList));
                                    } else {
                                        mDataLayout.setVisibility(View.GONE);
                                        mNoDataLayout.setVisibility(View.VISIBLE);
                                    }
                                    // A refresh always resets the counter to 0, whatever page had
                                    // been reached before.
                                    mCurrentPage = 0;
                                    mPullToRefreshList.onRefreshComplete();
                                } else {
                                    // Appends the expanded rows and advances the counter by
                                    // exactly one page.
                                    mInviteRecordAdapter.addData(changeToInviteRecordList(result.recordList));
                                    mCurrentPage++;
                                    mPullToRefreshList.onRefreshComplete();
                                }
                                // Multiplying by 1.00 forces floating-point division so the last
                                // partial page counts. For example, 45 / 20.0 = 2.25, rounded up
                                // to 3 pages.
                                mTotalPage = (int) Math.ceil(result.totalCount
                                        / (COUNT_PER_PAGE * 1.00));
                            } else {
                                mDefaultLayoutLoadingHelper.showError();
                                mPullToRefreshList.onRefreshComplete();
                            }

                        }

                        @Override
                        public void onFail(CreativeLifeGetInviteRecordsProtocol result, int code) {
                            if (isInvalidFragment()) {
                                return;
                            }
                            // A failure leaves mCurrentPage unchanged, so the next pull-up asks
                            // for the same page again.
                            mDefaultLayoutLoadingHelper.showError();
                            mPullToRefreshList.onRefreshComplete();
                        }
                    });
        } else {
            // Opens the login page with a title and request code 1, then closes the host activity.
            // That means this fragment does not wait for the login result.
            Bundle bundle = new Bundle();
            bundle.putString("title", "登录");
            SLNavigation.startPageForResult(InviteRecordListFragment.this,
                    bundle, "normal_page_validate", 1);
            InviteRecordListFragment.this.getActivity().finish();
        }

    }

    /**
     * Expands each record into its completed-task rows followed by one contact row, all sharing
     * the record's timestamp. For example, a record with 2 done tasks becomes 3 rows: two finished
     * rows and then the contact row. A null or empty task list yields only the contact row.
     */
    private List<InviteRecord> changeToInviteRecordList(List<InviteRecordEntity> l) {
        List<InviteRecord> list = new ArrayList<InviteRecordListFragment.InviteRecord>();
        for (InviteRecordEntity e : l) {
            List<String> sl = e.doneTaskList;
            if (sl != null && sl.size() > 0) {
                for (String s : sl) {
                    InviteRecord ir = new InviteRecord();
                    ir.finish = s;
                    ir.time = e.timeStampText;
                    ir.isFinish = true;
                    list.add(ir);
                }
            }

            InviteRecord ir = new InviteRecord();
            ir.isFinish = false;
            ir.time = e.timeStampText;
            ir.name = e.name;
            ir.phone = e.phone;
            ir.content = e.desc;
            list.add(ir);
        }
        return list;
    }

    /**
     * Holds the display rows for the timeline. setData swaps in a new list and addData appends to
     * the current one, and each notifies the list view.
     */
    private class InviteRecordAdapter extends BaseAdapter {
        protected LayoutInflater mInflater;
        List<InviteRecord> mData;

        public InviteRecordAdapter(Context context) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mData = new ArrayList<InviteRecord>();
        }

        public void setData(List<InviteRecord> data) {
            mData = data;
            notifyDataSetChanged();
        }

        public void addData(List<InviteRecord> data) {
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
            return position;
        }

        /**
         * Recycles rows through the holder. Each row shows a dot image and a time, then either the
         * completed-task text or the contact block, depending on isFinish.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_invite_record, null);
                viewHolder = new ViewHolder();
                viewHolder.ivFinish = (ImageView) convertView.findViewById(R.id.iv_finish);
                viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.layoutContribution = convertView
                        .findViewById(R.id.layout_contribution);
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.layoutFinish = convertView.findViewById(R.id.layout_finish);
                viewHolder.tvFinish = (TextView) convertView.findViewById(R.id.tv_finish);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            InviteRecord ir = mData.get(position);
            // A finished row gets the finished dot image, and a contact row gets the plain dot.
            viewHolder.ivFinish.setImageResource(ir.isFinish ? R.drawable.invite_dot_finish
                    : R.drawable.invite_dot);
            viewHolder.tvTime.setText(ir.time);
            if (ir.isFinish) {
                viewHolder.layoutContribution.setVisibility(View.GONE);
                viewHolder.layoutFinish.setVisibility(View.VISIBLE);
                viewHolder.tvFinish.setText(ir.finish);
            } else {
                viewHolder.layoutContribution.setVisibility(View.VISIBLE);
                viewHolder.layoutFinish.setVisibility(View.GONE);
                // The title joins name and phone with one space only when a name exists. For
                // example, name "A" and phone "138" give "A 138", while a null or empty name gives
                // just "138".
                String text = ir.name == null ? "" : ir.name;
                if (!text.equals("")) {
                    text += " ";
                }
                text += ir.phone;
                viewHolder.tvTitle.setText(text);
                viewHolder.tvContent.setText(ir.content);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView ivFinish;
            TextView tvTime;
            View layoutContribution;
            TextView tvTitle;
            TextView tvContent;
            View layoutFinish;
            TextView tvFinish;
        }
    }

    /**
     * One display row. isFinish rows use only time and finish, and contact rows use time, name,
     * phone and content.
     */
    private class InviteRecord {
        public String time;

        public String phone;

        public String name;

        public String content;

        public boolean isFinish;

        public String finish;
    }
}
