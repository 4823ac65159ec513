/*
 * Lists common instructions as question and answer rows. An entry's title and content are bound
 * into two TextViews, which a ViewHolder caches on each recycled row.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.CommonInstructionEntity;
import com.oblalor.android.ccar.R;

import java.util.List;

/**
 * Question and answer rows of the common instructions. A null list shows no rows.
 */
public class CCommonInstructionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<CommonInstructionEntity> mDatas;

    public CCommonInstructionAdapter(Context context, List<CommonInstructionEntity> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the list view never asks getView for a position.
        return mDatas == null ? 0 : mDatas.size();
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
        // Only a new row view is inflated and given a holder; a recycled view reuses the holder
        // stored as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.c_item_common_instruction, parent, false);
            holder = new ViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.item_common_instruction_question);
            holder.answer = (TextView) convertView.findViewById(R.id.item_common_instruction_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row shows nothing from its previous
        // entry.
        CommonInstructionEntity entity = mDatas.get(position);
        holder.question.setText(entity.title);
        holder.answer.setText(entity.content);
        return convertView;
    }

    static class ViewHolder {
        TextView question;
        TextView answer;
    }
}
