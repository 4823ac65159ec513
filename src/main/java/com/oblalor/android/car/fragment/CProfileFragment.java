/*
 * Shows and edits the logged-in user's profile (name, masked phone, sex and portrait) and offers
 * logout. On start it loads account info through CarWashController, switching between waiting and
 * no-data views, and one shared callback uses the action field to tell a load response from a save
 * response. A newly picked portrait is previewed and its local file path kept in imagePath.
 * Pressing confirm uploads that file first through CUploadHelper and then saves with the returned
 * URL, or saves straight away with the existing photo. Save and logout both finish the host
 * activity with RESULT_OK and an ACTIVITY_RESULT_TYPE extra saying which of the two happened.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.common.CPhotoHelper;
import com.oblalor.android.car.common.CUploadHelper;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.AccountInfoProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLDisplayUtil;
import com.oblalor.android.car.libs.carwash.utils.SLFileUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.car.widget.COptionDialog;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.mipushcollect.MiPushCollectController;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CProfileFragment extends BaseFragment {
    /**
     * Extra key in the result intent; its value is ACTIVITY_RESULT_TYPE_SAVE after a successful
     * save or ACTIVITY_RESULT_TYPE_LOGOUT after logout.
     */
    public static final String ACTIVITY_RESULT_TYPE = "activity_result_type";
    public final static int ACTIVITY_RESULT_TYPE_SAVE = 0;
    public final static int ACTIVITY_RESULT_TYPE_LOGOUT = 1;
    /**
     * Sex codes used both for the button state and as the value sent to the server, as the string
     * "0" or "1".
     */
    private static final int WOMAN_INDEX = 0;
    private static final int MAN_INDEX = 1;
    /**
     * Position of the logout row in the dialog list built in showLogoutDialog: 0 is the
     * non-clickable title, 1 is logout, 2 is cancel.
     */
    private static final int LOGOUT_DIALOG_INDEX = 1;
    private String TAG = "CProfileFragment";

    private AccountInfoProtocol mAccountInfoProtocol;
    private Button mBtnConfirm;
    private ImageView mIvPortrait;
    private Button mBtnMan;
    private Button mBtnWomen;
    private EditText mEtName;
    private TextView mEtPhone;
    private SLActionBar mSlActionBar;
    /**
     * Holds the last value passed to setSex, which may be a server value other than 0 or 1; saving
     * sends it unchanged.
     */
    private int mCurSex;

    private COptionDialog logoutDialog;

    //=======================loading===============================
    protected View mDataContainer;
    private View mNoDataContainer;
    private View mWaitingContainer;
    private TextView mWaitingTxt;
    /**
     * Set by performInfo before each request and read by the callback when the response arrives,
     * so it always reflects the most recently started request.
     */
    private String action;

    CPhotoHelper mPhotoHelper = null;
    /**
     * Local file path of a portrait picked but not yet uploaded; a non-empty value makes confirm
     * upload before saving.
     */
    String imagePath = null;
    CUploadHelper mUploadHelper;
    DisplayImageOptions options;


    View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Confirm has two paths: with a pending photo the save waits for the upload result in
            // doUpload, otherwise it saves at once with the current logoPhoto.
            if (v == mBtnConfirm) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_My_Save);
                if (!TextUtils.isEmpty(imagePath)) {
                    doUpload(imagePath);
                } else {
                    saveUserInfo();
                }
            } else if (v == mBtnMan) {
                setSex(MAN_INDEX);
            } else if (v == mBtnWomen) {
                setSex(WOMAN_INDEX);
            } else if (v == mIvPortrait) {
                // The helper is normally created in onCreate; this lazy check only covers the case
                // where it is still null.
                if (mPhotoHelper == null) {
                    initPhotoHelper();
                }
                mPhotoHelper.showPhotoDialog(getActivity());
            }
        }
    };

    /**
     * Only writes the bitmap to a cache file and records its path; the upload happens later, when
     * confirm is pressed.
     */
    private void uploadPhotoAndSaveInfo(Bitmap bmp) {
        try {
            String path = GJApplication.getContext().getCacheDir().getPath() + File.separator + "img_tmp";
            SLFileUtil.createDir(path);
            // The file name is the current time in milliseconds, for example
            // img_tmp/1700000000000.jpg under the app cache directory.
            path = path + File.separator + System.currentTimeMillis() + ".jpg";
            SLLog.d(TAG, "path:" + path);
            FileOutputStream out = new FileOutputStream(path);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            // Reached only after the JPEG is fully written and closed; on an IOException imagePath
            // keeps its previous value.
            imagePath = path;


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doUpload(final String path) {
        if (mUploadHelper == null) {
            mUploadHelper = new CUploadHelper(getActivity());
        }

        // A new listener is set on each call, so only the latest upload's result drives the save.
        mUploadHelper.setUploadListener(new CUploadHelper.UploadListener() {
            @Override
            public void onSuccess(Object object) {
                SLData result = (SLData) object;
                if (result != null) {
                    // An errorCode of 0 means mData holds the uploaded photo's URL string, which
                    // becomes logoPhoto and is sent with the current sex and name.
                    if (result.errorCode == 0) {
                        String url = (String) result.mData;
                        // Without loaded account info the upload result is dropped and no save
                        // request is made.
                        if (mAccountInfoProtocol != null) {
                            mAccountInfoProtocol.logoPhoto = url;
                            String set = "" + mCurSex;
                            String userName = mEtName.getText().toString();
                            performInfo("saveBasicInfo", null, set, userName, url);
                        }
                    } else {
                        if (!TextUtils.isEmpty(result.errorDetail)) {
                            SLNotifyUtil.showToast(result.errorDetail);
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                SLNotifyUtil.showToast(object.toString());
            }
        });
        mUploadHelper.upload(path);
    }

    /**
     * Any value other than MAN_INDEX selects the women button, but mCurSex still stores the raw
     * value.
     */
    private void setSex(int sex) {
        if (sex == MAN_INDEX) {
            mBtnMan.setSelected(true);
            mBtnWomen.setSelected(false);
        } else {
            mBtnMan.setSelected(false);
            mBtnWomen.setSelected(true);
        }

        mCurSex = sex;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPhotoHelper();
        // The portrait is cached in memory and on disk, falls back to the default head drawable on
        // failure, and is decoded as RGB_565, which uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().
                cacheInMemory(true).
                cacheOnDisk(true).
                showImageOnFail(R.drawable.c_ic_user_head).
                bitmapConfig(Bitmap.Config.RGB_565).
                build();
    }

    private void initPhotoHelper() {
        mPhotoHelper = new CPhotoHelper(this);
        mPhotoHelper.setPhotoLisener(mPhotoLisener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        CUmentUtil.addUmengEvent(CUmentEvent.C2_My_My);
        View root = inflater.inflate(R.layout.c_myself, container, false);
        initContainer(root);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle(R.string.c_actionbar_title_profile);
        mSlActionBar.setBackImage(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The action bar's confirm slot is used as the logout entry; it opens the confirmation
        // dialog rather than logging out directly.
        mSlActionBar.setConfirmText("退出", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showLogoutDialog();
                CUmentUtil.addUmengEvent(CUmentEvent.C2_My_My_Out);
            }
        });

        mBtnConfirm = (Button) root.findViewById(R.id.iv_myself_confirm);
        mIvPortrait = (ImageView) root.findViewById(R.id.iv_myself_portrait);
        mEtName = (EditText) root.findViewById(R.id.iv_myself_name);
        mEtPhone = (TextView) root.findViewById(R.id.iv_myself_phone);
        mBtnMan = (Button) root.findViewById(R.id.man);
        mBtnWomen = (Button) root.findViewById(R.id.women);

        mBtnConfirm.setOnClickListener(mClickListener);
        mBtnMan.setOnClickListener(mClickListener);
        mBtnWomen.setOnClickListener(mClickListener);
        mIvPortrait.setOnClickListener(mClickListener);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CUmentUtil.addUmengEvent(CUmentEvent.C2_My_My_Return);
    }

    public void fetchData() {
        getUserInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SLLog.d(TAG, "onActivityCreated");
        // mPhotoHelper already exists from onCreate; it restores its own state first, then the
        // pending image path is restored from the key written in onSaveInstanceState.
        mPhotoHelper.restoreData(savedInstanceState);
        if (savedInstanceState != null) {
            String path = (String) savedInstanceState.get("image_path");
            if (!TextUtils.isEmpty(path)) {
                imagePath = path;
            }
        }
        // When account info is already held (the view was rebuilt but the fragment kept its
        // fields) it is redrawn without a network request.
        if (mAccountInfoProtocol != null) {
            updateView(mAccountInfoProtocol);
        } else {
            fetchData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPhotoHelper.onSaveInstanceState(outState);
        // Keeps a picked but unsaved photo across recreation so confirm still uploads it.
        outState.putString("image_path", imagePath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the photo helper without checking requestCode.
        mPhotoHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void saveUserInfo() {
        String set = "" + mCurSex;
        String userName = mEtName.getText().toString();
        // With no loaded account info the photo is sent as null.
        String photo = null;
        if (mAccountInfoProtocol != null) {
            photo = mAccountInfoProtocol.logoPhoto;
        }
        performInfo("saveBasicInfo", null, set, userName, photo);
    }

    private void getUserInfo() {
        performInfo("getUserInfo", null, null, null, null);
    }

    /**
     * Nothing happens when the user is not logged in: no request, no waiting view and no progress
     * dialog. A load shows the in-page waiting view, while a save shows a blocking progress dialog
     * that the callback dismisses.
     */
    private void performInfo(String action, String userPhone, String set, String userName,String photo) {
        this.action = action;
        if (LoginHelper.getInstance().isLogin()) {
            if ("getUserInfo".equals(action)) {
                showWaitingContainer(0);
            } else {
                ((BaseActivity)getActivity()).showProgressDialog("",  false);
            }
            CarWashController.getInstance().getOrSetUserCenter(userPhone, set, userName,action,photo, callback);
        }
    }

    private BaseController.BaseCallBack<AccountInfoProtocol> callback = new BaseController.BaseCallBack<AccountInfoProtocol>() {
        @Override
        public void onSuccess(AccountInfoProtocol protocol) {
            // Responses are ignored while isInvalidFragment returns true, so no view or activity
            // is touched.
            if (!isInvalidFragment()) {
                if (action.equals("getUserInfo")) {
                    doGetUserInfo(protocol);
                } else {
                    doSaveUserInfo(protocol);
                }
            }
        }

        @Override
        public void onFail(AccountInfoProtocol protocol, int errNo) {
            if (!isInvalidFragment()) {
                // A failed load shows no toast; the no-data view is shown instead if nothing was
                // ever loaded, and tapping it retries.
                if (!action.equals("getUserInfo")) {
                    SLNotifyUtil.showToast(protocol.getErrorDetail());
                }
                if (mAccountInfoProtocol == null) {
                    showNoDataContainer();
                }
                // Dismissed on every failure, including loads where no dialog was shown.
                if (getActivity() != null) {
                    ((BaseActivity)getActivity()).dismissProgressDialog();
                }
            }
        }
    };

    private void doGetUserInfo(AccountInfoProtocol protocol) {
        mAccountInfoProtocol = protocol;
        if (mAccountInfoProtocol != null) {
            updateView(mAccountInfoProtocol);
        } else {
            showNoDataContainer();
        }
    }

    private void doSaveUserInfo(AccountInfoProtocol protocol) {
        // A non-null isSaveInfor is the only success signal checked here.
        if (protocol.isSaveInfor != null) {
            SLNotifyUtil.showToast("保存成功");
            Intent intent=new Intent();
            intent.putExtra(ACTIVITY_RESULT_TYPE,ACTIVITY_RESULT_TYPE_SAVE);
            // The result is set before finish so the caller receives ACTIVITY_RESULT_TYPE_SAVE.
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        } else {
            SLNotifyUtil.showToast("保存失败");
        }
        ((BaseActivity)getActivity()).dismissProgressDialog();
    }

    private void updateView(AccountInfoProtocol data) {
        hideWaitingContainer();
        // The name comes from the mAccountInfoProtocol field, not from data; every caller passes
        // that same object, so both hold the same values.
        mEtName.setText(mAccountInfoProtocol.name);
        // Only an 11-digit number whose first digit is not zero is shown; otherwise the phone view
        // keeps its previous text.
        if (!TextUtils.isEmpty(data.phone) && data.phone.matches("^[1-9]\\d{10}$")) {
            String phone = data.phone;
            // mask the middle four digits by position
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
            mEtPhone.setText(phone);
        }

        setSex(data.sex);
        if (!TextUtils.isEmpty(data.logoPhoto)) {
            // logoPhoto is appended to NEW_IMAGE_URL, so it holds the value the upload returned
            // rather than a full address.
            ImageLoader.getInstance().displayImage(new StringBuilder().append(SLServiceProtocolBasic.NEW_IMAGE_URL).append(data.logoPhoto).toString(), mIvPortrait, options);
        }
    }

    CPhotoHelper.PhotoLisener mPhotoLisener = new CPhotoHelper.PhotoLisener() {

        @Override
        public void onSelected(String path) {
            SLLog.d(TAG, "path:" + path);
            // imagePath is set even when the preview fails with FileNotFoundException, so confirm
            // still tries to upload that path.
            if (!TextUtils.isEmpty(path)) {
                try {
                    showPhoto(Uri.parse(path));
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
                // Stores a file path, not the URI, because doUpload works from a path.
                imagePath = SLFileUtil.uriToFilePath(uri);
            }
        }

        @Override
        public void onSelected(Bitmap bmp) {
            SLLog.d(TAG, "onSelected:" + bmp.getWidth() + " height:" + bmp.getHeight());
            if (mIvPortrait != null) {
                mIvPortrait.setImageBitmap(bmp);
            }
            // The bitmap is previewed right away and written to a cache file whose path becomes
            // imagePath.
            uploadPhotoAndSaveInfo(bmp);
        }
    };

    void showPhoto(Uri imageFileUri) throws FileNotFoundException {
        int dw = SLDisplayUtil.getScreenWidth();
        // Target area is the full screen width by half the screen height minus 100 pixels, for
        // example 1080 by 860 on a 1080x1920 screen.
        int dh = SLDisplayUtil.getScreenHeight() / 2 - 100;
        // This local options shadows the DisplayImageOptions field of the same name.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the image size into outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = GJApplication.getContext().getContentResolver().openInputStream(imageFileUri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            SLStreamUtil.closeQuietly(in);
        }

        int heightRatio = (int) Math.ceil(options.outHeight
                / (float) dh);
        int widthRatio = (int) Math
                .ceil(options.outWidth / (float) dw);

        // Subsampling is used only when the image exceeds the target in both directions, and the
        // larger ratio is used. For example, a 4000x3000 image on the target above gives
        // widthRatio ceil(3.70)=4 and heightRatio ceil(3.49)=4, so inSampleSize is 4.
        if (heightRatio > 1 && widthRatio > 1) {
            if (heightRatio > widthRatio) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = widthRatio;
            }
        }
        options.inJustDecodeBounds = false;


        Bitmap bmp;
        in = GJApplication.getContext().getContentResolver().openInputStream(imageFileUri);
        try {
            bmp = BitmapFactory.decodeStream(in, null, options);
        } finally {
            SLStreamUtil.closeQuietly(in);
        }
        if (mIvPortrait != null) {
            if (bmp != null) {
                mIvPortrait.setImageBitmap(bmp);
            }
        }
    }

    //////////loading//////////////////////

    public void showWaitingContainer(int resId) {
        if (mWaitingContainer != null) {
            mWaitingContainer.setVisibility(View.VISIBLE);
        }
        if (mWaitingTxt != null) {
            // A resId of 0 keeps the current loading text.
            if (resId != 0) {
                mWaitingTxt.setText(resId);
            }
        }

        if (mNoDataContainer != null) {
            mNoDataContainer.setVisibility(View.GONE);
        }
        if (mDataContainer != null) {
            mDataContainer.setVisibility(View.GONE);
        }
    }

    public void showNoDataContainer() {
        if (mNoDataContainer != null) {
            mNoDataContainer.setVisibility(View.VISIBLE);
        }
        if (mDataContainer != null) {
            mDataContainer.setVisibility(View.GONE);
        }
        hideWaitingContainer();
    }

    public void hideWaitingContainer() {
        if (mWaitingContainer != null) {
            mWaitingContainer.setVisibility(View.GONE);
        }
    }

    public void initContainer(View root) {
        mNoDataContainer = root.findViewById(R.id.nodata_container);
        mWaitingContainer = root.findViewById(R.id.lay_waiting_container);
        mWaitingTxt = (TextView) root.findViewById(R.id.txt_loading);
        if (mNoDataContainer != null) {
            // Tapping the no-data view retries the load.
            mNoDataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fetchData();
                }
            });
        }
    }
    
    private void showLogoutDialog() {
    	// The dialog is built once and reused on later logout taps.
    	if (logoutDialog == null) {
    		List<DialogItem> items = new ArrayList<DialogItem>();
        	DialogItem item = null;
        	
            item = new DialogItem(R.string.c_my_tab_logout_title, R.layout.c_tel_dialog_top_item);
            item.setClickable(false);
            items.add(item);
            
            items.add(new DialogItem(R.string.c_my_tab_logout_txt, R.layout.c_tel_dialog_bottom_item));


            items.add(new DialogItem(R.string.cancel, R.layout.c_pay_dialog_single_item));
            
            BasePanel.OnSelectedItemListener selectedItemListener = new BasePanel.OnSelectedItemListener() {

				@Override
				public void onSelectedItem(View v, int position, DialogItem item) {
					 SLLog.d(TAG, "posotion:" + position);
		                // The dialog is dismissed before the position is handled, so cancel and
		                // the title row simply close it.
		                logoutDialog.dismiss();
		                
		                switch (position) {
		                case LOGOUT_DIALOG_INDEX:
		                    // Clears the login, unbinds the user from MiPushCollectController,
		                    // then returns ACTIVITY_RESULT_TYPE_LOGOUT to the caller and closes
		                    // the activity.
		                    LoginHelper.getInstance().logout();//退出登录
		                    MiPushCollectController.getInstance().unBindUser();
		                    Intent intent=new Intent();
		                    intent.putExtra(ACTIVITY_RESULT_TYPE,ACTIVITY_RESULT_TYPE_LOGOUT);
		                    getActivity().setResult(Activity.RESULT_OK,intent);
		                    getActivity().finish();
		                    break;
		                default:
		                    break;
		                }
				}
			};
            
			COptionDialog.Builder builder = new COptionDialog.Builder(getActivity(), items);
			logoutDialog = builder.build();
			logoutDialog.setSelectedItemListener(selectedItemListener);
    	}
    	logoutDialog.show();
    }
}
