/*
 * Lets a fragment get a photo from the camera or the gallery. showPhotoDialog offers both choices,
 * and takePhoto or pickPhoto starts the other app through the fragment. The fragment then forwards
 * onActivityResult here, and this helper hands the listener a Uri, or a Bitmap thumbnail when a
 * camera app returns only that. The camera output path is the only state kept between the start
 * and the result, so it goes through the instance-state bundle.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.oblalor.android.car.libs.carwash.utils.SLFileUtil;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.utils.CPrefs;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.car.widget.CPhotoDialog;

import java.io.File;

/**
 * 拍照或从相册选择照片。结果经由 fragment 的 onActivityResult 转给本类，再交给 PhotoLisener。
 */
public class CPhotoHelper {

    /**
     * Request codes that tell this helper's results apart from the fragment's other requests.
     */
    private static final int REQUEST_CAMERA = 0x1101;
    private static final int REQUEST_GALLERY = 0x1102;

    /** CPhotoDialog rows: 0 title, 1 camera, 2 gallery, 3 cancel. */
    private static final int ITEM_CAMERA = 1;
    private static final int ITEM_GALLERY = 2;

    private static final String KEY_CAMERA_PATH = "c_photo_camera_path";

    private Fragment mFragment;
    private PhotoLisener mPhotoLisener;

    /**
     * Where the camera app writes the photo; kept across a process death while the camera runs.
     */
    private String mCameraPath;

    public CPhotoHelper(Fragment fragment) {
        mFragment = fragment;
    }

    public void setPhotoLisener(PhotoLisener l) {
        mPhotoLisener = l;
    }

    public void showPhotoDialog(Activity activity) {
        CPhotoDialog dialog = new CPhotoDialog(activity);
        dialog.setOnSelectedItemListener(new BasePanel.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View v, int position, DialogItem item) {
                // The other rows, title and cancel, do nothing.
                if (position == ITEM_CAMERA) {
                    takePhoto();
                } else if (position == ITEM_GALLERY) {
                    pickPhoto();
                }
            }
        });
        dialog.show();
    }

    private void takePhoto() {
        // The directory is created first so that the camera app can write the file into it.
        String dir = SLFileUtil.getPathSDCardFirst(mFragment.getActivity(), CPrefs.DIR_IMG);
        SLFileUtil.createDir(dir);
        // A timestamped name, e.g. dir/<millis>.jpg, gives each shot its own file.
        mCameraPath = dir + File.separator + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPath)));
        mFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mFragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Takes every result the fragment receives; only its own requests that ended with RESULT_OK
     * reach the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled request, or a missing listener, drops the result before any file check.
        if (resultCode != Activity.RESULT_OK || mPhotoLisener == null) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // The file is checked because a camera app may report success without writing to
            // EXTRA_OUTPUT.
            if (mCameraPath != null && new File(mCameraPath).exists()) {
                mPhotoLisener.onSelected(Uri.fromFile(new File(mCameraPath)));
            } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // A camera app that ignores EXTRA_OUTPUT returns only a thumbnail.
                mPhotoLisener.onSelected((Bitmap) data.getExtras().get("data"));
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery returns a content Uri in the data; a result without one is ignored.
            if (data != null && data.getData() != null) {
                mPhotoLisener.onSelected(data.getData());
            }
        }
    }

    public void restoreData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Without this, a result that arrives after the process was recreated finds
            // mCameraPath null and falls back to the thumbnail.
            mCameraPath = savedInstanceState.getString(KEY_CAMERA_PATH);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_CAMERA_PATH, mCameraPath);
    }

    /**
     * 照片选择结果
     */
    public interface PhotoLisener {
        void onSelected(String path);

        void onSelected(Uri uri);

        void onSelected(Bitmap bmp);
    }
}
