/*
 * Builds a bottom-anchored selection dialog: the constructor inflates the content view, sets the
 * title, binds the CustomItem rows through ItemAdapter, makes the cancel row dismiss, then places
 * the window and sets the content. getContentView has to run first because the later steps use the
 * views it looks up, and prepareDialog needs mContentView for its minimum width. Row clicks go
 * straight to the caller's OnItemClickListener, which decides whether to dismiss.
 */
package com.oblalor.android.car.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.ccar.R;

import java.util.List;

/**
 * 自定义选择对话框
 */
public class CustomSelectItemDialog {

	private Activity mActivity;
	private Dialog mDialog;
	private View mContentView;
	private ListView mListView;
	private TextView mTitleTv;
	private View mCancelLayout;
	private TextView mCancelTv;

	/**
	 * alert dialog的窗口内容view, 如果要显示自己自己的dialog内容样式, 可以在子类中复写该方法
	 */
	protected View getContentView() {
		// Also stores the looked-up views in fields; an override must set mListView, mTitleTv,
		// mCancelLayout and mCancelTv too, since the constructor uses them right after.
		mContentView = View.inflate(mActivity, R.layout.dialog_custom_select, null);
		mListView = (ListView) mContentView.findViewById(R.id.dialog_custiom_select_item_listview);
		mTitleTv = (TextView) mContentView.findViewById(R.id.dialog_custiom_select_item_title);
		mCancelLayout = mContentView.findViewById(R.id.lay_cancel);
		mCancelTv = (TextView) mContentView.findViewById(R.id.lay_cancel_txt);
		return mContentView;
	}

	public CustomSelectItemDialog(Activity context, String title, List<CustomItem> items,
		AdapterView.OnItemClickListener listener) {
		mActivity = context;
		mDialog = new Dialog(context, R.style.CustomDialog);
		getContentView();
		mTitleTv.setText(title);
		ItemAdapter itemAdapter = new ItemAdapter(context, items);
		mListView.setAdapter(itemAdapter);
		itemAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(listener);
		// 添加监听
		mCancelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		prepareDialog();
		mDialog.setContentView(mContentView);
	}

	/**
	 * Replaces the default dismiss handler, so the given listener has to dismiss the dialog itself
	 * if it should close.
	 */
	public void setBottomBtnClickListener(View.OnClickListener l) {
		mCancelLayout.setOnClickListener(l);
	}

	public void setTottomBtnText(String str) {
		mCancelTv.setText(str);
	}

	/**
	 * Pins the window to the bottom and makes the content at least the screen width; outside
	 * touches do not cancel it, and the soft keyboard starts hidden with the window resizing for
	 * it.
	 */
	public void prepareDialog() {
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		lp.x = 0;
		lp.y = -SLDisplayUtil.getScreenHeight();
		lp.gravity = Gravity.BOTTOM;
		mContentView.setMinimumWidth(SLDisplayUtil.getScreenWidth());
		mDialog.onWindowAttributesChanged(lp);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.getWindow().setSoftInputMode(
			WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public boolean isShow() {
		return mDialog.isShowing();
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public class ItemAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<CustomItem> mList;

		public ItemAdapter(Context context, List<CustomItem> items) {
			mInflater = LayoutInflater.from(context);
			mList = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_dialog_custom_select, parent, false);
				holder = new ViewHolder();
				holder.tv = (TextView) convertView.findViewById(R.id.item_dialog_custom_tv);
				holder.iv = (ImageView) convertView.findViewById(R.id.item_dialog_custom_iv);
				holder.mainView = convertView;
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The background is set on every call, not only on inflation, because a recycled row
			// may come from another position. Only the last row gets the bottom drawable: with 3
			// items that is position 2.
			if (position == mList.size() - 1) {
				holder.mainView.setBackgroundResource(R.drawable.se_dialog_custom_select_bottom);
			} else {

				holder.mainView.setBackgroundResource(R.drawable.se_dialog_custom_select);
			}
			CustomItem item = mList.get(position);
			holder.iv.setImageResource(item.getImgSrc());
			holder.tv.setText(item.getTitle());
			return convertView;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView tv;
			ImageView iv;
			View mainView;
		}
	}

	/**
	 * Holds an icon resource id and a title for one row; the adapter reads both in each getView,
	 * so setter changes show when rows are bound again.
	 */
	public static class CustomItem {
		private int imgSrc = 0;

		private String title = null;

		public CustomItem(int imgSrc, String title) {
			this.imgSrc = imgSrc;
			this.title = title;
		}

		public int getImgSrc() {
			return imgSrc;
		}

		public String getTitle() {
			return title;
		}

		public void setImgSrc(int imgSrc) {
			this.imgSrc = imgSrc;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}
}
