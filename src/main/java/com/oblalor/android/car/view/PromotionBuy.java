/*
 * Inflates a promotion purchase bar and, once configView is called, fills it from a sales
 * promotion detail. The bar shows the paid price and the struck-through original price, and it
 * sets the buy button's look, label and click action from stock and start state. A live purchase
 * either returns the product to the calling activity as a result or opens a cooperation page,
 * depending on the caller's from value. Each constructor inflates the layout, so configView can
 * find its child views afterwards.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionDetailProtocol;
import com.oblalor.android.car.fragment.CPublishFragment;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.ccar.R;

public class PromotionBuy extends RelativeLayout {

    public PromotionBuy(Context context) {
        super(context);
        init(context);
    }

    public PromotionBuy(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PromotionBuy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates layout_promotion_buy with this view as the parent, so the child views sit directly
     * inside this RelativeLayout.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_promotion_buy, this);
    }

    public void configView(final String businessCode, final CreativeLifeGetSalesPromotionDetailProtocol protocol,
                           final Activity activity, final int from) {
        TextView tvPrice = (TextView) this.findViewById(R.id.tv_price);
        // The amounts are turned into text by appending an empty string, so they appear in their
        // default Java string form with no currency formatting.
        tvPrice.setText(protocol.payAmount + "");
        TextView tvOriginalPrice = (TextView) this.findViewById(R.id.tv_original_price);
        tvOriginalPrice.setText(protocol.totalAmount + "");
        // The strike-through flag is ORed into the existing paint flags so that other flags on
        // that paint stay as they were.
        tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        Button btnBuy = (Button) this.findViewById(R.id.btn_buy);
        // The stock check comes first, so a promotion with remainNum 0 that has not started yet
        // still shows "卖光了". Neither the sold-out nor the not-started state leaves the screen;
        // each only shows a toast.
        if (protocol.remainNum == 0) {
            btnBuy.setBackgroundResource(R.drawable.btn_sale_out_bg);
            btnBuy.setText("卖光了");
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLNotifyUtil.showToast("来晚一步哦，商品已经被小伙伴抢光了，看看其他商品吧~");
                }
            });
        } else if (!protocol.isStarted) {
            btnBuy.setBackgroundResource(R.drawable.btn_not_start_bg);
            btnBuy.setText("即将开始");
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SLNotifyUtil.showToast("商品即将上线，敬请期待哦~");
                }
            });
        } else {
            btnBuy.setBackgroundResource(R.drawable.c_bg_long_btn);
            btnBuy.setText("立即下单");
            btnBuy.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With from equal to 1, the product code and title go back to the activity
                    // that started this one, as RESULT_OK, and this activity finishes. Every other
                    // from value opens the cooperation page for the given business code.
                    if (from == 1) {
                        Intent data = new Intent();
                        data.putExtra("prod_code", protocol.productCode);
                        data.putExtra("prod_title", protocol.title);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();
                    } else {
                        CPublishFragment.navigationCooperatePage(businessCode, protocol.productCode, protocol.title, activity);
                    }
                }
            });
        }
    }
}
