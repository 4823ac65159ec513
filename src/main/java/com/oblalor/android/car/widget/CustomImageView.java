/*
 * Shows one picture inside an inflated PhotoView layout: update takes a bean's url and lets
 * ImageLoader display it at once, while a DownloadThread saves the full file under an MD5-named
 * path in the sl_image directory unless that file already exists. The thread reports back through
 * mHandler on the thread that built the view: what 1 carries progress and what 4 asks updateBitmap
 * to decode the saved file into the view. mBmidPath, imageBean and mShouldDownloadImage are shared
 * between that thread and the download thread, and clearing the flag aborts the copy loop. Tapping
 * the photo or the layout toggles the hosting ImageViewerActivity.
 */
package com.oblalor.android.car.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.activities.ImageViewerActivity;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.model.SLImageBean;
import com.oblalor.android.car.libs.carwash.ui.photoview.PhotoView;
import com.oblalor.android.car.libs.carwash.ui.photoview.PhotoViewAttacher;
import com.oblalor.android.car.libs.carwash.utils.SLFileUtil;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLUtil;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Description: 继承LinearLayout, 内部包含 {@link com.oblalor.android.car.libs.carwash.ui.photoview.PhotoView}
 */
public class CustomImageView extends LinearLayout implements View.OnClickListener {

    protected Context mContext;
    private static final String TAG = "SLImageView";
    /**
     * Once update has run this points at the cache file for the url, and both updateBitmap and the
     * download thread read it.
     */
    private String mBmidPath;// 图片下载路径, 或者本地大图路径.
    ImageView imageView;
    ProgressBar textProgressBar;
    /**
     * Public so callers can see whether a DownloadThread is running; set at the start of run and
     * cleared before run returns.
     */
    public boolean loadPictureRunning = false;
    DownloadThread mDownloadThread;
    /**
     * mShouldDownloadImage is polled once per 2048-byte chunk by the download loop, and clearing
     * it makes the loop delete the partial file and report failure.
     */
    boolean mShouldDownloadImage = true, mImageDownloaded = false;
    /**
     * updateBitmap does nothing while this is 0, so a decode happens only after loadLargeBitmap
     * has set it.
     */
    int mBitmapType = 0;// 0:未加载,1:加载bitmap中
    /**
     * Holds the url string of the last bean passed to update, not a bean; ImageLoader and the
     * downloader both use it.
     */
    String imageBean;
    DisplayImageOptions options;

    public CustomImageView(Context context, SLImageBean curentBean) {
        super(context);
        this.mContext = context;
        // Memory and disk caching with RGB_565 (2 bytes per pixel, no alpha) for the quick
        // display; the downloaded full file is decoded separately.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // Must run here because update and loadLargeBitmap use imageView and textProgressBar
        // without null checks.
        addImageView();
        setOnClickListener(this);
    }

    /**
     * An empty url is only logged. A non-http url naming an existing file is shown right away, and
     * the method still goes on to derive a cache path and start a download, as for a network url.
     */
    public void update(SLImageBean imageBean) {
        SLLog.d(TAG, "update:" + imageBean);
        if (TextUtils.isEmpty(imageBean.url)) {
            SLLog.d(TAG, "TextUtils.isEmpty(bean)." + imageBean);
        } else {
            this.imageBean = imageBean.url;
            if (!imageBean.url.startsWith("http")) {// 非网络图片
                File f = new File(imageBean.url);
                if (f.exists()) {
                    mBmidPath = imageBean.url;
                    loadView(imageBean.url);
                    // Has effect only if mBitmapType is already non-zero from an earlier
                    // loadLargeBitmap on this view.
                    updateBitmap(null);
                }
            }
            this.imageBean = imageBean.url;
            // The cache file is <sl_image dir>/MD5(url), so the same url always maps to the same
            // file and a second update finds it present and skips the download.
            String serialize = SLUtil.MD5(this.imageBean);
            String path = SLFileUtil.getPathSDCardFirst(GJApplication.getContext(), "sl_image");
            SLFileUtil.createDir(path);
            path += File.separator + serialize;
            mBmidPath = path;
            loadLargeBitmap();
        }
    }

    /**
     * Only clears the flag; the running thread sees it at its next chunk, deletes the partial file
     * and ends.
     */
    public void stopDownload() {
        mShouldDownloadImage = false;
    }

    /**
     * Resets both flags before starting the thread so an earlier stopDownload does not abort this
     * load.
     */
    public void loadLargeBitmap() {
        mBitmapType = 1;
        mShouldDownloadImage = true;
        mImageDownloaded = false;
        SLLog.d(TAG, "loadLargeBitmap:");
        textProgressBar.setVisibility(VISIBLE);
        // The url is shown through ImageLoader while the full file downloads; the progress bar
        // stays visible until updateBitmap hides it.
        loadImageView();
        mDownloadThread = new DownloadThread(new WeakReference<CustomImageView>(this));
        mDownloadThread.start();
    }

    /**
     * The path argument is not read; the view shows whatever imageBean holds.
     */
    private void loadView(String path) {
        loadImageView();
    }

    private void addImageView() {
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.sl_imageviewer_png, this);
        imageView = findViewById(R.id.imageview);
        textProgressBar = findViewById(R.id.progress_bar);
        ((PhotoView) imageView).setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                close();
            }
        });
    }

    @Override
    public void onClick(View v) {
        close();
    }

    /**
     * Acts only when the view was built with an ImageViewerActivity as its context; with any other
     * context taps do nothing.
     */
    private void close() {
        if(mContext instanceof ImageViewerActivity){
            ImageViewerActivity activity = (ImageViewerActivity)mContext;
            activity.toggle();
        }
    }

    private void loadImageView() {
        ImageLoader.getInstance()
                .displayImage(imageBean, imageView, options);
    }

    /** 更新大图 */
    public void updateBitmap(final Message msg) {
        // The msg argument is not read. The progress bar is hidden before the file is checked, so
        // a missing file leaves no bar and no new picture.
        SLLog.w(TAG, "updateBitmap." + mBitmapType);
        if (mBitmapType != 0) {
            mImageDownloaded = true;
            textProgressBar.setVisibility(GONE);
            final File file = new File(mBmidPath);
            Bitmap bmp = null;
            if (file.exists()) {
                SLLog.d(TAG, "loadImageview:" + mBmidPath);
                if (imageView != null) {
                    int height = getHeight();
                    int width = getWidth();
                    try {
                        // Passes the view's current height then width; before layout both are 0.
                        bmp = SLUtil.decodeSampledBitmapFromResource(mBmidPath, height, width);
                    } catch (OutOfMemoryError e1) {
                        System.gc();
                        e1.printStackTrace();
                        return;
                    }
                    if (bmp != null) {
                        SLLog.d(TAG,
                            "width：" + bmp.getWidth() + " height:" + bmp.getHeight() + " screenHeight:" + height);
                        try {
                            // A bitmap taller than the view is shown unscaled and centred,
                            // otherwise it is fitted: in a 1000px-tall view a 1500px bitmap gets
                            // CENTER and an 800px one gets FIT_CENTER.
                            if (height < bmp.getHeight()) {
                                imageView.setScaleType(ImageView.ScaleType.CENTER);
                            } else {
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                            imageView.setImageBitmap(bmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SLLog.d(TAG, "bitmap decode failed.");
                        try {
                            // A file that fails to decode is deleted so the next DownloadThread
                            // does not find it and fetches it again.
                            file.delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                SLLog.w(TAG, "file not exist.");
            }
        }
    }

    /**
     * As an inner class it reads mBmidPath, imageBean, mShouldDownloadImage and mHandler of the
     * enclosing view directly; the weak reference only decides whether messages are still posted.
     */
    class DownloadThread extends Thread {

        WeakReference<CustomImageView> akSnapImageView;

        DownloadThread(WeakReference<CustomImageView> akSnapImageView) {
            this.akSnapImageView = akSnapImageView;
        }

        @Override
        public void run() {
            Message msg;
            loadPictureRunning = true;
            SLLog.d(TAG, "DownloadThread: path:" + mBmidPath + " bmid: thumb:" + imageBean);
            File file = new File(mBmidPath);
            // An existing cache file counts as complete: no download, just a what 4 message so
            // updateBitmap decodes it.
            if (file.exists()) {
                msg = Message.obtain();
                msg.what = 4;
                sendMessage(msg);
                loadPictureRunning = false;
            } else {
                boolean result = downloadFile(imageBean, file);
                if (result) {
                    msg = Message.obtain();
                    msg.what = 4;
                    sendMessage(msg);
                } else {
                    // The partial file is removed so a later run does not take it for a complete
                    // download; what 3 has no case in the handler's switch.
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    msg = Message.obtain();
                    msg.what = 3;
                    sendMessage(msg);
                }
                loadPictureRunning = false;
            }
        }

        /**
         * Posts only while the view is still reachable; otherwise it clears mShouldDownloadImage,
         * which stops an ongoing download at its next chunk.
         */
        void sendMessage(Message msg) {
            if (akSnapImageView != null && akSnapImageView.get() != null && mHandler != null) {
                mHandler.sendMessage(msg);
            } else {
                mShouldDownloadImage = false;
            }
        }

        /**
         * Returns true only after a 200 response has been read to the end and the file flushed;
         * another status, an IOException, a stop request or any other exception gives false.
         */
        public boolean downloadFile(String downloadUrl, File saveFilePath) {
            try {
                InputStream is = null;
                FileOutputStream fos = null;
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                if (conn == null) {
                    try {
                        saveFilePath.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SLLog.d(TAG, "no connection.");
                    return false;
                }
                try {
                    // Read timeout 180 s, connect timeout 6 s.
                    conn.setReadTimeout(180 * 1000);
                    conn.setConnectTimeout(6 * 1000);
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setDoInput(true);
                    conn.connect();
                    if (conn.getResponseCode() == 200) {
                        int fileSize = conn.getContentLength();
                        is = new BufferedInputStream(conn.getInputStream());
                        fos = new FileOutputStream(saveFilePath);
                        int count, downFileSize = 0;
                        byte[] buffer = new byte[2048];
                        int percent;
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = fileSize;
                        while ((count = is.read(buffer)) != -1) {
                            // Checked before each chunk is written, so a stop deletes the file
                            // before more of it is written.
                            if (!mShouldDownloadImage) {
                                try {
                                    saveFilePath.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                SLLog.d(TAG, "stop download.");
                                return false;
                            }
                            downFileSize += count;
                            // Computes a half-percentage that is then doubled, so sent values are
                            // even: 1024 of 4096 bytes gives 1024*50.0/4096 = 12.5, truncated to
                            // 12, sent as 24.
                            percent = (int) (downFileSize * 50.0 / fileSize);
                            fos.write(buffer, 0, count);
                            // A fresh Message per chunk, because a sent Message belongs to the
                            // queue and cannot be reused.
                            msg = Message.obtain();
                            msg.what = 1;
                            msg.obj = percent * 2;
                            sendMessage(msg);
                        }
                        fos.flush();
                        fos.close();
                        is.close();
                        SLLog.d(TAG, "下载完成." + fileSize);
                        return true;
                    }
                    // Non-200 responses are only logged; control passes through finally and the
                    // method returns false.
                    SLLog.d(TAG, "code:" + conn.getResponseCode() + " message:" + conn.getResponseMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit, including the returns inside the loop, so the streams
                    // and the connection are released even when the download is stopped.
                    SLStreamUtil.closeQuietly(fos);
                    SLStreamUtil.closeQuietly(is);
                    conn.disconnect();
                }
            } catch (Exception e) {
                SLLog.e(TAG, "downloadFile catch Exception:", e);
            }
            return false;
        }

    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * Looper of the thread constructing the view and may touch the views there.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                int type = msg.what;
                // msg.obj is null for what 3 and 4, which the cast allows; only cases 1 and 2
                // unbox it.
                Integer obj = (Integer) msg.obj;
                switch (type) {
                    case 1:
                        textProgressBar.setProgress(obj);
                        break;
                    case 2:
                        textProgressBar.setMax(obj);
                        break;
                    case 4:
                        updateBitmap(msg);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
