/*
 * Counts unread notices through the notice cache held by SLDataCore, hashes text with MD5 and
 * decodes image files at reduced size. When getNotifyCount finds no cache, it fills one from the
 * saved notice messages through setCacheBean. setCacheBean creates the cache object if needed and
 * then stores the count.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLNoticeCacheBean;
import com.oblalor.android.car.libs.carwash.model.SLNoticeMessage;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * 通知未读数、MD5 与图片采样解码。
 */
public class SLUtil {

    /**
     * 未读通知数：取通知缓存的计数，还没有时由已保存的通知消息算出。
     */
    public static int getNotifyCount() {
        SLNoticeCacheBean bean = SLDataCore.getInstance().getNoticeBean();
        if (bean == null) {
            SLData<SLNoticeMessage> data = SLDataCore.getNoticeMessages();
            if (data == null || data.mDataList == null) {
                return 0;
            }
            // setCacheBean stores a new cache object when none exists, so the lookup below finds
            // the one it just filled.
            setCacheBean(data.mDataList);
            bean = SLDataCore.getInstance().getNoticeBean();
        }
        return bean.getCount();
    }

    /**
     * 按消息列表中未读（unread == 0）的条数更新通知缓存。
     */
    public static void setCacheBean(List<SLNoticeMessage> messages) {
        int count = 0;
        if (messages != null) {
            for (SLNoticeMessage message : messages) {
                // A null list gives a count of 0, and that 0 is still stored.
                if (message.unread == SLNoticeMessage.MSG_UNREAD) {
                    count++;
                }
            }
        }
        SLNoticeCacheBean bean = SLDataCore.getInstance().getNoticeBean();
        if (bean == null) {
            bean = new SLNoticeCacheBean();
            SLDataCore.getInstance().setNoticeBean(bean);
        }
        bean.setCount(count);
    }

    /**
     * 32 位小写十六进制 MD5。
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff".
                // Two digits for each of the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按目标高宽（px，不大于 0 表示不限）以 2 的幂采样解码图片文件。
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqHeight, int reqWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass only fills outWidth and outHeight, without allocating pixels.
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        if (reqHeight > 0 && reqWidth > 0) {
            // The sample doubles while halving once more still meets both targets. Example: a
            // 4000-wide, 3000-high image with 1000×1000 targets stops at 2, because 3000/4 = 750
            // is below 1000. It then decodes at about 2000×1500.
            while (options.outHeight / (inSampleSize * 2) >= reqHeight
                    && options.outWidth / (inSampleSize * 2) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
