/*
 * Renders SLPlace entries as rows of c_favorite_address_item. Each place's addressType picks the
 * background, which text views are visible and how the second line is joined. Rows are recycled
 * through a holder stored in the view tag, and setDatas swaps the backing list reference.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class CCarFavoriteAddressAdapter extends BaseAdapter {
	public static final String TAG = "CCarFavoriteAddressAdapter";

	Context mContext;
	protected LayoutInflater mInflater;
	ArrayList<SLPlace> mDatas;

	public CCarFavoriteAddressAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDatas = new ArrayList<SLPlace>();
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
			view = mInflater.inflate(R.layout.c_favorite_address_item, null);

			viewholder = new CViewHolder();
			viewholder.parent = view.findViewById(R.id.lay_content);
			viewholder.name = (TextView) view.findViewById(R.id.txt_content);
			viewholder.address = (TextView) view.findViewById(R.id.txt_content2);
			view.setTag(viewholder);
		} else {
			viewholder = (CViewHolder) view.getTag();
		}

		SLPlace bean = (SLPlace) getItem(position);

		// 赋值
		viewholder.name.setText(bean.address);
		viewholder.address.setText(bean.addressName);
		// A non-empty addressType marks a saved entry with the add-item background. Types "1", "2"
		// and "3" show bean.address on the name line and addressName below it. Any other type
		// hides the name line and shows addressName plus a space plus addressRemark. For example,
		// type "4" with name "Home" and remark "Gate 2" shows "Home Gate 2".
		if (!TextUtils.isEmpty(bean.addressType)) {
			viewholder.parent.setBackgroundResource(R.drawable.c_bg_add_item);
			if ("1".equals(bean.addressType) || "2".equals(bean.addressType)
					|| "3".equals(bean.addressType)) {
				viewholder.name.setVisibility(View.VISIBLE);
			} else {
				viewholder.name.setVisibility(View.GONE);
				viewholder.address.setText(bean.addressName + " "
						+ bean.addressRemark);
			}
		} else {
			// An empty or null type uses the history style with the name line hidden, so the
			// bean.address text set above is not seen.
			viewholder.parent.setBackgroundResource(R.drawable.c_bg_history_item);
			viewholder.name.setVisibility(View.GONE);
			String addressRemark = bean.address;
			// The text after addressName is address when it has text, otherwise addressRemark. For
			// example, address null and remark "B1" gives "Name B1".
			if (bean.address == null) {
				addressRemark = "";
			}
			if (TextUtils.isEmpty(bean.address)) {
				addressRemark = bean.addressRemark;
			}
			viewholder.address.setText(bean.addressName + " " + addressRemark);
		}
		return view;
	}

	class CViewHolder {
		public View parent;
		public TextView name;
		public TextView address;
	}
}
