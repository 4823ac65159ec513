package com.oblalor.android.jujiabibei.activities;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;

import com.oblalor.android.ccar.R;

/**
 * Base activity with a progress dialog that fragments and helpers can show over the page while a
 * request runs.
 */
public class SLActivity extends FragmentActivity {

    private Dialog mProgressDialog;

    /** Shows the progress dialog; a cancelable one closes on the back key. */
    public void showProgressDialog(boolean cancelable) {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, R.style.ProgressDialog);
            mProgressDialog.setContentView(R.layout.sl_progress_dialog);
        }
        mProgressDialog.setCancelable(cancelable);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
