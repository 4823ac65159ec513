/*
 * Shows a drop-down popup that lists tree nodes by their text and forwards taps to a listener
 * supplied by the caller. The constructor calls init, which inflates the popup list layout, binds
 * the list to the inner adapter and registers this object for dismiss and item-click events. The
 * adapter reads the outer mDataList on every call, so setData swaps the list and notifies.
 * showBelow anchors the popup under a view. Each dismissal records the elapsed-realtime clock,
 * which getLastDismissTime reads back.
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.ccar.R;
import com.oblalor.android.jujiabibei.datamodel.SLTreeNode;

import java.util.ArrayList;
import java.util.List;

public class CMenuPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener,
        AdapterView.OnItemClickListener {

    protected View mIndicator;
    protected long mLastDismissTime;
    /**
     * Horizontal offset in pixels, subtracted in showBelow when placing the indicator under the
     * centre of the anchor.
     */
    protected int mWindowMarginLeft = 4;
    protected ListView mListView1;
    protected Context mContext;
    private static final String TAG = "CMenuPopupWindow";

    public CMenuPopupWindow(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Starts as an empty list set by the adapter's constructor during init; setData replaces it
     * afterwards.
     */
    List<? extends SLTreeNode> mDataList;
    CMenuAdapter mMenuAdapter;

    public void setData(List<? extends SLTreeNode> dataList) {
        mDataList = dataList;
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    protected void init() {
        // Sizes the popup to its content in both directions.
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touchability combined with a non-null background lets a touch outside the popup
        // dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.c_popup_list, null);
        setContentView(view);

        // A tap on the content root outside the list rows also closes the popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mListView1 = (ListView) view.findViewById(R.id.list_column1);
        mMenuAdapter = new CMenuAdapter(mContext);
        mListView1.setAdapter(mMenuAdapter);
        mIndicator = view.findViewById(R.id.indicator);
        setOnDismissListener(this);
        mListView1.setOnItemClickListener(this);
    }

    @Override
    public void onDismiss() {
        // elapsedRealtime counts from boot and is unaffected by changes to the wall clock.
        mLastDismissTime = SystemClock.elapsedRealtime();
    }

    public void showLoading() {
    }

    public void setLoadingFail() {
    }

    public void hideLoading() {
    }

    public void showBelow(View anchor) {
        // 计算指示物位置的动画（未应用到视图）
        if (mIndicator.getVisibility() == View.VISIBLE) {
            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);
            // Example: an anchor at screen x 100 with width 60 gives 100 + 30 - 4 = 126, the
            // anchor's centre less the margin.
            loc[0] = loc[0] + anchor.getWidth() / 2 - mWindowMarginLeft;
            TranslateAnimation ta = new TranslateAnimation(loc[0], loc[0],
                    0, 0);
            ta.setFillEnabled(true);
            ta.setFillAfter(true);
            ta.setDuration(200);
        }

        // The popup is shown only when it is hidden, so a visible popup is not shown twice. The
        // anchor is recorded in both cases.
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
        mAnchor = anchor;
    }

    private View mAnchor;

    @Override
    public View getAnchor() {
        return mAnchor;
    }

    /**
     * The time when this popup dialog is dismissed
     */
    public long getLastDismissTime() {
        // Zero until the popup has been dismissed at least once.
        return mLastDismissTime;
    }

    /**
     * Only forwards the tap. Unlike the dial dialog, it neither reads the item nor dismisses the
     * popup.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    class CMenuAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public CMenuAdapter(Context context) {
            // Always starts from a new empty list, replacing whatever mDataList held. Because this
            // runs inside the constructor's init, data must be supplied through setData
            // afterwards.
            mDataList = new ArrayList<SLTreeNode>();
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public int mSelectedPos = -1;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return CMenuPopupWindow.this.getItemView(position, convertView,
                    mSelectedPos, mInflater,
                    this);
        }
    }

    public final class ViewHolder {
        View parent;
        TextView mCategory;
    }

    /**
     * Rows are recycled through the ViewHolder stored as the view tag. A null convertView inflates
     * the item layout and caches its text view; otherwise the cached holder is reused. The label
     * is then set from the node's text.
     */
    protected View getItemView(int position, View convertView, int mSelectedPos,
            LayoutInflater mInflater, CMenuAdapter adapter) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sl_employee_pop_item,
                    null);
            holder = new ViewHolder();
            holder.parent = convertView;
            holder.mCategory = (TextView) convertView
                    .findViewById(R.id.txt_category);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SLTreeNode item = (SLTreeNode) adapter.getItem(position);
        holder.mCategory.setText(item.getText());
        return convertView;
    }
}
