/*
 * Shows a share-target dialog and, once the user picks a target, loads the entity's image through
 * the shared ImageLoader and hands the bitmap to ShareController. The picked row position travels
 * from the dialog listener into the image callbacks and then into share, which turns it into a
 * share type. A failed load falls back to the app's bundled icon bitmap, so the share still goes
 * ahead; a cancelled load shares nothing.
 */
package com.oblalor.android.car.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.oblalor.android.car.controller.model.ShareEntity;
import com.oblalor.android.car.model.DialogItem;
import com.oblalor.android.car.view.BasePanel;
import com.oblalor.android.car.widget.CShareDialog;
import com.oblalor.android.ccar.R;
import com.oblalor.mobile.components.share.ShareController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 分享工具类
 *
 */
public class ShareUtils {
    /**
     * A new dialog is built on every call, but it is shown only while the activity is not
     * finishing.
     */
    public static void showSharDialog(final Activity activity, final ShareEntity entity) {
        final CShareDialog shareDialog = new CShareDialog(activity);
        shareDialog.setOnSelectedItemListener(new BasePanel.OnSelectedItemListener() {
            @Override
            public void onSelectedItem(View v, final int position, DialogItem item) {
                // The dialog closes before the image load starts, so the share runs later from the
                // asynchronous loader callback.
                shareDialog.dismiss();
                ImageLoader.getInstance().loadImage(entity.image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Substitutes the bundled icon so that a missing or unreachable image URL
                        // still produces a share.
                        Drawable d = activity.getResources().getDrawable(R.drawable.c_icon);
                        BitmapDrawable bd = (BitmapDrawable) d;
                        Bitmap bm = bd.getBitmap();
                        share(activity, entity, bm, position);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        share(activity, entity, loadedImage, position);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        });
        if (!activity.isFinishing()) shareDialog.show();
    }

    /**
     * Positions 1 to 4 map to share types 1 to 4; any other position, including 0, stays type 0.
     */
    private static void share(Activity activity, ShareEntity entity, Bitmap bitmap, int position) {
        String title = entity.title;
        String content = entity.content;
        String url = entity.linkUrl;
        int type = 0;
        if (position == 1) {
            type = 1;
        } else if (position == 2) {
            type = 2;
        } else if (position == 3) {
            type = 3;
        } else if (position == 4) {
            type = 4;
            // For type 4 the title and link are folded into the body, e.g. title "A", content "B",
            // url "u" gives "A\nB\nu".
            content = title + "\n" + content + "\n" + url;
        }
        ShareController.getInstance().share(type, content, title, url, bitmap, activity);
    }
}
