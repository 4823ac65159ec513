/*
 * Builds the order page for a cooperation product on top of CPublishBaseFragment. onCreate picks
 * publish type 1 when productCode is "-1" and type 2 otherwise, onCreateView adds a bottom price
 * bar, and addHeader fills a product header from slModeData.productInfo. The now-price text held
 * in txt_price_now2 is shared state: processPrice and setPrice write it, and setParams later
 * strips the currency marks and sends it as payPrice with businessCode and productCode.
 * currentPlace holds the chosen address; updatePlace sets it, and onTemplateSuccess refreshes it
 * from mode3View before clearing the time choice in the "4" view.
 */
package com.oblalor.android.car.fragment;

import android.app.Service;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.model.SLPriceInfo;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.view.AddressModeView;
import com.oblalor.android.car.view.TimeModeView;
import com.oblalor.android.car.widget.PriceTextView;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 * 合作商品下单页面
 * 
 */
public class CPublishCooperationFragment extends CPublishBaseFragment {

	/** 打印日志标识 */
	private String TAG = "CPublishCooperationPromptionFragment";


	PriceTextView priceTextView;
	TextView txt_sale_desc,txt_price_ori2,txt_price_now2,txt_sale_name,txt_sale_price_now;

	ImageView img_sale_ads;
	
	DisplayImageOptions options;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// TextUtils.equals handles null, so a null productCode does not match "-1" and selects
		// type 2.
		if(TextUtils.equals("-1", productCode)){
			//进来的时候没有提前准备productCode，一个分类下的第一个模板
			setPublishType(1);
		}else{
			setPublishType(2);
		}
		// Header images are cached in memory and on disk and decoded as RGB_565; c_bg_sale_default
		// is shown when loading fails. addHeader uses these options.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.c_bg_sale_default).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		addPriceLayout(inflater);
		return view;
	}

	@Override
	public void onTemplateSuccess() {
		// 模板数据返回后，设置第二项时间
		TimeModeView mode4View = (TimeModeView) getModeListener("4");
		if (mode4View != null) {
			// currentPlace is still null if updatePlace has not run yet.
			// updatePlace ran before updateView restored the chosen address, so take it from the view.
			currentPlace = mode3View.getSlPlace();
			mode4View.cleanTime(currentPlace);
		}
	}
	
	/**
	 * Stays null until updatePlace or onTemplateSuccess assigns it, and updatePlace may store null
	 * as well.
	 */
	private SLPlace currentPlace;

	/**
	 * Inflates the c_publish_price2 bar into lay_price2, wires btn_start to the base
	 * mClickListener, and keeps the two price views that setPrice and setParams use. It then gives
	 * lay_mode_container a 63dp bottom margin and 21dp bottom padding.
	 */
	private void addPriceLayout(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.c_publish_price2, null);
		lay_price2.addView(view);
		btn_start = view.findViewById(R.id.btn_start2);
		((TextView) view.findViewById(R.id.btn_long)).setText("立即下单");
		txt_price_ori2 = (TextView) view.findViewById(R.id.txt_price_ori2);
		txt_price_now2 = (TextView) view.findViewById(R.id.txt_price_now2);

		btn_start.setOnClickListener(mClickListener);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_mode_container.getLayoutParams();
		// The cast assumes the container sits in a LinearLayout. When no params are set yet, a
		// MATCH_PARENT by WRAP_CONTENT set is created so the margin can still be applied.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		lp.bottomMargin = SLDisplayUtil.convertDpToPx(63);
		lay_mode_container.setPadding(0, 0, 0, SLDisplayUtil.convertDpToPx(21));
		lay_mode_container.setLayoutParams(lp);
	}

	@Override
	public void addHeader() {
		// The header is appended to lay_mode_container with a long separator below it. Texts are
		// set only when productInfo exists, and the image only when its URL is non-empty;
		// otherwise the views keep their layout defaults. Example: totalAmount 100 shows "原价￥100".
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.c_publish_coopration, null);
		txt_sale_name =  (TextView) view.findViewById(R.id.publish_cooperate_title);
		txt_sale_desc =  (TextView) view.findViewById(R.id.publish_cooperate_content);
		txt_sale_price_now = (TextView) view.findViewById(R.id.price_now);
		priceTextView = (PriceTextView) view.findViewById(R.id.txt_price_ori);
		img_sale_ads = (ImageView) view.findViewById(R.id.publish_cooperate_img_ad);
		lay_mode_container.addView(view);
		addSeperatorLong(lay_mode_container, 0);
		if(slModeData != null && slModeData.productInfo!=null) {
			txt_sale_name.setText(slModeData.productInfo.title);
			txt_sale_desc.setText(slModeData.productInfo.content);
			priceTextView.setText("原价￥"+slModeData.productInfo.totalAmount);
			txt_sale_price_now.setText(""+slModeData.productInfo.payAmount);
			if(!TextUtils.isEmpty(slModeData.productInfo.image)) {
				ImageLoader.getInstance().displayImage(slModeData.productInfo.image, img_sale_ads, options);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void processPrice() {
		// With priceInfo present, the prompt goes to setPrmpt, which is empty here, and the price
		// goes through setPriceWithMode. Otherwise "￥25元" is written as the now price, and 88 is
		// recorded as both prices in mPriceBean, which is created if absent.
		if (slModeData != null && slModeData.priceInfo != null) {
			SLPriceInfo tPriceInfo = slModeData.priceInfo;
			setPrmpt(slModeData.prompt);// 设置提示语
			setPriceWithMode(tPriceInfo);
		} else {
			// 做默认处理
			setPrice("￥88元", "￥25元");
			if (mPriceBean == null)
				mPriceBean = new PriceBean();
			mPriceBean.oriPrice = 88;
			mPriceBean.resultPrice = 88;
		}
	}
	
	@Override
    public void setPrice(String oriPrice, String nowPrice) {
	    // The original-price argument is only logged and never displayed on this page.
	    SLLog.d(TAG, "setPrice2:" + oriPrice + " now:" + nowPrice + " txt:" + txt_price_ori2);

        // A null nowPrice keeps the current text, so the setPrice(null, null) call in
        // updateTimeAndAddressView leaves the screen unchanged.
        if (nowPrice != null)
            txt_price_now2.setText(nowPrice);
    }
	
	@Override
	public String getProductCode() {
		// Returned unchanged, so callers may receive "-1" or null.
		return productCode;
	}

	/**
	 * Left empty, so this page never shows a prompt.
	 */
	@Override
    public void setPrmpt(String txt) {
    }
	

	/** 更新地址、时间等选项状态。 */
	@Override
	public void updateTimeAndAddressView(AddressModeView mode3mView,
			TimeModeView mode4mView) {
		// mode4mView is ignored. mode3mView is dereferenced, so the caller must pass a non-null
		// address view.
		updatePlace(mode3mView.getSlPlace(), mode3mView);
		setPrice(null, null);
	}
	
	@Override
	protected void updatePlace(SLPlace plate, AddressModeView modeView) {
		// The view is updated and its location type set to 1 only when both arguments exist, but
		// currentPlace is assigned in every case, including null.
		if (plate != null && modeView != null) {
			modeView.update(plate);
			modeView.setLocationType(1);
		}
		currentPlace=plate;
	}
	
	@Override
	public Map<String, String> setParams(Map<String, String> params) {
		// Reads the now price shown on screen and strips "￥" and "元"; for example "￥25元" becomes
		// "25", and empty text falls back to "25". The entries are put into the caller's map, and
		// that same map is returned.
		String price = txt_price_now2.getText().toString();
		//默认价格是25元
		if(TextUtils.isEmpty(price)) {
			price = "25";
		} else {
			price = price.replaceAll("￥", "");
			price = price.replaceAll("元", "");
		}
		params.put("payPrice", price);		
		params.put("businessCode", businessCode);
		params.put("productCode", productCode);
		return params;
	}

}
