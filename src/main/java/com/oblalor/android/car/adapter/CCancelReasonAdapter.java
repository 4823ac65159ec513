/*
 * Backs a single-choice list of cancel reasons. Each row shows an entry's title, with its radio
 * button checked only at the selected position, and getSelectId maps that position back to the
 * entry's id. setSelectItem only stores the index, so the rows change after the next
 * notifyDataSetChanged.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.CancelReasonEntity;
import com.oblalor.android.ccar.R;

import java.util.List;

/**
 * Single-choice list of cancel reasons. Nothing is chosen until setSelectItem is called.
 */
public class CCancelReasonAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CancelReasonEntity> mDatas;
    private int selectItem = -1;

    public CCancelReasonAdapter(Context context, List<CancelReasonEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * The id of the chosen reason, or null when none is chosen.
     */
    public String getSelectId() {
        // Also catches an index left stale by a shorter list, e.g. selectItem 3 with 2 reasons
        // returns null.
        if (selectItem < 0 || selectItem >= mDatas.size()) {
            return null;
        }
        return mDatas.get(selectItem).id;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled; the holder caches both views, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.c_item_reserve_cancel_reason, parent, false);
            holder = new ViewHolder();
            holder.radioBtn = (RadioButton) convertView.findViewById(R.id.item_rbtn);
            holder.content = (TextView) convertView.findViewById(R.id.item_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.content.setText(mDatas.get(position).title);
        // Set on every bind so that a recycled row does not keep the previous row's check state.
        holder.radioBtn.setChecked(position == selectItem);
        return convertView;
    }

    static class ViewHolder {
        RadioButton radioBtn;
        TextView content;
    }
}
