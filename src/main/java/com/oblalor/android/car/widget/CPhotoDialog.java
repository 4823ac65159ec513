/*
 * A bottom panel offering a fixed set of choices for a profile photo, built on the shared pay
 * dialog layout.
 */
package com.oblalor.android.car.widget;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

public class CPhotoDialog extends BasePanel {

    public CPhotoDialog(Activity context) {
        super(context);
    }

    @Override
    protected LinearLayout getContentView() {
        return (LinearLayout) View.inflate(mContext, R.layout.c_pay_dialog_layout, null);
    }

    @Override
    protected List<DialogItem> getDialogList() {
        // The rows are, in order, a non-clickable title, camera, gallery and cancel. Each row
        // names its own item layout, so the top, middle, bottom and single rows can look
        // different.
        List<DialogItem> list = new ArrayList<DialogItem>();
        DialogItem dialogItem = new DialogItem(R.string.c_profile_photo_dialog_title, R.layout.c_pay_dialog_top_item);
        dialogItem.setClickable(false);
        list.add(dialogItem);
        list.add(new DialogItem(R.string.c_profile_photo_camera, R.layout.c_photo_dialog_middle_item));
        list.add(new DialogItem(R.string.c_profile_photo_gallery, R.layout.c_photo_dialog_bottom_item));
        list.add(new DialogItem(R.string.cancel, R.layout.c_pay_dialog_single_item));
        return list;
    }
}
