/*
 * Builds a payment-selection dialog by giving the base panel an inflated layout and an ordered
 * list of items, each pairing a string resource with its own row layout.
 */
package com.oblalor.android.car.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

public class PayDialog extends BasePanel {

	public PayDialog(Activity context) {
		super(context);
	}

	@Override
	protected LinearLayout getContentView() {
		// This view is inflated with a null parent, so the cast holds only if the layout's root is
		// a LinearLayout.
		return (LinearLayout) View.inflate(mContext, R.layout.c_pay_dialog_layout, null);
	}

	@Override
	protected List<DialogItem> getDialogList() {
		List<DialogItem> list = new ArrayList<DialogItem>();

		// Items are added in a fixed order, and cancel is added last.
		DialogItem model0 = new DialogItem(
				R.string.sel_pay,
				R.layout.c_pay_dialog_top_item);
		// Only this first item is marked non-clickable; the other items keep the default.
		model0.setClickable(false);
		list.add(model0);
		
		DialogItem model = new DialogItem(
				R.string.balance_pay,
				R.layout.c_pay_dialog_balance_item);
		list.add(model);
		
		DialogItem model1 = new DialogItem(
				R.string.alipay,
				R.layout.c_pay_dialog_middle_item);
		list.add(model1);
		
		DialogItem model2 = new DialogItem(
				R.string.weixinpay,
				R.layout.c_pay_dialog_bottom_item);
		list.add(model2);
		
		DialogItem model3 = new DialogItem(
				R.string.cancel,
				R.layout.c_pay_dialog_single_item);
		list.add(model3);
		
		return list;
	}

}
