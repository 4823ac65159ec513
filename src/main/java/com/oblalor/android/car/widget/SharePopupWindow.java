/*
 * Shows a popup list of share targets. Each row shows a ShareEntity's title and icon, and tapping
 * a row opens the share dialog for that entity, logs an analytics event and closes the popup. init
 * builds the window, inflates the layout, attaches the adapter and sets the image options used for
 * every row. The adapter reads the outer mDataList directly, so setData swaps the list and
 * refreshes the rows in place. A click on the root content view also dismisses the popup.
 */
package com.oblalor.android.car.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblalor.android.car.controller.model.ShareEntity;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.ShareUtils;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享弹出框
 */
public class SharePopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * Row position that selects the first of the two analytics events in onItemClick.
     */
    private static final int INDEX_SHARE_REDPACKAGE = 0;
    private Activity mActivity;
    private ListView mListView;
    /**
     * Shared by the popup and its adapter. The adapter's constructor sets it to an empty list, so
     * no rows show until setData is called.
     */
    private List<ShareEntity> mDataList;
    private SharePopAdapter mMenuAdapter;
    private DisplayImageOptions options;
    private static final String TAG = "SharePopupWindow";

    /**
     * Keeps the caller's list reference rather than copying it. dataList must be non-null, because
     * the adapter calls size on it.
     */
    public void setData(List<ShareEntity> dataList) {
        mDataList = dataList;
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged();
        }
    }

    public SharePopupWindow(Activity context) {
        super(context);
        this.mActivity = context;
        init();
    }

    protected void init() {
        // Outside touches together with a non-null background let a tap outside dismiss the popup,
        // and focusable lets it take key events such as back.
        setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = LayoutInflater.from(mActivity).inflate(R.layout.share_popup_window, null);
        setContentView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopupWindow.this.dismiss();
            }
        });
        mListView = (ListView) view.findViewById(R.id.share_pop_lv);
        // The adapter is created here, during construction, so its constructor's reset of
        // mDataList happens before any setData call.
        mMenuAdapter = new SharePopAdapter(mActivity);
        mListView.setAdapter(mMenuAdapter);
        mListView.setOnItemClickListener(this);
        // These options apply to every row icon: memory and disk caching, RGB_565 to halve bitmap
        // memory, and a default icon when a load fails or the URI is empty.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnFail(R.drawable.order_detail_default_icon)
                .showImageForEmptyUri(R.drawable.order_detail_default_icon).build();
    }


    class SharePopAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public SharePopAdapter(Context ctx) {
            this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Gives the outer list a non-null empty value, so getCount works before setData is
            // called.
            mDataList = new ArrayList<ShareEntity>();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder kept in their tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_share_pop, null);
                holder = new ViewHolder();
                holder.view = convertView;
                holder.textView = (TextView) convertView.findViewById(R.id.item_share_pop_tv);
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_share_pop_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ShareEntity shareEntity = mDataList.get(position);

            holder.textView.setText(shareEntity.showTitle);
            // The icon loads asynchronously with the shared options, so the default icon covers
            // failures.
            ImageLoader.getInstance().displayImage(shareEntity.showIcon, holder.imageView, options);
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShareUtils.showSharDialog(mActivity, mDataList.get(position));
        if (position == INDEX_SHARE_REDPACKAGE) {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Share_Poto);
        } else {
            CUmentUtil.addUmengEvent(CUmentEvent.C2_Order_Detail_Share_Money);
        }
        dismiss();
    }

    /**
     * Caches a row's views and is stored as the row's tag.
     */
    public final class ViewHolder {
        View view;
        TextView textView;
        ImageView imageView;
    }
}
