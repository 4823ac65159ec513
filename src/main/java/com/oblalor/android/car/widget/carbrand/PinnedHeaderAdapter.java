/*
 * Adapts a flat list of strings in which the indexes listed in mListSectionPos are section rows
 * and the rest are item rows, each with its own layout. When it is the scroll listener of a
 * PinnedHeaderListView, onScroll hands that list the first visible position. The list then asks
 * getPinnedHeaderState whether to hide, show or push up the pinned header, and
 * configurePinnedHeader for the header's text. Both find the owning section by scanning back from
 * the position, and both overwrite mCurrentSectionPosition on each call.
 */
package com.oblalor.android.car.widget.carbrand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.car.widget.CCarBrandDialog;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

/**
 * Row types come from mListSectionPos: listed indexes are headers and are disabled for clicks.
 * Serves the city list of SelectCityActivity and the brand list of CCarBrandDialog.
 */
public class PinnedHeaderAdapter extends BaseAdapter implements OnScrollListener, IPinnedHeader {

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SECTION = 1;
    /**
     * getItemViewType must return a value below this count. ListView recycles section rows and
     * item rows separately.
     */
    private static final int TYPE_MAX_COUNT = TYPE_SECTION + 1;


    ArrayList<String> mListItems;
    ArrayList<Integer> mListSectionPos;
    LayoutInflater mLayoutInflater;

    int mCurrentSectionPosition = 0;
    int mNextSectionPosition = 0;

    /**
     * The lists are kept by reference. Every section index must lie inside mListItems.
     */
    public PinnedHeaderAdapter(Context context, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
        mListItems = listItems;
        mListSectionPos = listSectionPos;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The brand dialog's form; the rows are the same, the dialog itself is not needed here.
     */
    public PinnedHeaderAdapter(Context context, CCarBrandDialog dialog, ArrayList<String> listItems, ArrayList<Integer> listSectionPos) {
        this(context, listItems, listSectionPos);
    }

    public void setListItems(ArrayList<String> listItems) {
        mListItems = listItems;
        // Section positions stay as they were, so the new list must have its section rows at the
        // same indexes.
        notifyDataSetChanged();
    }

    public int getCount() {
        return mListItems.size();
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        // Section rows return false, so taps on them do nothing. areAllItemsEnabled returning
        // false makes ListView ask this method.
        return !mListSectionPos.contains(position);
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
    }

    public Object getItem(int position) {
        return mListItems.get(position);
    }

    public long getItemId(int position) {
        // Ids come from the text's hash, so rows with equal text share an id.
        return mListItems.get(position).hashCode();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The layout is chosen only for a fresh view. A recycled convertView already has the right
        // layout, because ListView recycles by view type.
        if (convertView == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type) {
                case TYPE_ITEM:
                    convertView = mLayoutInflater.inflate(R.layout.c_car_brand_row_view, null);
                    break;
                case TYPE_SECTION:
                    convertView = mLayoutInflater.inflate(R.layout.c_car_brand_section_row_view, null);
                    break;
                default:
                    return null;
            }
            holder.textView = (TextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's view is null when the inflated layout has no R.id.row_title.
        if (holder.textView != null) {
            holder.textView.setText(mListItems.get(position));
        }
        return convertView;
    }

    public static class ViewHolder {
        public TextView textView;
    }

    // onScroll
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // onScroll
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
        }
    }


    // IPinnedHeader: 0 = gone, 1 = visible, 2 = pushed up
    public int getPinnedHeaderState(int position) {
        if (getCount() == 0 || position < 0) {
            return 0;
        }
        // When a section row is itself first visible, that row already shows the section, so the
        // pinned header is hidden.
        if (mListSectionPos.indexOf(position) != -1) {
            return 0;
        }
        mCurrentSectionPosition = getCurrentSectionPosition(position);
        mNextSectionPosition = getNextSectionPosition(mCurrentSectionPosition);
        // With sections at 0 and 5, position 4 gives current 0 and next 5. Since 4 == 5 - 1, it is
        // pushed up; position 3 gives 1.
        if (mNextSectionPosition != -1 && position == mNextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    public int getCurrentSectionPosition(int position) {
        int sPosition;
        for(sPosition = position; sPosition >= 0; --sPosition) {
            if(mListSectionPos.contains(sPosition)) {
                return sPosition;
            }
        }

        // With no section at or above the position, row 0 is used.
        sPosition = 0;
        return sPosition;
    }

    public int getNextSectionPosition(int currentSectionPosition) {
        int index = mListSectionPos.indexOf(currentSectionPosition);
        // With sections [3, 8], current 3 gives 8, and current 8 (the last section) gives 8
        // itself. A current of 0 from the fallback is not in the list, so index is -1 and the
        // result is 3. The result is -1 only when there are no sections.
        return index + 1 < mListSectionPos.size()? mListSectionPos.get(index + 1).intValue() : (index >= 0 ? mListSectionPos.get(index).intValue() : -1);
    }

    public void configurePinnedHeader(View v, int position) {
        TextView header = (TextView) v.findViewById(R.id.row_title);

        mCurrentSectionPosition = getCurrentSectionPosition(position);
        // Position 4 under a section row at 0 shows the text of row 0.
        header.setText(mListItems.get(mCurrentSectionPosition));
    }
}
