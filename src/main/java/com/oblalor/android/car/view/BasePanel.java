/*
 * Base for bottom-anchored option panels: a subclass supplies the container layout and the item
 * list, and the panel builds a dialog from them the first time it is shown. Each item is inflated
 * from its own layout and labelled from its text or string resource. Clickable items are wired to
 * report their index and item to the selection listener. The dialog is built once and reused, so
 * later changes to items or subclass state do not reach a panel that is already built. The panel
 * ignores back presses and outside touches, so it closes only when code dismisses it.
 */
package com.oblalor.android.car.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.model.OnItemClick;
import com.oblalor.android.ccar.R;

import java.util.List;

/**
 * 默认从底部弹出
 *
 */
public abstract class BasePanel {
    private static final int DEFAULT_DIALOG_STYLE = R.style.PayDialogStyle;

    /**
     * Null until the first show; isShow and dismiss treat null as not showing.
     */
    private CustomDialog mDialog;
    private List<DialogItem> mItems;

    protected Context mContext;
    private DialogInterface.OnDismissListener mDismissListener;
    private LinearLayout mContentView;

    private int mDialogStyle;
    private OnSelectedItemListener mItemListener;

    public BasePanel(Context context) {
        this(context, null);
    }

    public BasePanel(Context context, List<DialogItem> items) {
        this(context, items, null);
    }

    /**
     * Every constructor ends in the four-argument one, passing the default style and null items or
     * listener when these are omitted.
     */
    public BasePanel(Context context, List<DialogItem> items, DialogInterface.OnDismissListener dismissListener) {
        this(context, DEFAULT_DIALOG_STYLE, items, dismissListener);
    }

    /**
     * 带style的构造函数
     */
    public BasePanel(Context ctx, int dialogStyle, List<DialogItem> items, DialogInterface.OnDismissListener dismissListener) {
        mContext = ctx;
        mDialogStyle = dialogStyle;
        mItems = items;
        mDismissListener = dismissListener;
    }

    public void setOnSelectedItemListener(OnSelectedItemListener listener) {
        mItemListener = listener;
    }

    /**
     * 设置要显示的列表
     */
    public void setItems(List<DialogItem> items) {
        // initDialog replaces this list with getDialogList, so a value set here is not what the
        // panel displays.
        mItems = items;
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {
        mDialog = new CustomDialog(mContext, mDialogStyle);
        mContentView = getContentView();
        mItems = getDialogList();
        if (mItems != null) {
            for (int i = 0; i < mItems.size(); i++) {
                final DialogItem item = mItems.get(i);
                // Each item's layout root must be a LinearLayout that contains a dialog_item_text
                // TextView.
                LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(item.getViewId(), null);
                TextView textView = (TextView) itemLayout.findViewById(R.id.dialog_item_text);
                // Literal text wins; the string resource is used only when the text is null or
                // empty.
                if (TextUtils.isEmpty(item.getText())) {
                    textView.setText(item.getTextId());
                } else {
                    textView.setText(item.getText());
                }
                // The index counts every row in the list, non-clickable ones included, so the
                // third item reports 2 even when the first is a header.
                final int position = i;
                if (item.isClickable()) {
                    itemLayout.setOnClickListener(new OnItemClick(item, mDialog) {
                        @Override
                        public void onClick(View v) {
                            if (null != mItemListener) {
                                mItemListener.onSelectedItem(v, position, item);
                            }
                            // The selection listener runs before OnItemClick's own handling of the
                            // click.
                            super.onClick(v);
                        }
                    });
                }
                mContentView.addView(itemLayout);
            }
        }
        // 设置弹出的View的大小&位置
        WindowManager.LayoutParams layoutParams = mDialog.getWindow().getAttributes();
        layoutParams.x = 0;// 设置x坐标
        // Bottom gravity keeps the panel at the foot of the screen, and the content is at least as
        // wide as the screen.
        layoutParams.y = -SLDisplayUtil.getScreenHeight();// 设置y坐标
        layoutParams.gravity = Gravity.BOTTOM;
        mContentView.setMinimumWidth(SLDisplayUtil.getScreenWidth());
        mDialog.onWindowAttributesChanged(layoutParams);

        // Neither outside touches nor the back key close the panel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(mContentView);
        if (mDismissListener != null) {
            mDialog.setOnDismissListener(mDismissListener);
        }
    }

    public boolean isShow() {
        return mDialog == null ? false : mDialog.isShowing();
    }

    /**
     * Builds the dialog on the first call only, then shows it if it is not already showing, so
     * repeated calls do not stack dialogs.
     */
    public void show() {
        if (mDialog == null) {
            initDialog();
        }
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    protected abstract LinearLayout getContentView();

    protected abstract List<DialogItem> getDialogList();

    class CustomDialog extends Dialog {
        protected CustomDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        protected CustomDialog(Context context) {
            this(context, 0);
        }

        protected CustomDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Lets the window resize for the keyboard and keeps the keyboard hidden when the
            // dialog opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
    }

    /**
     * position is the item's index in the list returned by getDialogList.
     */
    public interface OnSelectedItemListener {
        void onSelectedItem(View v, int position, DialogItem item);
    }
}
