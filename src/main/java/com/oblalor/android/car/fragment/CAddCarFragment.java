/*
 * Builds the form for adding or editing a commonly used car. The car's details live in one shared
 * object, mCarPlate, which is used in this order: onCreate loads it from saved state or from the
 * arguments, setPlate shows it in the views, the plate, brand and colour dialogs fill it in, and
 * saveCarPlate checks and sends it. The plate is split in two parts: a prefix chosen in a dialog
 * and a six-character body typed by the user. A photo from CPhotoHelper arrives as a path, a Uri
 * or a Bitmap, and each of these may set imagePath. On save, a pending imagePath is uploaded first
 * and the returned URL is stored with the car; without one, the car is saved directly. The
 * controller's reply closes the progress dialog, and on status 0 it notifies mOnUpdateListener and
 * goes back.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.CPhotoHelper;
import com.oblalor.android.car.common.CUploadHelper;
import com.oblalor.android.car.common.CUploadHelper.UploadListener;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLFileUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController.BaseCallBack;
import com.oblalor.android.car.model.CColor;
import com.oblalor.android.car.model.CarBrand;
import com.oblalor.android.car.model.CarSeries;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;
import com.oblalor.android.car.widget.CAbsPopDialog;
import com.oblalor.android.car.widget.CCarBrandDialog;
import com.oblalor.android.car.widget.CCarColorDialog;
import com.oblalor.android.car.widget.CCarPlateDialog;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 常用车。
 */
public class CAddCarFragment extends BaseFragment {

    private String TAG = "CAddCarFragment";

    /**
     * Used to hide the soft keyboard when going back and when the car type row is tapped.
     */
    private InputMethodManager imm;

    /**
     * The record being edited. It stays null until it is restored, passed in, or created on demand
     * by a dialog selection or by saveCarPlate.
     */
    private CommonlyUsedCarPlate mCarPlate;

    /**
     * Created in onCreate, and created again on demand in the photo click branch if it is null.
     */
    CPhotoHelper mPhotoHelper = null;

    /**
     * 更新已选择数据时，实现该接口。<br/>
     */
    public interface OnUpdateListener {
        /** 数据有变更通知 */
        void update(Object data);
    }

    /**
     * Called with mCarPlate only after a save reply reports status 0.
     */
    OnUpdateListener mOnUpdateListener;

    public void setUpdateListener(OnUpdateListener listener) {
        mOnUpdateListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs an attached activity, which is present during onCreate.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The saved state takes precedence; the arguments are read only when no plate was saved.
        // Both use the "car_plate" key written in onSaveInstanceState.
        if (mCarPlate == null && savedInstanceState != null) {
            mCarPlate = (CommonlyUsedCarPlate) savedInstanceState.getSerializable("car_plate");
        }

        if (mCarPlate == null && getArguments() != null) {
            mCarPlate = (CommonlyUsedCarPlate) getArguments().getSerializable("car_plate");
        }

        // Created before any views exist, because onActivityResult forwards photo results to this
        // helper.
        initPhotoHelper();

        // Caches images in memory and on disk, shows the car list drawable when loading fails, and
        // decodes as RGB_565, which uses two bytes per pixel.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.c_ic_car_list)
                .bitmapConfig(Config.RGB_565)
                .build();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initPhotoHelper() {
        mPhotoHelper = new CPhotoHelper(this);
        mPhotoHelper.setPhotoLisener(mPhotoLisener);
    }

    View mButton, lay_car_type;

    EditText mPlaceName;

    TextView txt_plate_label, txt_car_type, txt_car_color;

    private SLActionBar mSlActionBar;

    protected View mCloseBtn;

    ImageView img_add_car;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View root = inflater.inflate(R.layout.c_add_car, container, false);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        // The back arrow shares mOnClickListener, which recognises it by the id
        // R.id.btn_title_left.
        mSlActionBar.setBackImage(0, mOnClickListener);
        mSlActionBar.setTitle(R.string.c_actionbar_title_add_car);

        lay_car_type = root.findViewById(R.id.lay_car_type);
        Button mBtnLong = (Button) root.findViewById(R.id.btn_long);
        mBtnLong.setText("保存");
        mButton = root.findViewById(R.id.btn_start);
        txt_plate_label = (TextView) root.findViewById(R.id.txt_plate_label);
        mPlaceName = (EditText) root.findViewById(R.id.et_name);
        txt_car_type = (TextView) root.findViewById(R.id.txt_car_type);
        txt_car_color = (TextView) root.findViewById(R.id.txt_car_color);
        img_add_car = (ImageView) root.findViewById(R.id.img_add_car);
        mCloseBtn = root.findViewById(R.id.img_close);
        // Clearing the plate body fires mTxtWatcher, which then hides this button again.
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlaceName.setText(null);
            }
        });

        // The watcher is attached before setPlate runs, so filling in a stored plate also makes
        // the close button visible.
        mPlaceName.addTextChangedListener(mTxtWatcher);
        txt_plate_label.setOnClickListener(mOnClickListener);
        lay_car_type.setOnClickListener(mOnClickListener);
        txt_car_color.setOnClickListener(mOnClickListener);
        txt_car_type.setOnClickListener(mOnClickListener);
        mButton.setOnClickListener(mOnClickListener);
        img_add_car.setOnClickListener(mOnClickListener);

        // Runs after every view is bound, because setPlate writes into those views from the
        // mCarPlate restored in onCreate.
        setPlate();
        return root;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            SLLog.d(TAG, "mOnClickListener");
            int vid = v.getId();
            if (vid == R.id.btn_title_left) {
                // Hides the keyboard before leaving so it does not stay open over the previous
                // screen.
                imm.hideSoftInputFromWindow(
                        mPlaceName.getApplicationWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().onBackPressed();

            } else if (vid == R.id.btn_start) {
                // btn_start is the only click that starts validation and saving.
                saveCarPlate();

            } else if (vid == R.id.lay_car_type) {
                // Tapping the row only dismisses the keyboard; the car type is picked through
                // txt_car_type. HIDE_IMPLICIT_ONLY leaves a keyboard that was opened explicitly on
                // screen.
                imm.hideSoftInputFromWindow(txt_plate_label.getWindowToken(),
                        InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (vid == R.id.txt_plate_label) {
                // The dialog opens with the current prefix. The chosen string replaces only the
                // label; mCarPlate is not touched until saveCarPlate joins the prefix and the
                // body.
                CAbsPopDialog dialog = new CCarPlateDialog(getActivity(), txt_plate_label.getText().toString());
                dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

                    @Override
                    public void onSelected(Object obj, Object obj2) {
                        String str = (String) obj;
                        txt_plate_label.setText(str);
                    }
                });
                dialog.show();

            } else if (vid == R.id.img_add_car) {
                // Guards against a null helper by creating it again before the picker is shown.
                if (mPhotoHelper == null) {
                    initPhotoHelper();
                }
                mPhotoHelper.showPhotoDialog(getActivity());
            } else if (vid == R.id.txt_car_color) {
                selectCarColor();
            } else if (vid == R.id.txt_car_type) {
                selectBrand();
            }
        }
    };

    private TextWatcher mTxtWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            SLLog.d("TAG", "[afterTextChanged]" + s.toString());
            String input = s.toString();
            // Empty text, including the text left after the close button clears the field, hides
            // the close button.
            if (TextUtils.isEmpty(input)) {
                mCloseBtn.setVisibility(View.GONE);
            } else {
                mCloseBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Local file path of a photo that has not been uploaded yet; null means there is no new photo.
     * It is cleared after a successful upload so that a later save does not upload the same file
     * again.
     */
    private String imagePath;

    /** 车辆照片选择监听器 */
    CPhotoHelper.PhotoLisener mPhotoLisener = new CPhotoHelper.PhotoLisener() {

        @Override
        public void onSelected(String path) {
            SLLog.d(TAG, "path:" + path);
            // An empty path is ignored. imagePath is still set even when showPhoto throws
            // FileNotFoundException.
            if (!TextUtils.isEmpty(path)) {
                try {
                    Uri uri = Uri.parse(path);
                    showPhoto(uri);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                imagePath = path;
            }
        }

        @Override
        public void onSelected(Uri uri) {
            SLLog.d(TAG, "uri:" + uri);

            if (uri != null) {
                try {
                    showPhoto(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // The Uri is turned into a file path so that doUpload can read the file later.
                imagePath = SLFileUtil.uriToFilePath(uri);
            }
        }

        @Override
        public void onSelected(Bitmap bmp) {
            SLLog.d(TAG, "onSelected:" + bmp.getWidth() + " height:"
                    + bmp.getHeight());
            if (img_add_car != null) {

                img_add_car.setImageBitmap(bmp);
            }
            uploadPhotoAndSaveInfo(bmp);
        }
    };

    /** ImageLoader图片加载配置 */
    DisplayImageOptions options;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(
                TAG,
                "add address.ActivityResult:" + requestCode + " resultCode:"
                        + resultCode + " data:" + data);
        // Only RESULT_OK results are passed to the photo helper; cancelled picks leave the current
        // photo and imagePath as they are.
        if (resultCode == Activity.RESULT_OK) {
            mPhotoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Written only when a record exists, under the same key that onCreate reads back.
        if (mCarPlate != null) {
            outState.putSerializable("car_plate", mCarPlate);
        }
    }

    /**
     * 选择车身颜色
     */
    private void selectCarColor() {

        // Stores both the colour id and its name. saveCarPlate later requires car_color_id to be
        // non-empty, not just the label.
        CAbsPopDialog dialog = new CCarColorDialog(getActivity());
        dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

            @Override
            public void onSelected(Object obj, Object obj2) {
                CColor color = (CColor) obj;
                txt_car_color.setText(color.name);
                if (mCarPlate == null) {
                    mCarPlate = new CommonlyUsedCarPlate();
                }
                mCarPlate.car_color_id = color.car_color_id;
                mCarPlate.car_color_name = color.name;
            }
        });
        dialog.show();
    }

    /** 选择车品牌 */
    private void selectBrand() {
        // The dialog returns a brand and a series. The series id becomes car_model_id and
        // auto_type becomes car_category.
        CAbsPopDialog dialog = new CCarBrandDialog(getActivity());
        dialog.setCarSelectionListener(new CAbsPopDialog.OnCCarSelectionListener() {

            @Override
            public void onSelected(Object obj, Object obj2) {

                CarBrand carBrand = (CarBrand) obj;
                CarSeries carSeries = (CarSeries) obj2;

                txt_car_type.setText(carSeries.series_name);
                if (mCarPlate == null) {
                    mCarPlate = new CommonlyUsedCarPlate();
                }
                mCarPlate.car_brand_name = carBrand.brand_name;
                mCarPlate.car_model_id = carSeries.series_id;
                mCarPlate.car_model_name = carSeries.series_name;
                mCarPlate.car_category = carSeries.auto_type;
            }
        });
        dialog.show();
    }

    /**
     * 将拍摄的照片保存到本地缓存目录，保存时再上传.
     */
    private void uploadPhotoAndSaveInfo(Bitmap bmp) {
        // 先保存拍照到本地，方便以后使用.
        try {
            // Photos are saved under the app cache directory in img_tmp, one JPEG per capture,
            // named by System.currentTimeMillis().
            String path = GJApplication.getContext().getCacheDir().getPath() + File.separator + "img_tmp";
            SLFileUtil.createDir(path);
            path += File.separator + System.currentTimeMillis() + ".jpg";
            SLLog.d(TAG, "path:" + path);
            FileOutputStream out = new FileOutputStream(path);
            try {
                // Compresses at JPEG quality 90. The finally block closes the stream even if
                // compress throws.
                bmp.compress(CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Set only after the file is written and closed. After an IOException, imagePath keeps
            // its previous value.
            imagePath = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveCarPlate() {

        // With no record, an empty one is created and the method calls itself once; that second
        // call takes the else branch.
        if (mCarPlate == null) {
            mCarPlate = new CommonlyUsedCarPlate();
            saveCarPlate();
        } else {
            String plate_label = txt_plate_label.getText().toString();
            if (TextUtils.isEmpty(plate_label)) {
                SLNotifyUtil.showToast("请选择车牌号。");
                return;
            }
            String plate = mPlaceName.getText().toString();
            if (TextUtils.isEmpty(plate)) {
                SLNotifyUtil.showToast("请输入车牌号。");
                return;
            }

            // The body must be exactly six ASCII letters or digits: "AB1234" passes, while
            // "AB123", "AB12345" and "AB-123" fail. The prefix is not checked by this pattern.
            if (!plate.matches("^([a-zA-Z0-9]){6}$")) {
                SLNotifyUtil.showToast("请输入正确的车牌号。");
                return;
            }

            // car_number is assigned before the type and colour checks, so a save that fails later
            // still leaves the joined number in mCarPlate.
            mCarPlate.car_number = plate_label + plate;

            String car_type = txt_car_type.getText().toString();
            // Both the shown label and the stored model id must be non-empty. A label restored by
            // setPlate without a car_model_id fails here.
            if (TextUtils.isEmpty(car_type) || TextUtils.isEmpty(mCarPlate.car_model_id)) {
                SLNotifyUtil.showToast("请选择车辆类型.");
                return;
            }

            String car_color = txt_car_color.getText().toString();
            if (TextUtils.isEmpty(car_color) || TextUtils.isEmpty(mCarPlate.car_color_id)) {
                SLNotifyUtil.showToast("请选择车辆颜色.");
                return;
            }

            // A pending photo is uploaded first, and the upload's success handler then calls
            // doSaveCarPlate with the returned URL.
            if (imagePath != null) {
                doUpload(imagePath);
            } else {
                doSaveCarPlate(null);
            }
        }
    }

    private BaseCallBack<CommonlyUsedCarPlate> callback = new BaseCallBack<CommonlyUsedCarPlate>() {

        @Override
        public void onSuccess(CommonlyUsedCarPlate protocol) {
            // The reply can arrive after the fragment has been detached, so the UI is left alone
            // in that case.
            if (isInvalidFragment()) { // Fragment无效
                return;
            }

            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.dismissProgressDialog();
            // Wraps the protocol status and messages so the result can be checked. errorCode 0
            // means the save succeeded.
            SLData<CommonlyUsedCarPlate> mSLData = new SLData<CommonlyUsedCarPlate>();
            mSLData.errorCode = protocol.status;
            mSLData.errorMsg = protocol.getErrMessage();
            mSLData.errorDetail = protocol.getErrorDetail();
            mSLData.mData = mCarPlate;

            if (mSLData.errorCode == 0) {
                SLNotifyUtil.showToast("保存常用车辆成功.");
                if (mOnUpdateListener != null) {
                    mOnUpdateListener.update(mCarPlate);
                }

                // 调用返回键.
                if (getActivity() != null) {
                    // Going back closes the form after a successful save; getActivity() is checked
                    // because it can be null.
                    getActivity().onBackPressed();
                }
            } else {
                SLNotifyUtil.showToast("保存常用车辆出错了:" + mSLData.errorDetail);
            }
        }

        @Override
        public void onFail(CommonlyUsedCarPlate protocol, int errNo) {
            if (isInvalidFragment()) { // Fragment无效
                return;
            }
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.dismissProgressDialog();
            SLNotifyUtil.showToast("保存常用车辆出错了");
        }
    };

    private void doSaveCarPlate(String url) {
        // A null url keeps the existing car_img_url, so editing a car without choosing a new photo
        // keeps its old image.
        if (url != null) {

            mCarPlate.car_img_url = url;
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        // The progress dialog opened here is closed by callback in both onSuccess and onFail.
        baseActivity.showProgressDialog(false);

        // Sends the login id and the current mCarPlate fields, including its id; the result
        // arrives in callback.
        CarWashController.getInstance().saveOrUpdateCarInfo(
                LoginHelper.getInstance().getLoginId(),
                mCarPlate.car_model_id,
                mCarPlate.car_color_id,
                mCarPlate.car_number,
                mCarPlate.car_img_url,
                mCarPlate.id, callback);

    }

    private void setPlate() {
        if (mCarPlate != null) {
            String plate_label = null;
            String plate = mCarPlate.car_number;

            // Splits car_number back into the first character as the prefix and the rest as the
            // body, reversing the join in saveCarPlate. For example, "XAB1234" becomes the label
            // "X" and the body "AB1234". An empty number leaves both views empty.
            if (!TextUtils.isEmpty(plate)) {
                plate_label = plate.substring(0, 1);
                plate = plate.substring(1);
            }
            mPlaceName.setText(plate);
            txt_plate_label.setText(plate_label);
            txt_car_type.setText(mCarPlate.car_model_name);
            txt_car_color.setText(mCarPlate.car_color_name);

            // The image is displayed from car_img_whole_url, while a save sends car_img_url.
            if (!TextUtils.isEmpty(mCarPlate.car_img_whole_url)) {
                ImageLoader.getInstance().displayImage(mCarPlate.car_img_whole_url, img_add_car);
            }

        }
    }

    /** 上传图片，成功后保存车辆信息 */
    private void doUpload(String path) {
        // The helper is reused, but its listener is replaced on each upload so that only the
        // newest handler responds.
        if (mUploadHelper == null) {
            mUploadHelper = new CUploadHelper(getActivity());
        }
        mUploadHelper.setUploadListener(new UploadListener() {
            @Override
            public void onSuccess(Object obj) {
                SLData result = (SLData) obj;
                if (result != null) {
                    if (result.errorCode == 0) { // 成功
                        String url = (String) result.mData;
                        // Cleared before saving so that a retry after a failed save does not
                        // upload the same file again.
                        imagePath = null;
                        doSaveCarPlate(url);

                    } else if (!TextUtils.isEmpty(result.errorDetail)) {
                        // A non-zero errorCode with an empty errorDetail shows nothing.
                        SLNotifyUtil.showToast(result.errorDetail);
                    }
                }
            }

            @Override
            public void onFailed(Object obj) {
                SLNotifyUtil.showToast(obj.toString());
            }
        });
        mUploadHelper.upload(path);
    }

    CUploadHelper mUploadHelper;

    /** 按屏幕尺寸缩放后显示车辆照片 */
    void showPhoto(Uri imgUri) throws FileNotFoundException {
        // The target box is the full screen width by half the screen height minus 100 pixels.
        int dw = SLDisplayUtil.getScreenWidth();
        int dh = SLDisplayUtil.getScreenHeight() / 2 - 100;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        InputStream in = GJApplication.getContext().getContentResolver().openInputStream(imgUri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            SLStreamUtil.closeQuietly(in);
        }
        // Example: a 3000x4000 image on a 1080x1920 screen gives dh = 860, heightRatio =
        // ceil(4000/860) = 5 and widthRatio = ceil(3000/1080) = 3, so inSampleSize is 5. Android's
        // decoder rounds this down to a power of two, here 4.
        int heightRatio = (int) Math.ceil(options.outHeight / (float) dh);
        int widthRatio = (int) Math.ceil(options.outWidth / (float) dw);
        // The image is downsampled only when both dimensions exceed the box; if only one does, it
        // is decoded at full size.
        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }

        // A new stream is opened because the bounds pass read and closed the first one.
        options.inJustDecodeBounds = false;
        in = GJApplication.getContext().getContentResolver().openInputStream(imgUri);
        Bitmap bmp;
        try {
            bmp = BitmapFactory.decodeStream(in, null, options);
        } finally {
            SLStreamUtil.closeQuietly(in);
        }
        if (img_add_car != null) {
            img_add_car.setImageBitmap(bmp);
        }
    }
}
