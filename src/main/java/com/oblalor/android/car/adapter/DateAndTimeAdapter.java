/*
 * Renders PeroidEntity time slots in date_and_adapter_item. Full slots are greyed and marked, and
 * at most one slot gets a selected style. The selection is lastPosition, set through
 * setLastPosition, and it is drawn only while the public flag isCurrentDay is true. isEnabled
 * turns off every slot whose isFull is not 0, so the list treats those rows as not clickable.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.PeroidEntity;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

public class DateAndTimeAdapter extends BaseAdapter {
    protected LayoutInflater mInflater;
    private ArrayList<PeroidEntity> mDatas;
    /**
     * -1 matches no row, so nothing is drawn as selected until setLastPosition is called.
     */
    private int lastPosition = -1;
    /**
     * Callers set this public field directly. While it is false, no row gets the selected style
     * even if lastPosition matches.
     */
    public boolean  isCurrentDay = false;

    public DateAndTimeAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDatas = new ArrayList<PeroidEntity>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    public void setDatas(ArrayList<PeroidEntity> datas) {
        this.mDatas = datas;
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        public TextView peroidTime;
        public ImageView statusView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if(null == convertView){
            convertView = mInflater.inflate(R.layout.date_and_adapter_item, null);
            viewholder = new ViewHolder();
            viewholder.peroidTime = (TextView)convertView.findViewById(R.id.peroid_time);
            viewholder.statusView = (ImageView)convertView.findViewById(R.id.status);
            convertView.setTag(viewholder);
        }else{
            viewholder = (ViewHolder) convertView.getTag();
        }

        // The normal selector background is restored on every bind, before the selection check.
        // This keeps a recycled row from keeping the selected frame.
        convertView.findViewById(R.id.date_item_layout).setBackgroundResource(R.drawable.date_kuang_selector);
        PeroidEntity peroidEntity = (PeroidEntity)getItem(position);
        viewholder.peroidTime.setText(peroidEntity.showText);

        // isFull 0 means open: the status icon is made invisible but keeps its space, and the text
        // is dark grey. Any other value shows the full icon with light grey text.
        if (peroidEntity.isFull == 0){
            viewholder.statusView.setVisibility(View.INVISIBLE);
            viewholder.peroidTime.setTextColor(Color.parseColor("#666666"));
        }else{

            viewholder.statusView.setVisibility(View.VISIBLE);
            viewholder.statusView.setImageResource(R.drawable.date_order_full);
            viewholder.peroidTime.setTextColor(Color.parseColor("#cccccc"));
        }

        // 选择状态
        if (this.lastPosition == position && isCurrentDay) {
            viewholder.statusView.setImageResource(R.drawable.date_selected);
            viewholder.statusView.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.date_item_layout).setBackgroundResource(R.drawable.date_selected_kuang);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        PeroidEntity peroidEntity = (PeroidEntity)getItem(position);
        // A slot is enabled only when isFull is 0. A value of 1 gives false, and any other value
        // also gives false because the isFull == 0 test fails. So a slot with isFull 2 is drawn as
        // full and disabled.
        return peroidEntity.isFull == 1 ? false : peroidEntity.isFull == 0;
    }

    public void setLastPosition(int position) {
        this.lastPosition = position;
    }
}
