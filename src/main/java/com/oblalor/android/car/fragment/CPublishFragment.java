/*
 * Builds the order page for a normal service on top of CPublishBaseFragment, branching on
 * mPublishType: type 1 leaves pricing to the base class and shows the prompt, while type 2 uses
 * slModeData.priceInfo or a fallback and hides the prompt. productCode survives recreation through
 * the "product_code" key, which onSaveInstanceState writes and onCreate reads. Tapping the header
 * opens a service picker with request code 6, and onActivityResult switches productCode and
 * refetches. onTemplateSuccess does its address and time setup only once per onCreate, guarded by
 * isFirstLoad, and getPrice reads txt_price_now back for setParams.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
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
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.car.view.AddressModeView;
import com.oblalor.android.car.view.TimeModeView;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

/**
 *  下单页面
 *  
 */
public class CPublishFragment extends CPublishBaseFragment {
    /** 打印日志标识 */
    private String TAG = "CPublishFragment";

    TextView packageName, packageDesc, packagePriceNow;
    ImageView packageIcon;
    DisplayImageOptions options;

    TextView txt_price_now, txt_prompt;

    private boolean isFirstLoad = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records an analytics event each time the fragment is created.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnFail(R.drawable.ic_publish_service).bitmapConfig(Bitmap.Config.RGB_565).build();
        // The saved code is used only when no productCode was supplied. It was stored with
        // putSerializable as a String, so getString reads it back.
        if (productCode == null && savedInstanceState != null) {
            productCode = savedInstanceState.getString("product_code");
        }

        // Runs after the restore, so it sees any recovered productCode.
        initPublishState();
        
        // Armed on every onCreate and consumed by the first onTemplateSuccess.
        isFirstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addPriceLayout(inflater);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (productCode != null)
            outState.putSerializable("product_code", productCode);

    }


    @Override
    public void onTemplateSuccess() {
        // Later template callbacks skip this block, so a reload does not reapply the default
        // address or the scan-order time.
        if(isFirstLoad){
            isFirstLoad=false;
            // When the address view already holds a place, it is marked as the default, and the
            // stored slPlace is pushed through updateAddress. That refreshes both the address and
            // time views.
            if(mode3View != null && mode3View.getSlPlace() != null){
                isDefaultAddress = true;
                updateAddress(slPlace);
            }
            if(isScanOrder){//扫二维码进来的
                // For scan orders, the time view is seeded with the template's default show and
                // job times for the current place.
                mode4View.setDefaultTime(timeMode.defaultShowTime, timeMode.defaultJobTime, slPlace);
            }
        }
    }

    /**
     * Same bar setup as the cooperation page, but with the c_publish_price layout. It also keeps
     * txt_prompt for setPrmpt and reserves a 63dp bottom margin and 21dp padding on
     * lay_mode_container.
     */
    private void addPriceLayout(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.c_publish_price, null);
        txt_price_now = (TextView) view.findViewById(R.id.txt_price_now);

        txt_prompt = (TextView) view.findViewById(R.id.txt_prompt);

        btn_start = view.findViewById(R.id.btn_start);
        ((TextView) view.findViewById(R.id.btn_long)).setText("立即下单");

        btn_start.setOnClickListener(mClickListener);
        lay_price2.addView(view);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lay_mode_container.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.bottomMargin = SLDisplayUtil.convertDpToPx(63);
        lay_mode_container.setPadding(0, 0, 0, SLDisplayUtil.convertDpToPx(21));
        lay_mode_container.setLayoutParams(lp);
    }

    @Override
    public void addHeader() {
        // Without an attached activity no inflater can be obtained, so the header is skipped
        // entirely.
        if (getActivity() != null) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.c_publish_sale_promption, null);
            packageName = (TextView) view.findViewById(R.id.txt_name);
            packageDesc = (TextView) view.findViewById(R.id.txt_desc);
            packagePriceNow = (TextView) view.findViewById(R.id.txt_price_now);
            packageIcon = (ImageView) view.findViewById(R.id.img_ads);
            view.findViewById(R.id.title_arrow).setVisibility(View.VISIBLE);
            lay_mode_container.addView(view);
            
            // The current productCode is sent under "PRODUCT_CODE" so the picker knows the current
            // service. The result returns with request code 6 to onActivityResult.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PRODUCT_CODE", productCode);
                    SLNavigation.startPageForResult(CPublishFragment.this, bundle, "normal_page_select_service", 6);
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Service);

                }

            });
            addSeperatorLong(lay_mode_container, 0);
            if (slModeData != null && slModeData.productInfo != null) {
                packageName.setText(slModeData.productInfo.title);
                packageDesc.setText(slModeData.productInfo.content);
                // payAmount is concatenated with "" to turn the number into text.
                packagePriceNow.setText(""+ slModeData.productInfo.payAmount);
                if (!TextUtils.isEmpty(slModeData.productInfo.image)) {
                    ImageLoader.getInstance().displayImage(slModeData.productInfo.image, packageIcon, options);
                }
            }    
        }
        
    }

    /**
     * A null nowPrice keeps the shown price, and oriPrice is never displayed here.
     */
    @Override
    public void setPrice(String oriPrice, String nowPrice) {
        if (nowPrice != null)
            txt_price_now.setText(nowPrice);
    }
    
    @Override
    public String getProductCode() {
        // Null is reported as "-1", the same marker the cooperation page uses for having no
        // prepared product.
        return productCode==null?"-1":productCode;
    }
    
    @Override
    public void setPrmpt(String txt) {
        // The prompt is shown only for type 1. Type 2 clears and hides it, even though its
        // processPrice passes slModeData.prompt here.
        if(mPublishType==1) {
            txt_prompt.setText(txt);
            txt_prompt.setVisibility(View.VISIBLE);
        }
        else{
            txt_prompt.setText(null);
            txt_prompt.setVisibility(View.GONE);
        }
    }
    
    /** 更新地址、时间等选项状态。 */
    @Override
    public void updateTimeAndAddressView(AddressModeView mode3mView,TimeModeView mode4mView) {
        // Type 1 only checks that both mode views exist, showing a toast and closing the activity
        // if not. Type 2 refreshes the place, which dereferences mode3mView, and setPrice(null,
        // null) leaves the price text as it is.
        if(mPublishType==1) {
            if(mode3mView==null || mode4mView==null) {
                SLNotifyUtil.showToast("模板出错,请重新加载.");
                getActivity().finish();
                return;
            }
        }
        else{
            updatePlace(mode3mView.getSlPlace(), mode3mView);
            setPrice(null, null);        
        }
    }
    
    @Override
    public Map<String, String> setParams(Map<String, String> params) {
        // payPrice is always sent, while productCode is added only for type 2.
        String price = getPrice();
        params.put("payPrice", price);
        if(mPublishType==2)
            params.put("productCode", productCode);
        return params;
    }
    
    @Override
    public void updateAddress(SLPlace data) {
        // The address and time views are looked up by the mode keys "3" and "4". If either is
        // missing, the page shows a toast and closes. slPlace is updated only when both exist. For
        // non-scan orders, the previous time and last info are cleared against the new place.
        AddressModeView mode3mView = (AddressModeView) getModeListener("3");
        if (mode3mView != null){
            mode3mView.update(data);
            upadteLocationType(data,mode3mView,isDefaultAddress);
        }   
        TimeModeView mode4mView = (TimeModeView) getModeListener("4");
        if (mode3mView != null && mode4mView != null) {
            if(!isScanOrder){//不是扫二维码进来的
                mode4mView.cleanLastInfo();
                mode4mView.cleanTime(data);
            }
            slPlace=data;
        } else {
            SLNotifyUtil.showToast("模板出错,请重新加载.");
            getActivity().finish();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(TAG, "onActivityResult:"+requestCode + " resultCode:" + resultCode);
        // Cancelled or failed results are ignored for every request code.
        if(resultCode != Activity.RESULT_OK){
            return;
        }
        if (requestCode == 6) {
            //SELECT_SERVICE
            String code = data.getStringExtra("PRODUCT_CODE");
            String proTitle = data.getStringExtra("TITLE");
            // The page reloads only when a chosen code exists and differs from the current one.
            // Choosing the same service does nothing, and an empty chosen code is ignored.
            // Time is cleared and the coupon dropped before fetchData, so the new request does not
            // carry the old product's choices.
            if(!TextUtils.isEmpty(code) && !code.equals(productCode)){
                productCode = code;
                if (mode4View != null) {
                    mode4View.cleanTime(slPlace);
                    mode4View.cleanLastInfo();
                }
                updateTitle(proTitle);
                lastModifyHelper.setLastUsed();
                couponPuid="";
                fetchData();
            }
        }
    }
    
    /**
     * Strips "￥" and "元" from the shown price; for example "￥25元" becomes "25", and empty text
     * defaults to "25".
     */
    public String getPrice(){
        String price = txt_price_now.getText().toString();
        //默认价格是25元
        if(TextUtils.isEmpty(price)) {
            price = "25";
        } else {
            price = price.replaceAll("￥", "");
            price = price.replaceAll("元", "");
        }
        return price;
    }
    
    @Override
    protected void processPrice() {
        // For type 2, a missing priceInfo falls back to showing "￥25元" and stores 88 as both
        // prices in mPriceBean, creating it if needed. Type 1 delegates to the base
        // implementation.
        if (mPublishType == 2) {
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
        } else {
            super.processPrice();
        }
    }

}
