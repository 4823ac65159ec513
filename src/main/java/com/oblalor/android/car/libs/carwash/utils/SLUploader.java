/*
 * Uploads one local image synchronously as a hand-built multipart/form-data POST and turns the
 * JSON reply into an SLData. simpleUpload writes the part header, streams the file bytes, writes
 * the closing boundary and then reads the whole reply. Transport, HTTP-status and parsing failures
 * leave through newException, which stamps the upload URL and the current time on an
 * SLUploadException. The connection is disconnected in the finally block.
 */
package com.oblalor.android.car.libs.carwash.utils;

import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.exceptions.SLUploadException;
import com.oblalor.android.car.libs.carwash.model.SLData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传：把本地文件以 multipart/form-data（字段 file）同步 POST 到 SLServiceProtocolBasic.UPLOAD_URL。
 * 服务端应答 {"status":0,"errMessage":"","errDetail":"","data":{"url":"相对 NEW_IMAGE_URL 的路径"}}。
 */
public class SLUploader {
    private static final String TAG = "SLUploader";
    private static final String BOUNDARY = "----SLUploaderBoundary";

    /**
     * 在后台线程调用。成功时 errorCode 为 0、mData 为图片路径；服务端报错时 errorCode/errorDetail 为其 status/errDetail；
     * 文件不存在、网络或应答错误时抛出 SLUploadException。
     */
    public static SLData simpleUpload(String localPath) throws SLUploadException {
        File file = new File(localPath);
        if (!file.isFile()) {
            throw new SLUploadException(-1, "file not found: " + localPath);
        }
        String url = SLServiceProtocolBasic.UPLOAD_URL;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            // The part header names the form field "file", carries the local file name and
            // declares image/jpeg. The empty line after it ends the headers.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            // Two dashes after the boundary mark the last part. Closing the stream completes the
            // request body before the response code is read.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();

            // getResponseCode blocks until the status line arrives, bounded by the 15 s connect
            // and 30 s read timeouts.
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw newException(code, "http " + code, url);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            is.close();
            SLLog.d(TAG, "upload " + localPath + ": " + body.toString("UTF-8"));

            JSONObject jo = new JSONObject(body.toString("UTF-8"));
            SLData<String> data = new SLData<String>();
            // optInt gives 0 when status is missing, so such a reply counts as success and must
            // then carry a url.
            data.errorCode = jo.optInt("status");
            data.errorMsg = jo.optString("errMessage");
            data.errorDetail = jo.optString("errDetail");
            JSONObject result = jo.optJSONObject("data");
            // A non-zero status is returned as data rather than thrown, with mData left unset. For
            // status 0, a missing or empty url is raised as an error.
            if (data.errorCode == 0) {
                if (result == null || result.optString("url").length() == 0) {
                    throw newException(-1, "no url in reply", url);
                }
                data.mData = result.optString("url");
            }
            return data;
        } catch (IOException e) {
            // Both catch blocks map the failure to code -1, with the exception text as the
            // message.
            throw newException(-1, String.valueOf(e), url);
        } catch (JSONException e) {
            throw newException(-1, String.valueOf(e), url);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static SLUploadException newException(int code, String message, String url) {
        SLUploadException e = new SLUploadException(code, message);
        e.url = url;
        e.time = System.currentTimeMillis();
        return e;
    }
}
