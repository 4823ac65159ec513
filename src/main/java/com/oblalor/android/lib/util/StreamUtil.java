/*
 * Copies an InputStream either into memory or to a file, using one 4096-byte loop shared by both
 * paths. It can also open a file as a stream.
 */
package com.oblalor.android.lib.util;

import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SLStreamUtil 加上网络层（lib.net）用的流缓冲与文件读写。
 */
public class StreamUtil extends SLStreamUtil {

    /**
     * 把流全部读入内存并关闭原流，返回可 reset() 的 ByteArrayInputStream。
     */
    public static InputStream flushInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(is, out);
        // The source is closed only after a full copy; if copy throws, the stream stays open for
        // the caller.
        is.close();
        return new ByteArrayInputStream(out.toByteArray());
    }

    public static void saveStreamToFile(InputStream is, String path) throws IOException {
        // An existing file at path is overwritten, not appended to. The input stream is not closed
        // here.
        OutputStream out = new FileOutputStream(path);
        try {
            copy(is, out);
        } finally {
            // Closing in finally releases the file handle even when reading or writing fails
            // partway.
            out.close();
        }
    }

    public static InputStream loadStreamFromFile(String path) throws FileNotFoundException {
        return new FileInputStream(path);
    }

    private static void copy(InputStream is, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at end of stream. A short read writes just len bytes, so the last
        // partial buffer is never padded.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
