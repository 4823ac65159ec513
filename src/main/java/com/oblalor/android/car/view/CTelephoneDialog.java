/*
 * Phone-call panel that lists a fixed header, the number set through setTel and a cancel row, and
 * pops up from the bottom through BasePanel.
 */
package com.oblalor.android.car.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Description: 拨打电话的dialog
 *
 */
public class CTelephoneDialog extends BasePanel {
    private String mTel;

    public CTelephoneDialog(Context context) {
        super(context);
    }

    @Override
    protected LinearLayout getContentView() {
        return (LinearLayout) View.inflate(mContext, R.layout.c_pay_dialog_layout, null);
    }

    @Override
    protected List<DialogItem> getDialogList() {
        // Rows report position 0 for the non-clickable header, 1 for the number and 2 for cancel.
        List<DialogItem> list = new ArrayList<DialogItem>();
        DialogItem top = new DialogItem(R.string.tel_dialog_top, R.layout.c_tel_dialog_top_item);
        top.setClickable(false);
        list.add(top);
        DialogItem bottom = new DialogItem();
        // The number is read when the panel is first built, so setTel must be called before the
        // first show.
        bottom.setText(mTel);
        bottom.setViewId(R.layout.c_tel_dialog_bottom_item);
        list.add(bottom);
        list.add(new DialogItem(R.string.cancel, R.layout.c_pay_dialog_single_item));
        return list;
    }

    public void setTel(String tel) {
        mTel = tel;
    }
}
