/*
 * Shows two grids of thumbnails, a "before" set and an "after" set, built from lists of image
 * URLs, and opens a full image viewer at the tapped picture. The constructor calls init, which
 * finds both grids, makes this object their click listener and builds one set of display options
 * for all loads. The setters turn URL strings into SLImageBean lists, and update then gives each
 * non-null list its own GridAdapter. So the setters must run before update, or the grids show
 * nothing new. On a tap, onItemClick picks the list by the clicked grid's id and passes it to the
 * viewer.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.oblalor.android.car.listener.IViewManagerListener;
import com.oblalor.android.ccar.R;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CarImgViewManager implements IViewManagerListener, AdapterView.OnItemClickListener {
    /**
     * 外层传过来的view
     */
    private View mRootView;
    /**
     * Both grids are looked up in init, so the root view must contain these ids, or setting their
     * click listener throws a NullPointerException.
     */
    private GridView beforeGridView;
    private GridView afterGridView;

    /**
     * Built once in init and shared by every GridAdapter; it caches in memory and on disk and
     * decodes to RGB_565, which takes 2 bytes per pixel.
     */
    private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

    /**
     * Stays null until a setter gets a non-empty list, and becomes null again if a setter is given
     * null or an empty list.
     */
    private ArrayList<SLImageBean> mBeformList;
    private ArrayList<SLImageBean> mAfterList;


    public CarImgViewManager(View view) {
        this.mRootView = view;
        init();
    }

    @Override
    public void init() {
        beforeGridView = (GridView) mRootView.findViewById(R.id.before_gridview);
        afterGridView = (GridView) mRootView.findViewById(R.id.after_gridview);
        beforeGridView.setOnItemClickListener(this);
        afterGridView.setOnItemClickListener(this);
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * 从当前的Activity 跳转到图片查看的页面中
     * @param position 当前要显示的图片的下标
     */
    private void goImageViewerFragment(int position, ArrayList<SLImageBean> list) {
        // Skips navigation when the list is null or the position is past its end; the context is
        // cast to Activity, so the root view must belong to an Activity or the cast throws.
        if (list != null && position < list.size()) {
            Bundle bundle = new Bundle();
            bundle.putString("title", mRootView.getContext().getString(R.string.c_appname));
            SLNavigation.startImageViewer((Activity) mRootView.getContext(), bundle, list, position);
        }
    }


    /**
     * Only stores the list; the grid changes when update runs.
     */
    public void setBeformList(List<String> imgArray) {
        mBeformList = covertToBeanList(imgArray);
    }

    public void setAfterList(List<String> imgArray) {
        mAfterList = covertToBeanList(imgArray);
    }

    /**
     * Returns null rather than an empty list for null or empty input, and one bean per URL in
     * order, e.g. ["a","b"] gives two beans with url "a" and "b".
     */
    private ArrayList<SLImageBean> covertToBeanList(List<String> imgArray) {
        ArrayList<SLImageBean> list = null;
        if (imgArray != null && imgArray.size() != 0) {
            list = new ArrayList<SLImageBean>();
            for (int i = 0; i < imgArray.size(); i++) {
                SLImageBean bean = new SLImageBean();
                bean.url = imgArray.get(i);
                list.add(bean);
            }
        }
        return list;
    }


    /**
     * The data argument is ignored; a null list leaves that grid's previous adapter in place, so
     * an earlier picture set stays visible.
     */
    @Override
    public void update(Object data) {

        if (mBeformList != null) {
            beforeGridView.setAdapter(new GridAdapter(mBeformList));
        }

        if (mAfterList != null) {
            afterGridView.setAdapter(new GridAdapter(mAfterList));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any grid other than the before grid is treated as the after grid.
        if (parent.getId() == R.id.before_gridview) {
            goImageViewerFragment(position, mBeformList);
        } else {
            goImageViewerFragment(position, mAfterList);
        }
    }


    /**
     * Inner class, so it reads the outer mRootView for its context and the shared options.
     */
    class GridAdapter extends BaseAdapter {
        private ArrayList<SLImageBean> imageBeans;

        public GridAdapter(ArrayList<SLImageBean> lists) {
            imageBeans = lists;
        }

        @Override
        public int getCount() {
            // The list must be non-null; update only builds adapters from non-null lists.
            return imageBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return imageBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView iv = null;
            // Reuses a recycled view when given one; new views are fixed 73dp squares,
            // center-cropped to fill the cell.
            if (convertView == null) {
                iv = new ImageView(mRootView.getContext());
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(SLDisplayUtil.convertDpToPx(73),
                        SLDisplayUtil.convertDpToPx(73));
                iv.setLayoutParams(params);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv = (ImageView) convertView;
            }
            // Runs for recycled views too, so each reused ImageView is rebound to the URL at its
            // current position.
            ImageLoader.getInstance().displayImage(imageBeans.get(position).url, iv, options);
            return iv;
        }

    }
}
