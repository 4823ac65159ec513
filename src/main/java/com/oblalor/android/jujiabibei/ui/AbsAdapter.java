package com.oblalor.android.jujiabibei.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Vector;

/**
 * An adapter over the Vector of rows in {@code mContent}; subclasses build the row views.
 */
public abstract class AbsAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    protected Vector<?> mContent = new Vector<Object>();

    public AbsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mContent.size();
    }

    @Override
    public Object getItem(int position) {
        return mContent.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
