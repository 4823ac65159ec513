/*
 * Stand-in for the device camera (the back camera's preview stream that a QR scanner reads).
 * There is no camera here: every "preview frame" is the still image whose file path is in the
 * system property ccar.camera.image. Without that setting, or when the file is not an image, the
 * camera delivers no frames and the scanner keeps waiting.
 */
package com.oblalor.android.car.qrcode.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CameraManager {

    public static final String FRAME_PROPERTY = "ccar.camera.image";

    /** About the pace of a preview stream. */
    private static final long FRAME_INTERVAL = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private boolean mPreviewing;

    public CameraManager(Context context) {
    }

    public void startPreview() {
        mPreviewing = true;
    }

    public void stopPreview() {
        mPreviewing = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * One-shot, like a preview callback: the next frame goes to target as message what, with the
     * frame Bitmap in obj.
     */
    public void requestPreviewFrame(final Handler target, final int what) {
        String path = System.getProperty(FRAME_PROPERTY);
        if (!mPreviewing || path == null) {
            return;
        }
        final Bitmap frame;
        try {
            byte[] image = Files.readAllBytes(Paths.get(path));
            frame = BitmapFactory.decodeByteArray(image, 0, image.length);
        } catch (IOException e) {
            return;
        }
        if (frame == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPreviewing) {
                    target.obtainMessage(what, frame).sendToTarget();
                }
            }
        }, FRAME_INTERVAL);
    }
}
