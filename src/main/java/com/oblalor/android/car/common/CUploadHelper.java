/*
 * Uploads one file on a background AsyncTask and reports the outcome to an optional
 * UploadListener. While the upload runs, a progress dialog is shown, but only when the activity is
 * a BaseActivity. Any upload failure becomes a null result, and that null is reported as a
 * failure.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.os.AsyncTask;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.libs.carwash.exceptions.SLUploadException;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.libs.carwash.utils.SLUploader;

public class CUploadHelper {
    Activity mActivity;
    UploadListener mUploadListener;

    /**
     * 设置上传监听器
     * @param uploadListener
     */
    public void setUploadListener(UploadListener uploadListener) {
        this.mUploadListener = uploadListener;
    }

    /**
     * @param activity
     */
    public CUploadHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 先判断path是否正确
     * @param path
     */
    public void upload(String path) {
        // Only a null path is rejected here. An empty string still starts an upload.
        if (path != null) {
            doUpload(path);
        } else {
            if (mUploadListener != null) {
                mUploadListener.onFailed("路径不正确");
            }
        }
    }

    /**
     * 根据路径上传文件
     * @param path
     */
    private void doUpload(final String path) {
        SLApolloUtils.execute(false, new AsyncTask<Void, Void, SLData>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if( mActivity instanceof BaseActivity) {
                    ((BaseActivity)mActivity).showProgressDialog(true);
                }
            }

            // 执行
            @Override
            protected SLData doInBackground(Void... params) {
                // SLUploadException is logged and swallowed, so a null SLData is the only failure
                // signal passed to onPostExecute.
                SLData imageInfo = null;
                try {
                    imageInfo = SLUploader.simpleUpload(path);// 执行上传
                } catch (SLUploadException e) {
                    e.printStackTrace();
                }
                return imageInfo;
            }

            @Override
            protected void onPostExecute(SLData imageInfo) {
                //若activity还存在
                if (mActivity != null && mActivity instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) mActivity;
                    activity.dismissProgressDialog();
                }
                // On success the listener gets the SLData itself, typed as Object. On failure it
                // gets a message string.
                if (imageInfo != null ) {
                    if (mUploadListener != null) {
                        mUploadListener.onSuccess(imageInfo);
                    }
                } else {
                    if (mUploadListener != null) {
                        mUploadListener.onFailed("上传失败");
                    }
                }

            }
        }, (Void[]) null);
    }

    /**
     * 上传结果回调
     */
    public interface UploadListener {
        void onSuccess(Object imageInfo);
        void onFailed(Object o);
    }
}
