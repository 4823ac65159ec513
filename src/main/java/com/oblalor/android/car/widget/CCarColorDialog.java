/*
 * Shows a single-choice list of car body colours in a pop dialog and reports the chosen colour to
 * the selection listener, with null as the second argument. prepareDialog clears the selection and
 * calls loadColors. loadColors uses the list cached in the app's files directory when it can be
 * read. Otherwise it shows a progress dialog and fetches the colours from the server, caching a
 * non-empty result. A row tap selects and submits at once, while the right title button submits
 * the current row or asks for a choice.
 */
package com.oblalor.android.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.CColor;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

import java.io.File;
import java.util.ArrayList;

public class CCarColorDialog extends CAbsPopDialog {
    CarAdapter carAdapter;
    ListView lv_car_plate;
    /**
     * Position of the chosen row, or -1 when none is chosen; it is reset on each prepareDialog.
     */
    int mSelectedPos = -1;
    /**
     * Progress dialog shown only while the server request runs; both callback branches dismiss it.
     */
    private Dialog mCustomDialog;

    public CCarColorDialog(Context context, DialogInterface.OnDismissListener dismissListener) {
        super(context, dismissListener);
    }

    public CCarColorDialog(Context context, int theme, DialogInterface.OnDismissListener dismissListener) {
        super(context, theme, dismissListener);
    }

    public CCarColorDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View view = View.inflate(mContext, R.layout.c_car_color_dialog, null);
        lv_car_plate = (ListView) view.findViewById(R.id.gv_car_plate);
        carAdapter = new CarAdapter();
        lv_car_plate.setAdapter(carAdapter);
        lv_car_plate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // mSelectedPos is set before selectColor, which reads it to find the tapped
                // colour.
                mSelectedPos = position;
                lv_car_plate.setItemChecked(position, true);
                selectColor();
            }
        });
        lv_car_plate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        return view;
    }

    @Override
    public void prepareDialog() {
        super.prepareDialog();
        mSelectedPos = -1;
        SLActionBar mActionBar = getSlActionBar();
        mActionBar.setTitle("选择车身颜色");
        mActionBar.setBackText("取消", mBackListener);
        loadColors();
    }

    @Override
    protected void onBackClick(View v) {
        if (v.getId() == R.id.txt_title_left || v.getId() == R.id.lay_title_left_btn) {
            dismiss();
        } else if (v.getId() == R.id.txt_title_right) {
            // -1 means no row has been tapped since prepareDialog, so there is nothing to submit.
            if (mSelectedPos == -1) {
                SLNotifyUtil.showToast("请选择一个.");
            } else {
                selectColor();
            }
        }
    }

    /**
     * Looks up the colour at mSelectedPos in the adapter and passes it with a null second
     * argument. The dialog closes whether or not a listener is set.
     */
    private void selectColor() {
        CColor color = (CColor) carAdapter.getItem(mSelectedPos);
        SLLog.d("color", "color:" + color);
        if (getCarSelectionListener() != null) {
            getCarSelectionListener().onSelected(color, null);
        }
        dismiss();
    }

    /**
     * item view class
     */
    private class SelectionItemView extends LinearLayout implements Checkable {
        private TextView mTitle;

        private boolean checked = false;

        private SelectionItemView(Context context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.c_car_color_item, this);
            mTitle = (TextView) findViewById(R.id.txt_car_plate);
        }

        public void update(CColor entry) {
            mTitle.setText(entry.name);
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void setChecked(boolean aChecked) {
            if (checked != aChecked) {
                checked = aChecked;
                setIndicatorVisible(checked);
            }
        }

        /**
         * A checked row gets the colour background, and any other row is transparent.
         */
        public void setIndicatorVisible(boolean checked) {
            setBackgroundResource(checked ? R.color.c_car_color_bg : android.R.color.transparent);
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }
    }

    /**
     * adapter of select list
     */
    class CarAdapter extends BaseAdapter {

        /**
         * Starts empty; setData swaps in the cached or fetched list.
         */
        ArrayList<CColor> mData = new ArrayList<>();

        public CarAdapter() {
        }

        public void setData(ArrayList<CColor> carSeries) {
            mData = carSeries;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int i) {
            return mData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CColor bean = mData.get(i);
            SelectionItemView itemView;
            if (view == null) {
                itemView = new SelectionItemView(mContext);
            } else {
                itemView = (SelectionItemView) view;
            }

            itemView.update(bean);
            return itemView;
        }
    }

    static class ViewHolder {
        TextView txt_car_plate;
    }

    //load the car color from local and server
    public String getCarColorFilePath() {
        // A fixed file name in the app's internal files directory, used both for the read in
        // loadColors and for the write in the callback.
        return GJApplication.getContext().getFilesDir().getAbsolutePath() + File.separator + "file_c_car_color";
    }

    void loadColors() {
        // When deserializeObject returns null, the colours are fetched from the server instead.
        ArrayList<CColor> carColors = (ArrayList<CColor>) SLStreamUtil.deserializeObject(getCarColorFilePath());
        if (carColors != null) {
            carAdapter.setData(carColors);
            carAdapter.notifyDataSetChanged();
        } else {
            mCustomDialog = SLNavigation.getCustomDialog(getContext(), R.layout.sl_progress_dialog);
            mCustomDialog.show();
            CarWashController.getInstance().getAllCarColor(callback);
        }
    }

    /**
     * Server callback; onSuccess expects the colours inside protocol.cCColorData. A null data
     * object or a null or empty list leaves the adapter unchanged and caches nothing.
     */
    private BaseController.BaseCallBack<CColor> callback = new BaseController.BaseCallBack<CColor>() {
        @Override
        public void onSuccess(CColor protocol) {
            mCustomDialog.dismiss();
            SLData<CColor> cCColorData = protocol.cCColorData;
            if (cCColorData != null) {
                // The cache is written only after the size check, so an empty list is never
                // stored and loadColors fetches again next time.
                if (cCColorData.mDataList != null && cCColorData.mDataList.size() > 0) {
                    SLStreamUtil.serializeObject(cCColorData.mDataList, getCarColorFilePath());
                    ArrayList<CColor> carColors = cCColorData.mDataList;
                    carAdapter.setData(carColors);
                    carAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(CColor protocol, int errNo) {
            // On failure only the progress dialog is closed and a toast is shown; nothing is
            // cached, so the next prepareDialog requests the colours again.
            mCustomDialog.dismiss();
            SLNotifyUtil.showToast("获取数据失败.");
        }
    };
}
