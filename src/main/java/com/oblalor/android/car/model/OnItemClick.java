package com.oblalor.android.car.model;

import android.app.Dialog;
import android.view.View;

/**
 * Click on a panel row: after the subclass has handled the item, the panel closes.
 */
public class OnItemClick implements View.OnClickListener {

    protected DialogItem item;

    protected Dialog dialog;

    public OnItemClick(DialogItem item, Dialog dialog) {
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The handler may already have dismissed it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
