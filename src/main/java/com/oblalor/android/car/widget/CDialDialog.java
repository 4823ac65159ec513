/*
 * Shows a titled dialog that lists labelled phone entries and dials the one the user picks. The
 * constructors run init, which sets up the window and inflates the popup list layout. initView
 * then binds the views and attaches the inner adapter to the list. The adapter reads the outer
 * mDataList on every call, so setData only needs to swap the list and notify. A tap goes first to
 * any listener set through setOnItemClickListener, then the node's data is used as the number to
 * dial.
 */
package com.oblalor.android.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.datamodel.SLTreeNode;
import com.oblalor.android.car.libs.carwash.utils.PhoneUtils;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：拨打电话
 */
public class CDialDialog extends Dialog implements AdapterView.OnItemClickListener {

	private static final String TAG = "CDialDialog";

	View indicator;
	View title_panel;
	protected ListView mListView1;
	TextView txt_dialog_title;
	View btn_cancel;
	View btn_complete;
	protected Context mActivity;
	/**
	 * Nodes shown in the list: each node's text is the row label and its data is read as the phone
	 * number string. The adapter replaces a null list with an empty one when it is built.
	 */
	List<? extends SLTreeNode> mDataList;
	CMenuAdapter mMenuAdapter;

	/**
	 * Swapping the reference is enough because the adapter reads this field directly. Before the
	 * adapter exists, the list is picked up when the adapter is created.
	 */
	public void setData(List<? extends SLTreeNode> dataList) {
		mDataList = dataList;
		if (mMenuAdapter != null) {
			mMenuAdapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener mOnItemClickListener;

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public CDialDialog(Context context) {
		super(context);
		init(context);
	}

	public CDialDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		mActivity = context;
		Window win = getWindow();
		// This must come before setContentView, because the framework rejects feature requests
		// once content has been set.
		win.requestFeature(Window.FEATURE_NO_TITLE);
		win.setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.c_popup_list);
		// Makes the dialog span the full screen width instead of wrapping its content.
		win.getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		View root = findViewById(R.id.lay_dialog_container);
		initView(root);
	}

	/**
	 * Inflates a fresh copy of the layout and wires it through initView the same way init does,
	 * reusing the existing adapter.
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		SLLog.d(TAG, "onCreateView");
		View root = inflater.inflate(R.layout.c_popup_list, container, false);
		initView(root);
		return root;
	}

	private void initView(View root) {
		indicator = root.findViewById(R.id.indicator);
		indicator.setVisibility(View.GONE);
		title_panel = root.findViewById(R.id.title_panel);
		mListView1 = (ListView) root.findViewById(R.id.list_column1);
		txt_dialog_title = (TextView) root.findViewById(R.id.txt_dialog_title);
		btn_cancel = root.findViewById(R.id.btn_cancel);
		btn_complete = root.findViewById(R.id.btn_complete);
		// Keeps one adapter across repeated initView calls, so the list keeps its data reference
		// when views are rebound.
		if (mMenuAdapter == null) {
			mMenuAdapter = new CMenuAdapter(mActivity);
		}
		mListView1.setAdapter(mMenuAdapter);
		mListView1.setOnItemClickListener(this);
		title_panel.setVisibility(View.VISIBLE);
		txt_dialog_title.setText("拨打电话");
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setCancelable(true);
	}

	/**
	 * The external listener runs before the dial logic, so it sees every tap, including ones whose
	 * number turns out to be empty.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(parent, view, position, id);
		}
		SLTreeNode treeNode = (SLTreeNode) mMenuAdapter.getItem(position);
		SLLog.d(TAG, "treeNode:" + treeNode);
		// A null or empty number shows an error toast and leaves the dialog open so another entry
		// can be picked. A valid number starts the call and closes the dialog.
		String phoneNumber = (String) treeNode.getData();
		if (!TextUtils.isEmpty(phoneNumber)) {
			PhoneUtils.call(mActivity, phoneNumber);
			dismiss();
		} else {
			SLNotifyUtil.showToast("电话号码错误");
		}

	}

	class CMenuAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public CMenuAdapter(Context context) {
			if (mDataList == null) {
				mDataList = new ArrayList<SLTreeNode>();
			}
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			return position;
		}

		public int mSelectedPos = -1;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, mSelectedPos, mInflater,
					this);
		}
	}

	public final class ViewHolder {
		View parent;
		TextView mCategory;
	}

	/**
	 * Recycles rows through the ViewHolder stored as the view tag. A null convertView inflates the
	 * item layout and caches its text view; otherwise the cached holder is reused. In both cases
	 * the label is then set from the node's text.
	 */
	protected View getItemView(int position, View convertView, int mSelectedPos,
			LayoutInflater mInflater, CMenuAdapter adapter) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sl_employee_pop_item,
					null);
			holder = new ViewHolder();
			holder.parent = convertView;
			holder.mCategory = (TextView) convertView
					.findViewById(R.id.txt_category);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SLTreeNode item = (SLTreeNode) adapter.getItem(position);
		holder.mCategory.setText(item.getText());
		return convertView;
	}
}
