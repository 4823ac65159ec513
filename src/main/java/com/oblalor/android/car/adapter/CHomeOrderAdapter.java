/*
 * Supplies the rows of the home order list. Each row is inflated from the home order item layout
 * only once. Its widgets are cached in a COrderViewHolder, which is stored as the view's tag, and
 * the base class's udpateBaseInfo then fills them from the entity.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.model.SLData;

public class CHomeOrderAdapter extends COrderBaseAdapter {
	public static final String TAG = CHomeOrderAdapter.class.getSimpleName();

	public CHomeOrderAdapter(Context context, SLData.LIST_TYPE type) {
		super(context, type);
	}

	@Override
	public View getCompanyView(int position, View convertView, ViewGroup parent) {
		COrderViewHolder holder = null;
		// A recycled row skips inflation and the findViewById lookups. This relies on the holder
		// having been set as its tag when the row was first created, so both branches end with a
		// bound holder.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.c_home_order_list_item,
					null);
			holder = new COrderViewHolder();
			initItemView(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (COrderViewHolder) convertView.getTag();
		}
		CNeedsEntity bean = (CNeedsEntity) getItem(position);
		udpateBaseInfo(holder, bean, convertView, position);
		return convertView;
	}

	@Override
	public void initItemView(View convertView, COrderViewHolder holder) {
		super.initItemView(convertView, holder);
	}

	@Override
	public void udpateBaseInfo(COrderViewHolder holder, CNeedsEntity bean,
			View convertView, int pos) {
		super.udpateBaseInfo(holder, bean, convertView, pos);
	}

}
