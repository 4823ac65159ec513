/*
 * Lists SLPlace entries in c_filter_list_item with a name, a second line and a check mark shown on
 * at most one row. The selection is only an index in selectedPosition, changed by setSelected and
 * cleanSelected. setItem replaces one entry in place. Each of these changes reaches the screen
 * only after the list is redrawn.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CCarLocationAdapter extends BaseAdapter {
	public static final String TAG = "CCarLocationAdapter";

	Context mContext;
	protected LayoutInflater mInflater;
	ArrayList<SLPlace> mDatas;

	/**
	 * 当前选中的position，-1为没有选中。
	 */
	private int selectedPosition = -1;

	public CCarLocationAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDatas = new ArrayList<SLPlace>();
	}

	/**
	 * Writes into the current backing list, so i must lie in 0..size-1 or ArrayList.set throws
	 * IndexOutOfBoundsException.
	 */
	public void setItem(int i, SLPlace slPlace) {
		this.mDatas.set(i, slPlace);
	}

	public void setDatas(ArrayList<SLPlace> datas) {
		this.mDatas = datas;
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
	public View getView(int position, View view, ViewGroup viewgroup) {
		CViewHolder viewholder = null;
		if (view == null) {
			view = mInflater.inflate(R.layout.c_filter_list_item, null);

			viewholder = new CViewHolder();
			viewholder.name = (TextView) view.findViewById(R.id.txt_content);
			viewholder.address = (TextView) view
					.findViewById(R.id.txt_content2);
            viewholder.selected = (ImageView) view.findViewById(R.id.selected);
			view.setTag(viewholder);
		} else {
			viewholder = (CViewHolder) view.getTag();
		}

		SLPlace bean = (SLPlace) getItem(position);

		// 赋值
		viewholder.name.setText(bean.addressName);
		viewholder.address.setText(bean.address);
		// TextUtils.equals accepts a null type. Types "1" to "3" replace the address line with
		// addressRemark, and other types keep bean.address.
		if (TextUtils.equals("1", bean.addressType)
				|| TextUtils.equals("2", bean.addressType)
				|| TextUtils.equals("3", bean.addressType)) {
			viewholder.address.setText(bean.addressRemark);
		}

        // Set both ways on every bind so a recycled row does not keep a stale check mark. The mark
        // follows the position, not the entry, so after setDatas it lands on whatever entry now
        // sits at that index.
        if (position == this.selectedPosition) {
            viewholder.selected.setVisibility(View.VISIBLE);
        } else {
            viewholder.selected.setVisibility(View.GONE);
        }
		return view;
	}

	/**
	 * There is no range check; a value outside 0..count-1 just leaves every row unmarked.
	 */
	public void setSelected(int position) {
		this.selectedPosition = position;
	}

	public void cleanSelected() {
		this.selectedPosition = -1;
	}

	class CViewHolder {
		public TextView name;
		public TextView address;
		public ImageView selected;
	}
}
