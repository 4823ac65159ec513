/*
 * Offers CSalesPromotion services to pick from. Each c_service_select_item row shows a radio
 * button, image, title, content, price and a detail link. The chosen row is matched by product
 * code in selectProductId rather than by position, so the check follows the entry when the list
 * order changes. Tapping the detail link packs the entry into a Bundle and opens the promotion
 * detail page through SLNavigation on behalf of mFragment.
 */
package com.oblalor.android.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblalor.android.car.model.CSalesPromotion;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CSelectServiceAdapter extends BaseAdapter {
	private static final String TAG = "CSelectServiceAdapter";

	private Fragment mFragment;
	private LayoutInflater mInflater;
	private ArrayList<CSalesPromotion> mDatas;
	private DisplayImageOptions options;

	/**
	 * Product code of the checked row. Null or empty means no row is checked.
	 */
	private String selectProductId;

	public void setSelectProductId(String selectProductId) {
		this.selectProductId = selectProductId;
	}

	public CSelectServiceAdapter(Activity context, Fragment fragment) {
		this.mFragment = fragment;

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDatas = new ArrayList<CSalesPromotion>();

		// Unlike the other adapters, c_bg_sale_default also shows while loading, so a recycled
		// row's old image is replaced at once.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).showImageOnLoading(R.drawable.c_bg_sale_default)
			.showImageOnFail(R.drawable.c_bg_sale_default)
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
			view = mInflater.inflate(R.layout.c_service_select_item, null);

			viewholder = new CViewHolder();
			viewholder.radioBtn = (RadioButton) view
					.findViewById(R.id.item_rbtn);
			viewholder.imgIcon = (ImageView) view
					.findViewById(R.id.item_img_icon);
			viewholder.title = (TextView) view.findViewById(R.id.txt_name);
			viewholder.content = (TextView) view.findViewById(R.id.txt_desc);
			viewholder.priceNow = (TextView) view
					.findViewById(R.id.price_now_tv);
			viewholder.viewDetailTv = (TextView) view
					.findViewById(R.id.view_detail_tv);
			view.setTag(viewholder);
		} else {
			viewholder = (CViewHolder) view.getTag();
		}

		final CSalesPromotion bean = (CSalesPromotion) getItem(position);

		// 赋值
		if (!TextUtils.isEmpty(bean.image)) {
			ImageLoader.getInstance().displayImage(bean.image,
					viewholder.imgIcon, options);
		} else {
			// With no URL, the row shows the same default drawable used for loading and failure.
			viewholder.imgIcon.setImageResource(R.drawable.c_bg_sale_default);
		}
		viewholder.title.setText(bean.title);
		viewholder.content.setText(bean.content);
		viewholder.priceNow.setText(bean.payAmount);

		// Set both ways on every bind because rows are recycled. This adapter attaches no listener
		// to the radio button, so its state comes only from selectProductId. For example,
		// selectProductId "P1" checks only rows whose code is "P1".
		if (!TextUtils.isEmpty(selectProductId)
				&& selectProductId.equals(bean.getProductCode())) {
			viewholder.radioBtn.setChecked(true);
		} else {
			viewholder.radioBtn.setChecked(false);
		}

		// Each bind installs a new listener over the old one on the recycled view, so a click
		// always opens the entry currently bound. The bean is final so the anonymous class can
		// capture it.
		viewholder.viewDetailTv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CSelectServiceAdapter.this.viewDetailClick(bean);
			}
		});

		return view;
	}

	/**
	 * Puts the product code, the title and the whole entity, which is stored as Serializable,
	 * under fixed keys, plus FROM set to 1. It then opens "normal_page_promotion_detail" through
	 * mFragment with request code 1.
	 */
	protected void viewDetailClick(CSalesPromotion salesPromotion) {
		Bundle bundle = new Bundle();
		bundle.putString("prod_code",
				salesPromotion.getProductCode());
		bundle.putString("prod_title",
				salesPromotion.getTitle());
		bundle.putSerializable("prod_entity",
				salesPromotion);
		bundle.putInt("FROM", 1);
		SLNavigation.startPageForResult(this.mFragment, bundle,
				"normal_page_promotion_detail",
				1);
	}

	class CViewHolder {
		public RadioButton radioBtn;
		public ImageView imgIcon;
		public TextView title;
		public TextView content;
		public TextView priceNow;
		public TextView viewDetailTv;
	}
}
