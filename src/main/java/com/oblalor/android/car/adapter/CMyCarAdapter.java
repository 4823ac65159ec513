/*
 * Renders CommonlyUsedCarPlate entries in c_my_car_item in two styles chosen by carType. carType 0
 * gets a card with the plate, model and colour, and an icon loaded through ImageLoader. Any other
 * value collapses to a single text line with the plate and icon hidden. Rows are recycled through
 * a holder in the view tag, and setDatas replaces the list reference.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 我的车
 */
public class CMyCarAdapter extends BaseAdapter {
	public static final String TAG = "CMyCarAdapter";

	Context mContext;
	protected LayoutInflater mInflater;
	ArrayList<CommonlyUsedCarPlate> mDatas;
	DisplayImageOptions options;

	public CMyCarAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDatas = new ArrayList<CommonlyUsedCarPlate>();
		// The failure fallback is c_ic_car_list, the same drawable used when there is no URL, so a
		// missing image and a broken image look alike.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.c_ic_car_list)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setDatas(ArrayList<CommonlyUsedCarPlate> datas) {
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
			view = mInflater.inflate(R.layout.c_my_car_item, null);

			viewholder = new CViewHolder();
			viewholder.container = view.findViewById(R.id.lay_add_car);
			viewholder.txt_car_plate = (TextView) view
					.findViewById(R.id.txt_car_plate);
			viewholder.name = (TextView) view.findViewById(R.id.txt_car_type);
			viewholder.img_car_icon = (ImageView) view
					.findViewById(R.id.img_car_icon);
			view.setTag(viewholder);
		} else {
			viewholder = (CViewHolder) view.getTag();
		}

		CommonlyUsedCarPlate bean = (CommonlyUsedCarPlate) getItem(position);

		// 赋值
		if (bean.carType == 0) {
			viewholder.container.setBackgroundResource(R.drawable.c_bg_add_item);
			viewholder.txt_car_plate.setVisibility(View.VISIBLE);
			viewholder.img_car_icon.setVisibility(View.VISIBLE);
			viewholder.txt_car_plate.setText(bean.car_number);
			// Model and colour are joined with two spaces, for example "Sedan  White".
			viewholder.name.setText(bean.car_model_name + "  "
					+ bean.car_color_name);

			if (!TextUtils.isEmpty(bean.car_img_whole_url)) {
				ImageLoader.getInstance().displayImage(bean.car_img_whole_url,
						viewholder.img_car_icon, options);
			} else {
				// Cancelling first keeps a pending load from an earlier bind of this recycled view
				// from overwriting the default icon.
				ImageLoader.getInstance().cancelDisplayTask(viewholder.img_car_icon);
				viewholder.img_car_icon.setImageResource(R.drawable.c_ic_car_list);
			}
		} else {
			viewholder.container.setBackgroundResource(R.drawable.c_bg_history_item);
			viewholder.txt_car_plate.setVisibility(View.GONE);
			viewholder.img_car_icon.setVisibility(View.GONE);
			// Plate, model and colour are joined with three spaces into the one visible line, for
			// example "A123   Sedan   White".
			viewholder.name.setText(bean.car_number + "   "
					+ bean.car_model_name + "   " + bean.car_color_name);
		}
		return view;
	}

	class CViewHolder {
		public View container;
		public TextView txt_car_plate;
		public TextView name;
		public ImageView img_car_icon;
	}
}
