/*
 * Reads streams into text, writes and reads Java-serialized objects in files, and closes streams.
 * The text readers decode UTF-8. Both serialization methods log their failures instead of
 * throwing. serializeObject writes one object per file, and deserializeObject reads that object
 * back.
 */
package com.oblalor.android.car.libs.carwash.utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * 流与对象序列化工具。
 */
public class SLStreamUtil {

    /**
     * 读出流的全部内容（UTF-8）；出错时返回 null。流不关闭，ByteArrayInputStream 之后仍可 reset()。
     */
    public static String getStringFromInputStream(InputStream is) {
        if (is == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Bytes are collected first and decoded once. A multi-byte UTF-8 character split
            // across two 4096-byte reads is therefore still decoded correctly.
            return out.toString("UTF-8");
        } catch (IOException e) {
            SLLog.e("SLStreamUtil", "getStringFromInputStream", e);
            return null;
        }
    }

    /**
     * 按行读出流（UTF-8），读完关闭流。
     */
    public static ArrayList<String> loadStringLinesFromStream(InputStream is) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        // A read error propagates to the caller, but only after the finally block has closed the
        // reader and, with it, the stream.
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    /**
     * 从文件读出序列化的对象；文件不存在或读失败时返回 null。
     */
    public static Object deserializeObject(String path) {
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            // Any failure becomes null after a warning: a missing file, an unknown class or a
            // corrupt stream. Callers cannot tell these cases apart.
            SLLog.w("SLStreamUtil", "deserializeObject " + path + ": " + e);
            return null;
        } finally {
            // Closing the ObjectInputStream also closes the file stream under it. The file stream
            // is closed directly only when the object stream was never built, for example when
            // reading its header failed.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            } else if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 把对象序列化写入文件；失败只记日志。
     */
    public static void serializeObject(Object obj, String path) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(path));
            out.writeObject(obj);
        } catch (IOException e) {
            SLLog.e("SLStreamUtil", "serializeObject " + path, e);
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
     * 关闭流；null 不处理，关闭出错只打印。
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
