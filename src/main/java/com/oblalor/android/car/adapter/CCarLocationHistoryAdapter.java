/*
 * Lists recent search addresses as text rows, one per array element in order. setData swaps the
 * array, and the list shows the new one after notifyDataSetChanged.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.ccar.R;

/**
 * Recent search addresses, one row per array entry in order.
 */
public class CCarLocationHistoryAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] mDatas;

    public CCarLocationHistoryAdapter(Context context, String[] datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setData(String[] datas) {
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public Object getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the entries are plain strings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row view is reused, and only its text is replaced.
            convertView = mInflater.inflate(R.layout.c_filter_history_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_content)).setText(mDatas[position]);
        return convertView;
    }
}
