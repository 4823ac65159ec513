package com.oblalor.android.jujiabibei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.listener.SLAdapterOperationListener;
import com.oblalor.android.jujiabibei.model.SLNoticeInfo;
import com.oblalor.android.jujiabibei.model.SLNoticeMessage;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLTimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists notice messages in the reverse of the order given to setDataList. The delete button is
 * shown only when the mode is not MODE_NORMAL.
 */
public class SLNoticeAdapter extends BaseAdapter {
	
	public static final String TAG = "SLNoticeAdapter";
	
	private static final int MODE_NORMAL = 0;
	private LayoutInflater mInflater;
	int mMode = MODE_NORMAL;
	Context mContext;
	List<SLNoticeMessage> mDataList;
	SLAdapterOperationListener mOperationListener;
	
	public SLNoticeAdapter(Context context) {
		mContext = context;
		mDataList = new ArrayList<SLNoticeMessage>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public void setMode(int mode) {
		mMode = mode;
		notifyDataSetChanged();
	}
	
	public int getMode() {
	    return this.mMode;
	}

	public void setDialLogListener(SLAdapterOperationListener slCustomCallDialLogListener) {
		mOperationListener = slCustomCallDialLogListener;

	}

	// Stores the list in reverse order
	public void setDataList(List<SLNoticeMessage> dataList) {
		// A null or empty list leaves the current contents as they were, so this cannot empty the
		// adapter. This method does not call notifyDataSetChanged; the caller must.
		if (dataList != null && dataList.size() > 0) {

			mDataList.clear();
			// Copies back to front: input [a, b, c] is stored as [c, b, a].
			for (int i = dataList.size() - 1; i >= 0; i--) {
				mDataList.add(dataList.get(i));
			}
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
		// The id is the position, so ids change whenever setDataList reorders or replaces the
		// data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sl_notice_item, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.lay_notice = convertView.findViewById(R.id.lay_notice);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.txt_msg_title);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.txt_msg_content);
			viewHolder.mCreateAt = (TextView) convertView.findViewById(R.id.txt_create_at);
			viewHolder.mDelete = (TextView) convertView.findViewById(R.id.btn_delete);
			viewHolder.mSeperator = (ImageView) convertView.findViewById(R.id.img_seperator);
			viewHolder.txt_msg = convertView.findViewById(R.id.txt_msg);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		updateView(position, viewHolder);
		return convertView;
	}

	private final class ViewHolder {

		View lay_notice;
		TextView mTitle;
		TextView mContent;
		TextView mCreateAt;
		TextView mDelete;
		ImageView mSeperator;
		View txt_msg;

	}

	public void updateView(final int postion, ViewHolder viewHolder) {

		final SLNoticeMessage bean = (SLNoticeMessage) getItem(postion);
		viewHolder.mTitle.setText(bean.title);
		viewHolder.mContent.setText(bean.content);
		
		// An unread value of 0 shows txt_msg; any other value hides it.
		if(bean.unread==0){
			viewHolder.txt_msg.setVisibility(View.VISIBLE);
		}else{
			viewHolder.txt_msg.setVisibility(View.GONE);
		}
		
		
		SLNoticeInfo noticeInfo = bean.mNoticeInfo;
		if (noticeInfo != null) {
			try{
				// begin_time must parse as a long. If it does not, the date text keeps whatever
				// this recycled row showed before.
				String time = SLTimeUtil.formatTime(Long.valueOf(noticeInfo.begin_time), "yyyy-MM-dd");
				viewHolder.mCreateAt.setText(time);
			}catch (NumberFormatException e){
				e.printStackTrace();
			}
		}
		
		if (mMode == MODE_NORMAL) {
			viewHolder.mDelete.setVisibility(View.GONE);
			viewHolder.mSeperator.setVisibility(View.GONE);
		} else {
			viewHolder.mDelete.setVisibility(View.VISIBLE);
			viewHolder.mSeperator.setVisibility(View.VISIBLE);
		}
		// The mode is captured when the row is bound. setMode rebinds the rows through
		// notifyDataSetChanged, so the click handlers pick up the new mode.
		final int mode = mMode;
		viewHolder.mDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mode == MODE_NORMAL) {
					SLLog.d(TAG, ":");
				} else {
					SLLog.d(TAG, "delete:" + bean);

					if (mOperationListener != null) {

						// A delete is reported through onDial with the position and the message,
						// and only outside MODE_NORMAL.
						mOperationListener.onDial(postion, bean);

					}
				}
			}
		});
		
		// A tap on the row reports only the position, in every mode.
		viewHolder.lay_notice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mOperationListener != null){
					mOperationListener.onAction(postion);
				}
			}
		});
	}

}
