/*
 * Base activity that adds a progress dialog with a message beside the one SLActivity shows; a
 * single ProgressDialog is created on first use and reused, with its text and cancelability
 * updated on each call.
 */
package com.oblalor.android.car.activities;

import android.app.ProgressDialog;

import com.oblalor.android.jujiabibei.activities.SLActivity;

/**
 * 应用内 Activity 的基类。SLActivity 提供 showProgressDialog(boolean)，
 * 这里补上带提示文字的进度框。
 */
public class BaseActivity extends SLActivity {

    private ProgressDialog mMessageDialog;

    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Nothing is created or shown once the activity is finishing, so a late call after
        // finish() leaves no dialog behind.
        if (isFinishing()) {
            return;
        }
        if (mMessageDialog == null) {
            mMessageDialog = new ProgressDialog(this);
        }
        mMessageDialog.setMessage(message);
        mMessageDialog.setCancelable(cancelable);
        if (!mMessageDialog.isShowing()) {
            mMessageDialog.show();
        }
    }

    /**
     * Closes whichever progress dialog is showing; safe to call when none is.
     */
    @Override
    public void dismissProgressDialog() {
        super.dismissProgressDialog();
        if (mMessageDialog != null && mMessageDialog.isShowing()) {
            mMessageDialog.dismiss();
        }
    }
}
