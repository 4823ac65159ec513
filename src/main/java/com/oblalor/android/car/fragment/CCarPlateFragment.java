/*
 * Lets the user pick or type a vehicle's plate, model and color, then returns that record to the
 * calling activity as a "car_plate" extra with RESULT_OK. A form added as the list's header holds
 * the plate prefix, the rest of the number, the model and the color. The rows below it come from
 * CCarHelper, whose loaded callback appends the history plates before the adapter is refreshed.
 * mCarPlate is the shared record: onCreate restores it, the dialog callbacks or a row tap fill it,
 * and saveCarPlate validates it before the activity finishes. initListHeader creates the header
 * views, so it must run before setPlate or the soft keyboard can use them.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.car.adapter.CMyCarAdapter;
import com.oblalor.android.car.common.CCarHelper;
import com.oblalor.android.car.libs.carwash.ui.GJCustomListView;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.model.CColor;
import com.oblalor.android.car.model.CarBrand;
import com.oblalor.android.car.model.CarSeries;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.widget.CAbsPopDialog;
import com.oblalor.android.car.widget.CCarBrandDialog;
import com.oblalor.android.car.widget.CCarColorDialog;
import com.oblalor.android.car.widget.CCarPlateDialog;
import com.oblalor.android.ccar.R;

import java.util.ArrayList;

/**
 * 常用车牌列表
 */
public class CCarPlateFragment extends BaseFragment {
    public static final String TAG = "CommonlyUsedCarPlateFragment";
    private InputMethodManager imm;
    /* 主要view */
    View lay_car_type;
    TextView txt_car_type, txt_car_color, txt_plate_label;
    private EditText mEditText;
    private GJCustomListView mListView;
    private SLActionBar mSlActionBar;
    private CMyCarAdapter mAdapter;
    CommonlyUsedCarPlate mCarPlate = null;
    private ArrayList<CommonlyUsedCarPlate> mList;
    CCarHelper mCarHelper;
    private String title;

    /**
     * loaded puts the history plates from loadHistoryCarPlate after the fetched ones and adds them
     * to the passed list itself. loadFailed does nothing, so mList keeps its old value, and if it
     * is still empty the next onResume fetches again.
     */
    CCarHelper.OnCarPlateListener mOnCarPlateListener = new CCarHelper.OnCarPlateListener() {

        @Override
        public void loadFailed(Object object) {
        }

        @Override
        public void loaded(ArrayList<CommonlyUsedCarPlate> result) {
            ArrayList<CommonlyUsedCarPlate> list = mCarHelper.loadHistoryCarPlate();
            if (list != null) {
                result.addAll(list);
            }
            mList = result;
            updateView();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved plate wins. Arguments are read only when the saved state carries no
        // "car_plate".
        if (mCarPlate == null && savedInstanceState != null) {
            mCarPlate = (CommonlyUsedCarPlate) savedInstanceState.getSerializable("car_plate");
        }
        if (mCarPlate == null && getArguments() != null) {
            mCarPlate = (CommonlyUsedCarPlate) getArguments().getSerializable("car_plate");
        }
        mCarHelper = new CCarHelper(getActivity());
        mCarHelper.setCarPlateListener(mOnCarPlateListener);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so mAdapter already exists. A non-empty cached list is
        // only redrawn; otherwise the results arrive later through mOnCarPlateListener.loaded.
        if (mList != null && mList.size() > 0) {
            updateView();
        } else {
            fetchData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView:" + savedInstanceState);
        View root = inflater.inflate(R.layout.c_car_plate_list, container, false);
        mListView = (GJCustomListView) root.findViewById(R.id.pull_list);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, mClickListener);
        mSlActionBar.setConfirmText(R.string.c_actionbar_confirm, mClickListener);
        if (!TextUtils.isEmpty(title)) {
            mSlActionBar.setTitle(title);
        }
        // The header must be built first: it creates mEditText, which the keyboard request on the
        // next line targets.
        initListHeader();
        imm.showSoftInput(mEditText, 0);
        setAdapter();
        return root;
    }

    /**
     * 插入列表header 相当于 添加新的车牌条目
     */
    private void initListHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.c_add_car_form, null);

        mListView.addHeaderView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions count the header rows too. With one header, tapping position 1 gives
                // index 0, and tapping the header gives -1, which is rejected.
                int index = position - mListView.getHeaderViewsCount();
                // 点击的是header或列表外的条目
                if (mList == null || index < 0 || index >= mList.size()) {
                    return;
                }
                CommonlyUsedCarPlate entity = mList.get(index);
                if (entity != null) {
                    itemClick(entity);
                }
            }
        });

        lay_car_type = root.findViewById(R.id.lay_car_type);
        txt_plate_label = (TextView) root.findViewById(R.id.txt_plate_label);
        mEditText = (EditText) root.findViewById(R.id.et_name);
        txt_car_type = (TextView) root.findViewById(R.id.txt_car_type);
        txt_car_color = (TextView) root.findViewById(R.id.txt_car_color);

        // set事件
        txt_plate_label.setOnClickListener(mClickListener);
        lay_car_type.setOnClickListener(mClickListener);
        txt_car_color.setOnClickListener(mClickListener);
        txt_car_type.setOnClickListener(mClickListener);
        mEditText.addTextChangedListener(mTxtWatcher);

        setPlate(mCarPlate);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mEditText.setHint("车牌号");
        if (TextUtils.isEmpty(title)) {
            mSlActionBar.setTitle("车辆信息");
        }
        // Shows mCarPlate again once the activity exists; when mCarPlate is null this does
        // nothing.
        setPlate(mCarPlate);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCarPlate != null) {
            outState.putSerializable("car_plate", mCarPlate);
        }
    }

    protected TextWatcher mTxtWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editalbe) {
            SLLog.d("TAG", "[afterTextChanged]" + editalbe.toString());
            // isCanWatch is false while onAfterTextChanged rewrites the text. The setText call
            // there fires this watcher again, and without the flag that would recurse without end.
            if (isCanWatch) {
                onAfterTextChanged(editalbe);
            }
        }
    };

    boolean isCanWatch = true;

    /**
     * Upper-cases the input in place and moves the cursor to the end. Typing "a" gives "A"; the
     * nested afterTextChanged call that setText triggers is skipped because isCanWatch is false.
     */
    public void onAfterTextChanged(Editable editalbe) {
        String cs = editalbe.toString();
        isCanWatch = false;
        if (!TextUtils.isEmpty(cs)) {
            cs = cs.toUpperCase();
            mEditText.setText(cs);
            mEditText.setSelection(cs.length());
        }
        isCanWatch = true;
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The back button logs an event and hands off to the activity. The confirm button runs
            // the full validation in saveCarPlate.
            if (id == R.id.btn_title_left) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Car_Return);
                getActivity().onBackPressed();

            } else if (id == R.id.txt_title_right || id == R.id.btn_title_right) {
                saveCarPlate();
                CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Car_Sure);
            } else if (id == R.id.lay_car_type) {
                // Tapping the model row only hides the keyboard; the model dialog opens from
                // txt_car_type.
                imm.hideSoftInputFromWindow(txt_plate_label.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.txt_plate_label) {
                CAbsPopDialog dialog = new CCarPlateDialog(getActivity(), txt_plate_label.getText().toString());
                dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

                    @Override
                    public void onSelected(Object object, Object objectFirst) {
                        String plate = (String) object;
                        // The chosen prefix lives only in the label view. saveCarPlate reads it
                        // back from there and joins it to the number.
                        txt_plate_label.setText(plate);
                        if (mCarPlate == null) {
                            mCarPlate = new CommonlyUsedCarPlate();
                        }
                        // Every user edit in this fragment, whether prefix, color, model or a
                        // changed number, sets carType to 1.
                        mCarPlate.carType = 1;
                    }
                });
                dialog.show();
            } else if (id == R.id.txt_car_color) {
                selectCarColor();
                mEditText.clearFocus();
            } else if (id == R.id.txt_car_type) {
                selectBrand();
                mEditText.clearFocus();
            }
        }
    };

    public void setAdapter() {
        mAdapter = new CMyCarAdapter(getActivity());
        mListView.setAdapter(mAdapter);
    }

    /**
     * A tapped row replaces the whole current record and is saved at once. If that entry passes
     * every check in saveCarPlate, the activity finishes with it; otherwise a toast names the
     * missing part.
     */
    public void itemClick(CommonlyUsedCarPlate carPlate) {
        SLLog.d(TAG, "itemClick:" + carPlate);
        mCarPlate = carPlate;
        setPlate(mCarPlate);
        saveCarPlate();
    }

    /**
     * 设置车牌信息
     */
    private void setPlate(CommonlyUsedCarPlate carPlate) {
        if (carPlate != null) {
            String plate_label = null;
            String plate = carPlate.car_number;

            if (!TextUtils.isEmpty(plate)) {
                plate_label = plate.substring(0, 1);
                plate = plate.substring(1);
            }
            mEditText.setText(plate);
            txt_plate_label.setText(plate_label);
            txt_car_type.setText(carPlate.car_model_name);
            txt_car_color.setText(carPlate.car_color_name);
        }
    }

    /**
     * 展示车辆颜色选择dialog
     */
    private void selectCarColor() {
        CAbsPopDialog dialog = new CCarColorDialog(getActivity());
        dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

            @Override
            public void onSelected(Object object, Object objectFirst) {
                CColor car = (CColor) object;
                txt_car_color.setText(car.name);
                if (mCarPlate == null) {
                    mCarPlate = new CommonlyUsedCarPlate();
                }
                mCarPlate.car_color_id = car.car_color_id;
                mCarPlate.car_color_name = car.name;
                mCarPlate.carType = 1;
            }
        });
        dialog.show();
    }

    /**
     * 对品牌和车型的dialog点击事件
     */
    private void selectBrand() {
        CAbsPopDialog dialog = new CCarBrandDialog(getActivity());
        dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

            @Override
            public void onSelected(Object object, Object objectFirst) {
                CarBrand brand = (CarBrand) object;
                CarSeries series = (CarSeries) objectFirst;
                // Only the series name is shown. The brand is kept just by name, and the series
                // supplies the model id, name and category.
                txt_car_type.setText(series.series_name);
                if (mCarPlate == null) {
                    mCarPlate = new CommonlyUsedCarPlate();
                }
                mCarPlate.car_brand_name = brand.brand_name;
                mCarPlate.car_model_id = series.series_id;
                mCarPlate.car_model_name = series.series_name;
                mCarPlate.car_category = series.auto_type;
                mCarPlate.carType = 1;
            }
        });
        dialog.show();
    }

    /**
     * 发布车牌，返回前一个activity
     */
    private void saveCarPlate() {
        // With no record at all, an empty one is created and the user is told the information is
        // incomplete. The checks then run in this order: prefix, number present, number of exactly
        // six ASCII letters or digits, model text and id, and color text and id.
        if (mCarPlate == null) {
            mCarPlate = new CommonlyUsedCarPlate();
            mCarPlate.carType = 1;
            SLNotifyUtil.showToast("信息不完整。");
        } else {
            String plate_label = txt_plate_label.getText().toString();
            if (TextUtils.isEmpty(plate_label)) {
                SLNotifyUtil.showToast("请选择车牌.");
            } else {
                String plate = mEditText.getText().toString();
                if (TextUtils.isEmpty(plate)) {
                    SLNotifyUtil.showToast("请输入车牌号.");
                } else if (!plate.matches("^([a-zA-Z0-9]){6}$")) {
                    SLNotifyUtil.showToast("请输入正确的车牌号。");
                } else {
                    // The number the user typed (for example "ab12cd") is already upper-cased by
                    // the watcher, so prefix "X" gives "XAB12CD". car_number is written before the
                    // model and color checks, so if a later check fails, the record still carries
                    // the new number.
                    plate = plate_label + plate;
                    if (!plate.equals(mCarPlate.car_number)) {
                        mCarPlate.carType = 1;
                    }
                    mCarPlate.car_number = plate;
                    plate = txt_car_type.getText().toString();
                    if (TextUtils.isEmpty(plate) || TextUtils.isEmpty(mCarPlate.car_model_id)) {
                        SLNotifyUtil.showToast("请选择车辆类型.");
                    } else {
                        plate = txt_car_color.getText().toString();
                        if (TextUtils.isEmpty(plate) || TextUtils.isEmpty(mCarPlate.car_color_id)) {
                            SLNotifyUtil.showToast("请选择车辆颜色.");
                        } else {
                            SLLog.d(TAG, "select plate:" + mCarPlate);
                            // Only when every check passes is the record returned to the caller
                            // and the activity closed.
                            Intent intent = new Intent();
                            intent.putExtra("car_plate", mCarPlate);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            getActivity().finish();
                        }
                    }
                }
            }
        }
    }

    public void fetchData() {
        // The results come back asynchronously through mOnCarPlateListener.
        mCarHelper.fetchData(false);
    }

    public void updateView() {
        // The adapter gets a fresh list holding mList's items, and an empty one when mList is
        // null, so there is no null check on the adapter side.
        ArrayList<CommonlyUsedCarPlate> list = new ArrayList<CommonlyUsedCarPlate>();
        if (mList != null) {
            list.addAll(mList);
        }
        mAdapter.setDatas(list);
        mAdapter.notifyDataSetChanged();
    }
}
