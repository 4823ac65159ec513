/*
 * Wraps a BasePanel that lists DialogItem rows and forwards selections to a
 * BasePanel.OnSelectedItemListener. Builder collects a context, an item list, a layout id, a title
 * id and a listener. build() creates an anonymous BasePanel that inflates the layout and supplies
 * the items, attaches the listener, and hands the panel to a COptionDialog. show and dismiss pass
 * through to that panel and do nothing when it is null.
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;
import java.util.List;

public class COptionDialog {
    private BasePanel mBasePanel;
    private BasePanel.OnSelectedItemListener mSelectedItemListener;

    /**
     * This can be called after build: the new listener is pushed to the existing panel straight
     * away.
     */
    public void setSelectedItemListener(BasePanel.OnSelectedItemListener selectedItemListener) {
        this.mSelectedItemListener = selectedItemListener;
        if (mBasePanel != null) {
            mBasePanel.setOnSelectedItemListener(mSelectedItemListener);
        }
    }

    /**
     * build() has already attached the builder's listener to the panel; this constructor only
     * keeps a copy.
     */
    public COptionDialog(Builder builder) {
        mBasePanel = builder.mBasePanel;
        mSelectedItemListener = builder.mSelectedItemListener;
    }

    public void show() {
        if (mBasePanel != null) {
            mBasePanel.show();
        }
    }

    public void dismiss() {
        if (mBasePanel != null) {
            mBasePanel.dismiss();
        }
    }

    public static COptionDialog createSimple(Context context) {
        return new Builder(context).build();
    }

    /**
     * Changes the caller's list in place: a non-clickable title row goes to index 0 and a cancel
     * row to the end, so [A, B] becomes [title, A, B, cancel]. A null list gives only the title
     * and cancel rows.
     */
    public static COptionDialog createSimple(Context context, int title, List<DialogItem> dialogItems) {
        if (dialogItems == null) {
            dialogItems = new ArrayList<DialogItem>();
        }
        DialogItem dialogItem = new DialogItem(title, R.layout.c_pay_dialog_top_item);
        dialogItem.setClickable(false);
        dialogItems.add(0, dialogItem);
        dialogItems.add(new DialogItem(R.string.cancel, R.layout.c_pay_dialog_single_item));
        return new Builder(context).setDialogItems(dialogItems).build();
    }

    public static class Builder {
        private Context mContext;
        private List<DialogItem> mDialogItems;
        private BasePanel mBasePanel;
        private int titleId = R.string.c_dialog_title;
        private int mLayoutId = R.layout.c_pay_dialog_layout;
        private BasePanel.OnSelectedItemListener mSelectedItemListener;

        public Builder(Context context) {
            mContext = context;
            mDialogItems = new ArrayList<DialogItem>();
        }

        /**
         * Keeps the caller's list itself rather than a copy, so addDialogItem adds to that list.
         */
        public Builder(Context context, List<DialogItem> dialogItems) {
            mContext = context;
            mDialogItems = dialogItems;
        }

        /**
         * This title is only used when the item list is empty at the time getDialogList runs.
         */
        public Builder setTitle(int titleId) {
            this.titleId = titleId;
            return this;
        }

        public Builder setDialogItems(List<DialogItem> dialogItems) {
            mDialogItems = dialogItems;
            return this;
        }

        public Builder addDialogItem(DialogItem dialogItem) {
            mDialogItems.add(dialogItem);
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.mLayoutId = layoutId;
            return this;
        }

        public Builder setSelectedItemListener(BasePanel.OnSelectedItemListener selectedItemListener) {
            this.mSelectedItemListener = selectedItemListener;
            return this;
        }

        /**
         * The panel is made once per Builder. Calling build again reuses that panel, reattaches
         * the current listener and returns a new wrapper around the same panel.
         */
        public COptionDialog build() {
            if (mBasePanel == null) {
                // The anonymous panel reads mContext, mLayoutId, mDialogItems and titleId from
                // this Builder each time its methods are called, not copies taken at build.
                mBasePanel = new BasePanel(mContext) {
                    @Override
                    protected LinearLayout getContentView() {
                        return (LinearLayout) View.inflate(mContext, mLayoutId, null);
                    }

                    @Override
                    protected List<DialogItem> getDialogList() {
                        List<DialogItem> dialogItems;
                        // An empty list falls back to two rows: a non-clickable row for titleId
                        // and a cancel row. Otherwise the list is returned as given, with no title
                        // or cancel row added.
                        if (mDialogItems.size() < 1) {
                            dialogItems = new ArrayList<DialogItem>();
                            DialogItem dialogItem = new DialogItem(titleId, R.layout.c_pay_dialog_top_item);
                            dialogItem.setClickable(false);
                            dialogItems.add((dialogItem));
                            dialogItems.add(new DialogItem(R.string.cancel, R.layout.c_pay_dialog_single_item));
                        } else {
                            dialogItems = mDialogItems;
                        }
                        return dialogItems;
                    }
                };

            }
            mBasePanel.setOnSelectedItemListener(mSelectedItemListener);
            return new COptionDialog(this);
        }
    }
}
