/*
 * Backs a list with SLAdItem entries, showing each as an image and a title from the
 * c_activity_item layout. The list starts empty, and setDatas replaces it as a whole. getView
 * reuses recycled rows through a holder kept in the view tag. Images load through the shared
 * ImageLoader singleton, using the options built once in the constructor.
 */
package com.oblalor.android.car.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.model.SLAdItem;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CActivityAdapter extends BaseAdapter {
    public static final String TAG = "CActivityAdapter";

    Context mContext;
    protected LayoutInflater mInflater;
    ArrayList<SLAdItem> mDatas;
    DisplayImageOptions options;

    public CActivityAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDatas = new ArrayList<SLAdItem>();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four. A failed load falls back to c_bg_activity_ad.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnFail(R.drawable.c_bg_activity_ad)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up here.
     * Passing null makes getCount throw on the next layout.
     */
    public void setDatas(ArrayList<SLAdItem> datas) {
        this.mDatas = datas;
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
        // The position doubles as the id, so an id only names the same entry while the list is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        CViewHolder viewholder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.c_activity_item, null);

            viewholder = new CViewHolder();
            viewholder.img_ads = (ImageView) view.findViewById(R.id.img_ads);
            viewholder.txt_name = (TextView) view.findViewById(R.id.txt_name);
            view.setTag(viewholder);
        } else {
            viewholder = (CViewHolder) view.getTag();
        }

        SLAdItem bean = (SLAdItem) getItem(position);

        // 赋值
        if (!TextUtils.isEmpty(bean.image)) {
            ImageLoader.getInstance().displayImage(bean.image,
                    viewholder.img_ads, options);
        } else {
            // On a recycled row with no URL, cancelling the earlier row's pending load keeps its
            // image from landing here late. Clearing the drawable removes the picture already
            // shown.
            ImageLoader.getInstance().cancelDisplayTask(viewholder.img_ads);
            viewholder.img_ads.setImageDrawable(null);
        }
        viewholder.txt_name.setText(bean.image_title);
        return view;
    }

    class CViewHolder {
        public ImageView img_ads;
        public TextView txt_name;
    }
}
