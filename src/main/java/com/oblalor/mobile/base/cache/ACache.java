/*
 * Stores string values in files under one cache directory, each named by the MD5 of its key. There
 * is one shared instance per directory path. put writes an absolute expiry time in milliseconds as
 * the first line, then the value. getAsString reads that first line, deletes the file once the
 * time has passed, and otherwise returns the rest of the file. get locks on the class and both
 * data methods lock on the instance, so threads in one process use one object per directory.
 */
package com.oblalor.mobile.base.cache;

import android.content.Context;

import com.oblalor.mobile.components.mipushcollect.Md5;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * 带有效期的字符串文件缓存：每个 key 一个文件（应用 cache 目录下 ACache/），首行为过期时间（毫秒）。
 */
public class ACache {
    /**
     * Keyed by absolute directory path, so every get that resolves to the same cache directory
     * returns the same object and lock.
     */
    private static final Map<String, ACache> INSTANCES = new HashMap<String, ACache>();
    private final File dir;

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = INSTANCES.get(dir.getAbsolutePath());
        if (cache == null) {
            cache = new ACache(dir);
            INSTANCES.put(dir.getAbsolutePath(), cache);
        }
        return cache;
    }

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    private File file(String key) {
        // Hashing turns any key into a fixed 32-character file name, so keys containing slashes or
        // other characters still map to a plain name.
        return new File(dir, Md5.md5s(key));
    }

    /**
     * 保存 value，saveTimeSeconds 秒后过期。
     */
    public synchronized void put(String key, String value, int saveTimeSeconds) {
        // The 1000L forces long arithmetic so large second counts do not overflow int. Example: 60
        // gives now plus 60000 ms.
        long expire = System.currentTimeMillis() + saveTimeSeconds * 1000L;
        Writer out = null;
        try {
            // 缓存目录可能被系统清理，写入前重建
            dir.mkdirs();
            out = new OutputStreamWriter(new FileOutputStream(file(key)), "UTF-8");
            // The value starts after the first newline, so it may itself contain newlines.
            out.write(expire + "\n" + value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 取未过期的值；没有或已过期（同时删除）时返回 null。
     */
    public synchronized String getAsString(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            // An empty file makes readLine return null and a bad first line is not a number;
            // either case ends in NumberFormatException, and null is returned.
            long expire = Long.parseLong(in.readLine());
            if (System.currentTimeMillis() > expire) {
                // The reader is closed before delete and then set to null, so finally does not
                // close it a second time.
                in.close();
                in = null;
                f.delete();
                return null;
            }
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[4096];
            int len;
            // The rest of the file is read in chunks, so the line breaks inside the value are kept
            // exactly.
            while ((len = in.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NumberFormatException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
