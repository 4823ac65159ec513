/*
 * Binds each row of a place search list to an SLPlace taken from the inherited content. The row
 * shows the place's addressName as the name and its address as the district line. Row views are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.oblalor.android.jujiabibei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.model.SLPlace;
import com.oblalor.android.jujiabibei.ui.AbsAdapter;

public class SLSearchPlaceAdapter  extends AbsAdapter {

    public SLSearchPlaceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sl_place_filter_listview_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.name = (TextView) convertView.findViewById(R.id.sl_place_filter_listview_item_name);
            mViewHolder.district = (TextView) convertView.findViewById(R.id.sl_place_filter_listview_item_district);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = mContent.elementAt(position);
        // Rows whose item is null or not an SLPlace are returned untouched, so a recycled row
        // keeps its old text.
        if (object != null && object instanceof SLPlace) {
            SLPlace slPlace = (SLPlace) object;
            mViewHolder.name.setText(slPlace.addressName);
            mViewHolder.district.setText(slPlace.address);
        }

        return convertView;
    }

    /**
     * Caches the two text views found when the row was first inflated.
     */
    class ViewHolder {
        TextView name;
        TextView district;
    }
}
