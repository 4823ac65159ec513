/*
 * Creates folders, deletes files, and picks a base folder: external storage when it is mounted,
 * otherwise the app's internal files folder. It also turns a file or content Uri into a file path,
 * the latter through a MediaStore query run with the application context.
 */
package com.oblalor.android.car.libs.carwash.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.oblalor.android.car.libs.GJApplication;

import java.io.File;
import java.io.IOException;

/**
 * 文件与目录工具。
 */
public class SLFileUtil {

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders.
            dir.mkdirs();
        }
    }

    /**
     * 有 SD 卡时用 SD 卡根目录下的 dirName，否则用应用 files 目录下的 dirName。
     */
    public static String getPathSDCardFirst(Context context, String dirName) {
        File root;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = Environment.getExternalStorageDirectory();
        } else {
            root = context.getFilesDir();
        }
        return root.getPath() + File.separator + dirName;
    }

    /**
     * 删除文件；文件存在但删不掉时抛出 IOException。
     */
    public static void remmoveFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new IOException("can not delete " + path);
        }
    }

    /**
     * file:// 取路径，content:// 从 MediaStore 查出文件路径；查不到时返回 null。
     */
    public static String uriToFilePath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path, so no query is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = GJApplication.getContext().getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first row's DATA column is read; getColumnIndexOrThrow throws if the
                // provider lacks that column, and the exception reaches the caller.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
