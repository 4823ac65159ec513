package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.car.fragment.CNoticeFragment;
import com.oblalor.android.car.libs.carwash.model.SLNoticeInfo;
import com.oblalor.android.car.libs.carwash.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.utils.SLTimeUtil;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {
	public static final String TAG = NoticeAdapter.class.getSimpleName();
	
	private CNoticeFragment.OnClickAction mAction;
	private List<SLNoticeMessage> mDataList = new ArrayList<SLNoticeMessage>();
	private LayoutInflater mInflater;

	public NoticeAdapter(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setActionListener(CNoticeFragment.OnClickAction action) {
		mAction = action;
	}

	/**
	 * 倒序保存数据
	 */
	public void setDataList(List<SLNoticeMessage> dataList) {
		// A null or empty list returns early and keeps the current rows; otherwise the rows are
		// replaced, newest last in the input becoming first.
		if (dataList == null || dataList.size() <= 0) {
			return;
		}
		mDataList.clear();
		// Copies in reverse, so input [a, b, c] is stored as [c, b, a].
		for(int i=dataList.size()-1;i>=0;i--){
			mDataList.add(dataList.get(i));
		}
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so it names a different message after setDataList reorders
		// or replaces the rows.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are recycled: the holder is built once per inflated row and reused from the tag
		// afterwards.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.lay_notice = convertView.findViewById(R.id.lay_notice);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.txt_msg_title);
			viewHolder.mContent = (TextView) convertView
					.findViewById(R.id.txt_msg_content);
			viewHolder.mCreateAt = (TextView) convertView
					.findViewById(R.id.txt_create_at);
			viewHolder.txt_msg = convertView.findViewById(R.id.txt_msg);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		updateView(position, viewHolder);
		return convertView;
	}

	public void updateView(final int postion, ViewHolder viewHolder) {
		SLNoticeMessage bean = (SLNoticeMessage) getItem(postion);
		viewHolder.mTitle.setText(bean.title);
		viewHolder.mContent.setText(bean.content);

		// The marker is shown only when unread is 0; any other value hides it.
		if (bean.unread == 0) {
			viewHolder.txt_msg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txt_msg.setVisibility(View.GONE);
		}
		// 日期
		SLNoticeInfo noticeInfo = bean.mNoticeInfo;
		// With no notice info, or a non-numeric begin_time, the date text is not set for this row.
		if (noticeInfo != null) {
			try {
				String time = SLTimeUtil.formatTime(
						Long.valueOf(noticeInfo.begin_time), "yyyy-MM-dd");
				viewHolder.mCreateAt.setText(time);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// The listener is set again on every bind so a recycled row reports its current position,
		// not the one it was inflated for.
		viewHolder.lay_notice.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				if(mAction != null){
					mAction.doAction(postion);
				}
			}
		});
	}

	private final class ViewHolder {
		View lay_notice;
		TextView mTitle;
		TextView mContent;
		TextView mCreateAt;
		View txt_msg;
	}

}
