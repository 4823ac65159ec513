/*
 * Shows CSalesPromotion entries in c_sale_promption_item with an image, title, content, current
 * price and original price. Image loading goes through the shared ImageLoader with options built
 * once. Rows are recycled through a holder kept in the view tag, and setDatas replaces the backing
 * list reference.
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

import com.oblalor.android.car.model.CSalesPromotion;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CSalesPromotionAdapter extends BaseAdapter {
	public static final String TAG = "CSalesPromotionAdapter";

	Context mContext;
	protected LayoutInflater mInflater;
	ArrayList<CSalesPromotion> mDatas;
	DisplayImageOptions options;

	public CSalesPromotionAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mDatas = new ArrayList<CSalesPromotion>();
		// A failed load falls back to c_bg_sale_default. No loading placeholder is set here,
		// unlike in CSelectServiceAdapter.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).showImageOnFail(R.drawable.c_bg_sale_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void setDatas(ArrayList<CSalesPromotion> datas) {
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
			view = mInflater.inflate(R.layout.c_sale_promption_item, null);

			viewholder = new CViewHolder();
			viewholder.imgIcon = (ImageView) view.findViewById(R.id.img_ads);
			viewholder.title = (TextView) view.findViewById(R.id.txt_name);
			viewholder.content = (TextView) view.findViewById(R.id.txt_desc);
			viewholder.priceNow = (TextView) view
					.findViewById(R.id.txt_price_now);
			viewholder.priceOld = (TextView) view
					.findViewById(R.id.txt_price_ori);
			view.setTag(viewholder);
		} else {
			viewholder = (CViewHolder) view.getTag();
		}

		CSalesPromotion bean = (CSalesPromotion) getItem(position);

		// 赋值
		if (!TextUtils.isEmpty(bean.image)) {
			ImageLoader.getInstance().displayImage(bean.image,
					viewholder.imgIcon, options);
		} else {
			// Cancelling the pending load of an earlier bind stops an old image arriving on this
			// recycled row. Clearing the drawable leaves the slot blank.
			ImageLoader.getInstance().cancelDisplayTask(viewholder.imgIcon);
			viewholder.imgIcon.setImageDrawable(null);
		}
		viewholder.title.setText(bean.title);
		viewholder.content.setText(bean.content);
		// payAmount is shown as given, while totalAmount gets a yen sign in front, so "88" shows
		// as "￥88".
		viewholder.priceNow.setText(bean.payAmount);
		viewholder.priceOld.setText("￥" + bean.totalAmount);
		return view;
	}

	class CViewHolder {
		public ImageView imgIcon;
		public TextView title;
		public TextView content;
		public TextView priceNow;
		public TextView priceOld;
	}
}
