/*
 * Renders each row of a city filter list. A row layout is inflated once, and its two icons and
 * text view are kept in a ViewHolder stored as the view's tag. Each call refills them from the
 * SLCityEntity at the requested position. The entity's showIcon value decides which icon, if
 * either, is visible.
 */
package com.oblalor.android.jujiabibei.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.jujiabibei.R;
import com.oblalor.android.jujiabibei.datamodel.SLCityEntity;
import com.oblalor.android.jujiabibei.ui.AbsAdapter;

public class SLSearchCityAdapter  extends AbsAdapter {

    public SLSearchCityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Recycled rows already carry a ViewHolder tag, so only new rows pay for inflation and
        // findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.sl_city_filter_listview_item, null);

            mViewHolder = new ViewHolder();
            mViewHolder.searchImageView = (ImageView) convertView.findViewById(R.id.sl_city_filter_search_image);
            mViewHolder.cleanImageView = (ImageView) convertView.findViewById(R.id.sl_city_filter_clear_image);
            mViewHolder.cityTextView = (TextView) convertView.findViewById(R.id.sl_city_filter_listview_item_textview);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        Object object = mContent.elementAt(position);
        // A null item or one that is not an SLCityEntity leaves the recycled row showing whatever
        // it last displayed.
        if (object != null && object instanceof SLCityEntity) {
            // A showIcon value outside 0 to 2 changes neither icon, so a recycled row keeps the
            // icon visibility of the item it showed before.
            SLCityEntity cityEntity = (SLCityEntity) object;
            // showIcon: 0 = no icon, 1 = search icon, 2 = clear icon
            if (cityEntity.showIcon == 0) {
                mViewHolder.searchImageView.setVisibility(View.GONE);
                mViewHolder.cleanImageView.setVisibility(View.GONE);
            } else if (cityEntity.showIcon == 1) {
                mViewHolder.cleanImageView.setVisibility(View.GONE);
                mViewHolder.searchImageView.setVisibility(View.VISIBLE);
            } else if (cityEntity.showIcon == 2) {
                mViewHolder.searchImageView.setVisibility(View.GONE);
                mViewHolder.cleanImageView.setVisibility(View.VISIBLE);
            }

            mViewHolder.cityTextView.setText(cityEntity.cityName);
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflation, so binding a recycled row needs no further view
     * lookups.
     */
    class ViewHolder {
        ImageView searchImageView;
        TextView cityTextView;
        ImageView cleanImageView;
    }
}
