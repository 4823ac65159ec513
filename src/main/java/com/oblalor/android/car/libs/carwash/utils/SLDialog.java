package com.oblalor.android.car.libs.carwash.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.ccar.R;

/**
 * Dialogs built from the app's dialog layouts.
 */
public class SLDialog {

    /**
     * A dialog with a title, a message, a cancel button and a confirm button
     * ({@code R.layout.sl_two_btn_dialog}). It is not shown yet.
     *
     * @param confirmText the confirm button's text, or null to keep the layout's
     * @param okListener  the confirm button's action, or null to just close the dialog
     * @param cancelListener the cancel button's action, or null to just close the dialog
     */
    public static Dialog createTwoButtonDialog(Activity activity, String title, String content, String confirmText,
            boolean cancelable, View.OnClickListener okListener, View.OnClickListener cancelListener) {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        dialog.setContentView(R.layout.sl_two_btn_dialog);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.txt_content)).setText(content);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        Button ok = (Button) dialog.findViewById(R.id.btn_datetime_sure);
        if (!TextUtils.isEmpty(confirmText)) {
            ok.setText(confirmText);
        }
        ok.setOnClickListener(okListener != null ? okListener : dismiss);
        dialog.findViewById(R.id.btn_datetime_cancel)
                .setOnClickListener(cancelListener != null ? cancelListener : dismiss);
        return dialog;
    }
}
