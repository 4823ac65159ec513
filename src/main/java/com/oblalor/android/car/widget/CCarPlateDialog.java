/*
 * Shows a pop-up grid of single-character plate prefixes, split from a comma-separated constant,
 * and reports the chosen one to the car selection listener. getContentView builds a GridView
 * backed by CarAdapter, which highlights mSelectedPos and shows the last entry as a longer label.
 * Tapping a cell selects it, redraws the grid and reports at once. The action bar's right title
 * reports the current selection, or shows a toast when there is none. Each report dismisses the
 * dialog.
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

public class CCarPlateDialog extends CAbsPopDialog {

    /**
     * Each constructor splits this on commas, and the entry order is the grid order. So index i in
     * mData is grid position i, which is the value mSelectedPos holds.
     */
    private final String data = "京,津,沪,辽,吉,黑,冀,鲁,豫,晋,陕,甘,闽,粤,桂,川,云,黔,苏,浙,皖,湘,鄂,赣,琼,青,新,宁,蒙,藏,渝,港,澳,台,使,其";

    public CCarPlateDialog(Context context, int theme,
            DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
        mContext = context;
        mData = data.split(",");
    }

    public CCarPlateDialog(Context context,
            DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
        mContext = context;
        mData = data.split(",");
    }

    public CCarPlateDialog(Context context, String color) {
        super(context);
        mContext = context;
        // Every constructor fills mData and mContext, which the adapter and getContentView
        // read.
        mData = data.split(",");
        // Preselects the entry equal to color: if color equals the third entry, mSelectedPos
        // becomes 2. A non-empty value that matches nothing keeps the field's initial -1, so no
        // cell is highlighted.
        if (!TextUtils.isEmpty(color)) {
            for (int i = 0; i < mData.length; i++) {
                final String item = mData[i];
                if (color.equals(item)) {
                    mSelectedPos = i;
                    break;
                }
            }
        } else {
            mSelectedPos = -1;
        }
    }

    @Override
    public void prepareDialog() {
        super.prepareDialog();
        SLActionBar slActionBar = getSlActionBar();
        slActionBar.setTitle("选择车牌");
        slActionBar.setBackText("取消", mBackListener);
    }

    @Override
    protected void onBackClick(View v) {
        // The left title text or button closes the dialog without reporting. The right title
        // confirms the highlighted entry, which stays -1 until a cell is tapped or the constructor
        // matched a value.
        if (v.getId() == R.id.txt_title_left || v.getId() == R.id.lay_title_left_btn) {
            dismiss();
        } else if (v.getId() == R.id.txt_title_right) {
            if (mSelectedPos == -1) {
                SLNotifyUtil.showToast("请选择一个.");
            } else {
                selectPlate();
            }
        }
    }

    /**
     * Reads the entry through carAdapter, so getContentView must have run and mSelectedPos must be
     * a valid index. The listener gets the text and a null second argument. The dialog then closes
     * whether or not a listener is set.
     */
    private void selectPlate() {
        String text = (String) carAdapter.getItem(mSelectedPos);
        SLLog.d("plate", "plate:" + text);
        if (getCarSelectionListener() != null) {
            getCarSelectionListener().onSelected(text, null);
        }
        dismiss();
    }

    private Context mContext;
    private String[] mData;
    /**
     * -1 means nothing is selected; any other value is an index into mData.
     */
    int mSelectedPos = -1;
    GridView gv_car_plate;
    CarAdapter carAdapter;

    @Override
    protected View getContentView() {
        View contentView = View.inflate(mContext, R.layout.c_car_plate_dialog, null);
        gv_car_plate = (GridView)contentView.findViewById(R.id.gv_car_plate);
        carAdapter = new CarAdapter();
        gv_car_plate.setAdapter(carAdapter);
        gv_car_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored and the grid redrawn so the tapped cell gets the
                // highlight before the dialog reports and closes.
                mSelectedPos = position;
                carAdapter.notifyDataSetChanged();
                selectPlate();
            }
        });
        return contentView;
    }

    /**
     * Shows one cell per mData entry, and the item id is simply the position.
     */
    class CarAdapter extends BaseAdapter {

        protected LayoutInflater mInflater;

        public CarAdapter() {
            mInflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int position) {
            return mData[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and get their TextView cached in a ViewHolder tag;
            // recycled cells reuse it. Because of that, every branch below must reset the text
            // size, text and background.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.c_car_plate_item, null);
                holder = new ViewHolder();
                holder.txt_car_plate = (TextView) convertView.findViewById(R.id.txt_car_plate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String carName = mData[position];

            // The final entry is shown as a two-character label at 14sp and all others at 18sp.
            // getItem still returns the raw single character.
            if (TextUtils.equals("其", carName)) {
                holder.txt_car_plate.setTextSize(14f);
                holder.txt_car_plate.setText("其他");
            } else {
                holder.txt_car_plate.setTextSize(18f);
                holder.txt_car_plate.setText(carName);
            }

            if (position == mSelectedPos) {
                convertView.setBackgroundResource(R.color.c_car_color_bg);
            } else {
                convertView.setBackgroundResource(R.drawable.c_bg_car_color);
            }
            return convertView;
        }

    }

    static class ViewHolder {
        TextView txt_car_plate;
    }

}
