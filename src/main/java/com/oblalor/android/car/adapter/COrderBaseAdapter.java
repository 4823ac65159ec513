/*
 * Base list adapter for car wash orders, backed by a list of CNeedsEntity that starts empty and is
 * replaced wholesale through setDatas. getView hands each row to getCompanyView, which subclasses
 * override to inflate the row. initItemView looks up the row's widgets into a COrderViewHolder.
 * udpateBaseInfo then writes one entity's time, service, interior, address, plate and status into
 * those widgets. The status code also picks the status text colour and decides whether the
 * trailing arrow shows.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.listener.SLAdapterOperationListener;
import com.oblalor.android.jujiabibei.model.SLData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单基类
 * 
 */
public abstract class COrderBaseAdapter extends BaseAdapter {
	public static final String TAG = COrderBaseAdapter.class.getSimpleName();

	protected DisplayImageOptions options;

	protected LayoutInflater mInflater;

	protected SLAdapterOperationListener mOperationListener;

	protected List<CNeedsEntity> mDataList;

	protected SLData.LIST_TYPE mListType;

	public COrderBaseAdapter(Context context, SLData.LIST_TYPE type) {
		this.mListType = type;
		// Starting with an empty list lets getCount return 0 before any data is set.
		mDataList = new ArrayList<CNeedsEntity>();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setListType(SLData.LIST_TYPE type) {
		this.mListType = type;
	}

	public void setOperationListener(SLAdapterOperationListener listener) {
		this.mOperationListener = listener;
	}

	/**
	 * Keeps the caller's list as given. getCount and getItem read it directly, so it must not be
	 * null.
	 */
	public void setDatas(List<CNeedsEntity> data) {
		this.mDataList = data;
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
		// Row ids are just positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCompanyView(position, convertView, parent);
	}

	public View getEmployeeView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public View getCompanyView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void initItemView(View view, COrderViewHolder holder) {
		// 时间,服务名称,内饰,地址
		holder.wash_car_time = (TextView) view.findViewById(R.id.txt_date);
		holder.wash_car_type = (TextView) view.findViewById(R.id.txt_type);
		holder.wash_car_interior = (TextView) view
				.findViewById(R.id.tv_interior);
		holder.wash_car_address = (TextView) view.findViewById(R.id.txt_address);

		// 车牌号,状态
		holder.wash_car_number = (TextView) view
				.findViewById(R.id.txt_car_number);
		holder.wash_car_status = (TextView) view
				.findViewById(R.id.tv_needs_status);

		holder.wash_car_arrow = (ImageView) view.findViewById(R.id.iv_arrow);
	}

	public void udpateBaseInfo(COrderViewHolder holder, CNeedsEntity bean,
			View convertView, int pos) {
		holder.wash_car_time.setText(bean.mJobTime);
		holder.wash_car_type.setText(bean.mServiceName);
		// The interior line is shown only for the fixed standard wash service name, and a null
		// name hides it. Its visibility is set in both branches because a recycled row keeps its
		// previous state.
		if (bean.mServiceName != null && bean.mServiceName.equals("标准洗车")) {
			holder.wash_car_interior.setVisibility(View.VISIBLE);
			holder.wash_car_interior.setText(bean.mWashInterior);
		} else {
			holder.wash_car_interior.setVisibility(View.GONE);
		}
		holder.wash_car_address.setText(bean.mAddress);
		holder.wash_car_number.setText(bean.mCarNum);

		// Gray is the fallback for any status not listed below. For example, WAIT_PAY yields
		// orange and START_WASH_CAR yields green.
		int color = R.color.c_order_item_state_gray;
		switch (bean.mNeedsStatus) {
		case CNeedsEntity.WAIT_PAY:
		case CNeedsEntity.WASH_CAR_DONE_WAIT_EVALUATION:
		case CNeedsEntity.REFUNDING_BY_USER:
			color = R.color.c_order_item_orange;
			break;
		case CNeedsEntity.RESERVATION_SUCCESS:
		case CNeedsEntity.ARRANGE_EMPLOYEE:
		case CNeedsEntity.EMPLOYEE_GONE:
		case CNeedsEntity.START_WASH_CAR:
			color = R.color.c_order_item_green;
			break;
		default:
			break;
		}

		boolean gone = false;
		// Only canceled-by-user and out-of-date orders hide the arrow; every other status shows
		// it.
		if (CNeedsEntity.ORDER_CANCELED_BY_USER == bean.mNeedsStatus || CNeedsEntity.OUT_DATE == bean.mNeedsStatus) {
			gone = true;
		}
		// color holds a resource id, so it is resolved to an actual colour through the application
		// context's resources.
		holder.wash_car_status.setTextColor(GJApplication.getContext()
				.getResources().getColor(color));
		holder.wash_car_status.setText(bean.mNeedsStatusText);
		if (gone) {
			holder.wash_car_arrow.setVisibility(View.GONE);
		} else {
			holder.wash_car_arrow.setVisibility(View.VISIBLE);
		}
	}
}
