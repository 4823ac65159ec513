/*
 * Caches a row's text and image views so a recycled order row can be refilled without looking them
 * up again.
 */
package com.oblalor.android.car.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 订单ViewHolder
 * 
 */
public class COrderViewHolder {

	// 时间,服务名称,内饰,地址
	public TextView wash_car_time;
	public TextView wash_car_type;
	public TextView wash_car_interior;
	public TextView wash_car_address;

	// 车牌号,状态
	public TextView wash_car_number;
	public TextView wash_car_status;
	public ImageView wash_car_arrow;

}
