/*
 * Runs a process-wide request queue served by a fixed pool of worker threads. issueRequestEntry
 * builds SimpleRequest entries, adds them to a priority-sorted list and wakes the workers. Each
 * ThreadSend takes the head entry under the ServiceClient monitor, sends it with its own
 * DefaultHttpClient, sorts the outcome and hands the entry to onRequestFinished or
 * onRequestFailed. Those start a short-lived thread that decodes the body into userData, sets the
 * status message and calls the entry's RequestListener. The pending list is guarded by the
 * instance monitor, and destory stops the workers through mRunning.
 */
package com.oblalor.android.lib.net;

import android.content.Context;
import android.os.SystemClock;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.lib.util.NetworkUtil;
import com.oblalor.android.lib.util.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/*
 * 管理网络请求的类
 * 主要作用是：
 * 　１．管理网络请求队列。
 * 　２．错误重连，返回值处理
 */
public class ServiceClient {

    private static final String TAG = "ServiceClient";
    /**
     * Each ServiceClient starts this many ThreadSend threads in its constructor, and each thread
     * holds its own HTTP client and connection pool.
     */
    private static final int WORKER_THREAD_NUM = 12;
    private static boolean traceVerbose = true;

    private static ServiceClient sInstance;
    /* 作为暂停与结束发送线程的标志 */
    private boolean mRunning = true;
    private ThreadSend[] mWorkerThreads = new ThreadSend[WORKER_THREAD_NUM];;
    /* 存储所有未处理的Request */
    private ArrayList<RequestEntry> mPendingRequests = new ArrayList<RequestEntry>();
    int reserved = 1;

    /**
     * Creates a fresh instance, with twelve new worker threads, on first use and whenever the
     * previous one was stopped with destory. Entries still pending in a stopped instance are not
     * moved over.
     */
    public static synchronized ServiceClient getInstance() {
        if (sInstance == null || sInstance.isRunning() == false) {
            sInstance = new ServiceClient();
        }
        return sInstance;
    }

    /**
     * Each call gives a separate client with its own thread-safe connection manager: a 35 s read
     * timeout, a 12 s connect timeout and 8192-byte socket buffers. Redirects are not followed, so
     * a 3xx reaches the worker as a non-200 status; plain http uses port 80 and https port 443.
     */
    private static DefaultHttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        // Turn off stale checking.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        // Timeout for data reading.
        int soTimeout = 35 * 1000;
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        // Timeout for connect
        int connTimeout = 12 * 1000;
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);

        // Register standard protocols.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));

        ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
        NetworkUtil.setupNetwork(GJApplication.getContext(), httpClient);

        return httpClient;
    }

    /**
     * Worker threads start here, so every construction, including each one getInstance makes, adds
     * twelve running threads.
     */
    public ServiceClient() {

        /* 开启发送线程 */
        for (int i = 0; i < WORKER_THREAD_NUM; i++) {
            mWorkerThreads[i] = new ThreadSend();
            mWorkerThreads[i].start();
        }
    }

    /*
     * 接口函数，将要发送的请求添加到等待队列中
     */
    synchronized public void issueRequestEntry(RequestEntry entry) {
        if (entry instanceof SimpleRequest) { // 根据Request的字段生成（Post 或者
                                              // get）请求
            SimpleRequest sr = (SimpleRequest) entry;
            // Runs on every issue, retries included, so the HttpUriRequest always reflects the
            // request's current params and headers.
            sr.build();
        }

        mPendingRequests.add(entry);
        // 重新排序
        Collections.sort(mPendingRequests);
        // 加入了新的request后，通知一下。发送线程收到后会重新检查一下队列中是否有新
        // 的Request
        notifyAll();
    }

    /**
     * Workers read mRunning at the top of each loop, so a busy worker finishes its current entry
     * first, and an idle one stops once its three-second wait times out. Clearing sInstance makes
     * the next getInstance start a new pool.
     */
    synchronized public void destory() {
        mRunning = false;
        sInstance = null;
    }

    synchronized public boolean isRunning() {
        return mRunning;
    }

    /*
     * 具体发送HTTP请求的线程
     */
    class ThreadSend extends Thread {
        private DefaultHttpClient httpClient;
        ThreadSafeClientConnManager ccm = null;
        /**
         * The entry being sent and the two uptime stamps taken around execute are per thread and
         * are read by the completion methods below.
         */
        private RequestEntry mRequestEntry;
        private long mConnectionStartTime;
        private long mResponseGotTime;

        @Override
        public void run() {

            while (mRunning == true) {
                // Cleared on each pass, so a wait that ends with no work leaves null and the loop
                // simply goes round again.
                mRequestEntry = null;
                try {
                    // 检查队列，获得第一个request
                    synchronized (ServiceClient.this) {
                        // Taking the head under the same monitor as issueRequestEntry hands each
                        // entry to exactly one worker. The timed wait also lets an idle worker
                        // re-check mRunning every three seconds.
                        if (mPendingRequests.size() > 0) {
                            mRequestEntry = mPendingRequests.remove(0);
                        } else {
                            // 如果没有，等待
                            ServiceClient.this.wait(3 * 1000);
                        }
                    }
                } catch (Exception e) {
                }

                // 如果没有Request，返回并继续等待
                if (mRequestEntry == null || mRequestEntry.isCanceled == true) {
                    // A canceled entry is dropped here without any listener call.
                    continue;
                }

                // If there is no instance of DefaultHttpClient, create one.
                if (httpClient == null) {
                    // Created lazily, so a thread that never gets work never builds a client.
                    httpClient = createHttpClient();
                }

                // 第一次请求即计为一次尝试
                int tryCount = 1;
                // tryCount starts at 1 and maxRetryCount is 1, so after an IOException the test 1
                // < 1 is false and the entry goes straight to onRequestFailed. With maxRetryCount
                // 3, the same error would be attempted up to three times.
                int maxRetryCount = 1;
                boolean needRetry = true;
                boolean needDestoryConnection = false;

                // 在maxRetryCount次尝试内获取response
                while (needRetry) {
                    // Cleared at the start of each attempt; only the IOException branch sets it
                    // again, so every other outcome ends the loop after one pass.
                    needRetry = false;
                    boolean handled = false;

                    /*
                     * All of the communication is in this try block. Let try
                     * {} handle all IOExceptions.
                     */
                    try {

                        // These uptime stamps bracket the blocking execute call, and they are
                        // copied into final locals before any completion thread starts.
                        mConnectionStartTime = SystemClock.uptimeMillis();
                        // 用Http Client 发送这个request.
                        // 该函数是阻塞的，如果连接失败，会抛异常，在catch中处理
                        mRequestEntry.response = httpClient
                                .execute(mRequestEntry.request);
                        mResponseGotTime = SystemClock.uptimeMillis();

                        // Any non-200 status, 304 included, is stored in responseErrorCode and
                        // treated as unhandled with no retry, so it goes to onRequestFailed. A 304
                        // also marks the client for replacement, while other codes such as 500 map
                        // to NETWORK_STATUS_SERVER_UNAVAILABLE.
                        if (mRequestEntry.response.getStatusLine()
                                .getStatusCode() != 200) {
                            mRequestEntry.responseErrorCode = mRequestEntry.response.getStatusLine().getStatusCode();
                            if (mRequestEntry.response.getStatusLine().getStatusCode() == 304) {
                                mRequestEntry.statusCode = RequestEntry.NETWORK_STATUS_NOT_MODIFIED;
                                needDestoryConnection = true;
                            } else {
                                mRequestEntry.statusCode = RequestEntry.NETWORK_STATUS_SERVER_UNAVAILABLE;
                            }

                            handled = false;
                            if (mRequestEntry.type == RequestEntry.REQUEST_TYPE_USER_REGISTER) {
                                needRetry = false;
                            }
                        } else {

                            // / http请求成功
                            needRetry = false;
                            // Only a 200 sets handled, and handled is the one path to
                            // onRequestFinished.
                            handled = true;
                        }

                    } catch (IOException e) {
                        /* Handling IO Exception */
                        mRequestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                        // IOException covers refused connections and socket timeouts during
                        // execute. It is the only outcome that asks for another attempt, and it
                        // also replaces this thread's client.
                        needRetry = true;
                        needDestoryConnection = true;

                    } catch (Exception e) {

                        // Any other exception is reported as a connection error, with no retry,
                        // and the client is kept.
                        mRequestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                        needRetry = false;
                        needDestoryConnection = false;

                    }

                    if (needDestoryConnection == true) {
                        // Reset before the swap so the flag cannot carry into the next attempt.
                        needDestoryConnection = false;

                        // 从当前ThreadPool中移除该client，并重新new一个
                        if (httpClient != null) {
                            // Closing the idle connections of this thread's client leaves bodies
                            // still being read intact; the new client starts with an empty pool.
                            httpClient.getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
                            httpClient = createHttpClient();
                        }
                    }

                    // Checked after each attempt: a canceled entry has its body consumed so the
                    // connection goes back to the pool, and the loop is left without calling the
                    // listener.
                    if (mRequestEntry.isCanceled == true) {
                        try {
                            if (mRequestEntry.response != null
                                    && mRequestEntry.response.getEntity() != null) {
                                mRequestEntry.response.getEntity().consumeContent();
                            }
                        } catch (Exception e) {
                        }
                        break;
                    }

                    // 需要重试？
                    if (handled == false) {
                        if (needRetry) {
                            if (tryCount < maxRetryCount) {
                                tryCount++;
                            } else {
                                needRetry = false;
                                // / 重试次数已用完
                                onRequestFailed(mRequestEntry);
                            }
                        } else {
                            // 连接失败
                            onRequestFailed(mRequestEntry);
                        }

                    } else {
                        // 连接成功
                        onRequestFinished(mRequestEntry);
                    }
                }
            }

            // Reached only after mRunning turns false; shutting the manager down closes every
            // connection this worker opened.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
        }

        private void onRequestFailed(final RequestEntry requestEntry) {
            // The stamps are copied because this worker overwrites the fields on its next request
            // while the spawned thread may still be running.
            final long connectionStartTime = mConnectionStartTime;
            final long responseGotTime = mResponseGotTime;
            // A new thread per completion keeps the worker free to take its next entry, and the
            // listener is called from this thread, not from the worker.
            new Thread() {
                @Override
                public void run() {
                    // Turns the status code into the user message; codes with no branch here keep
                    // whatever statusMessage already holds.
                    if (requestEntry.statusCode == RequestEntry.NETWORK_STATUS_CONNECTION_ERROR) {
                        requestEntry.statusMessage = RequestEntry.NETWORK_MESSAGE_CONNECTION_ERROR;
                    } else if (requestEntry.statusCode == RequestEntry.NETWORK_STATUS_SERVER_UNAVAILABLE) {
                        requestEntry.statusMessage = RequestEntry.NETWORK_MESSAGE_SERVER_UNAVAILABLE;
                        long first = responseGotTime - connectionStartTime;
                        long second = SystemClock.uptimeMillis()
                                - connectionStartTime;
                    } else if (requestEntry.statusCode == RequestEntry.NETWORK_STATUS_CONNECTION_TIMEOUT) {
                        requestEntry.statusMessage = RequestEntry.NETWORK_MESSAGE_SERVER_UNAVAILABLE;
                    } else if (requestEntry.statusCode == RequestEntry.NETWORK_STATUS_NOT_MODIFIED) {
                        requestEntry.statusMessage = RequestEntry.NETWORK_MESSAGE_NOT_MODIFIED;
                        long first = responseGotTime - connectionStartTime;
                        long second = SystemClock.uptimeMillis()
                                - connectionStartTime;
                    }

                    // 结束的时候，释放资源（主要是，必须关闭该请求返回的Stream, 避免网络泄漏）
                    try {
                        // Even on failure, any response body is read. It is decompressed when the
                        // first Content-Encoding header is exactly gzip and copied through
                        // StreamUtil.flushInputStream into userData so the listener can still read
                        // it. The entity is then consumed to free the connection. Errors here are
                        // swallowed, so the listener is still called.
                        if (requestEntry != null
                                && requestEntry.response != null
                                && requestEntry.response.getEntity() != null) {

                            InputStream is = requestEntry.response
                                    .getEntity().getContent();
                            Header[] headers = requestEntry.response
                                    .getHeaders("Content-Encoding");
                            if (headers != null
                                    && headers.length > 0
                                    && requestEntry.response.getHeaders(
                                            "Content-Encoding")[0]
                                            .getValue().equals("gzip")) {
                                if (is != null) {
                                    is = new GZIPInputStream(is);
                                }
                            }

                            if (is != null) {
                                is = StreamUtil.flushInputStream(is);
                            }

                            requestEntry.userData = is;
                            requestEntry.response.getEntity().consumeContent();
                        }
                    } catch (Exception e) {
                    }

                    if (requestEntry.requestListener != null) {
                        requestEntry.requestListener.onHttpComplete(requestEntry);
                    }

                }
            }.start();
        }

        private void onRequestFinished(final RequestEntry requestEntry) {
            // With no response there is nothing to read, so the entry goes down the failure path
            // as a connection error.
            if (requestEntry.response == null) {
                requestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                onRequestFailed(requestEntry);
            } else if (requestEntry.response.getStatusLine().getStatusCode() == 200) {
                requestEntry.statusCode = RequestEntry.NETWORK_STATUS_OK;
                final long connectionStartTime = mConnectionStartTime;
                final long responseGotTime = mResponseGotTime;
                // The body is read on a separate thread so the worker can take its next entry
                // while a large download is still in progress.
                new Thread() {

                    @Override
                    public void run() {
                        long first = responseGotTime - connectionStartTime;

                        try {
                            InputStream is = requestEntry.response.getEntity()
                                    .getContent();
                            Header[] headers = requestEntry.response
                                    .getHeaders("Content-Encoding");
                            // Only the first Content-Encoding header is checked, and only the
                            // exact value gzip turns on decompression; other encodings reach
                            // userData as sent.
                            if (headers != null
                                    && headers.length > 0
                                    && requestEntry.response
                                            .getHeaders("Content-Encoding")[0]
                                            .getValue().equals("gzip")) {
                                if (is != null) {
                                    is = new GZIPInputStream(is);
                                }
                            }

                            // Unless the entry is a resource, the body is copied through
                            // StreamUtil.flushInputStream before delivery. A resource entry gets
                            // the live entity stream, which the consumeContent after the listener
                            // drains, so that stream is only usable until the listener returns.
                            if (!requestEntry.isResource) {
                                is = StreamUtil.flushInputStream(is);
                                long second = SystemClock.uptimeMillis()
                                        - connectionStartTime;
                                long length = is.available();
                            }

                            // Image entries are written to imageLocalPath and userData is not set,
                            // so it keeps the value given at construction.
                            if (requestEntry.isImage) { // 如果是图片
                                StreamUtil.saveStreamToFile(is,
                                        requestEntry.imageLocalPath);
                            } else {
                                requestEntry.userData = is;
                            }
                        } catch (SocketTimeoutException ex) {
                            // A failure while reading switches the entry to the failure path,
                            // which calls the listener itself; the return stops a second callback
                            // here.
                            requestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_TIMEOUT;
                            onRequestFailed(requestEntry);
                            return;
                        } catch (IllegalStateException e) {
                            requestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                            onRequestFailed(requestEntry);
                            return;
                        } catch (IOException e) {
                            requestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                            onRequestFailed(requestEntry);
                            return;
                        } catch (Exception e) {
                            requestEntry.statusCode = RequestEntry.NETWORK_STATUS_CONNECTION_ERROR;
                            onRequestFailed(requestEntry);
                            return;
                        }

                        // Called before the entity is consumed, so the delivered stream is still
                        // open during the callback.
                        if (requestEntry.requestListener != null) {
                            requestEntry.requestListener
                                    .onHttpComplete(requestEntry);
                        }

                        try {
                            if (requestEntry != null
                                    && requestEntry.response != null) {
                                requestEntry.response.getEntity()
                                        .consumeContent();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            } else {
                // Maps any other status the same way the worker does: 304 to
                // NETWORK_STATUS_NOT_MODIFIED, and anything else to server unavailable.
                if (requestEntry.response.getStatusLine().getStatusCode() == 304) {
                    requestEntry.statusCode = RequestEntry.NETWORK_STATUS_NOT_MODIFIED;
                } else {
                    requestEntry.statusCode = RequestEntry.NETWORK_STATUS_SERVER_UNAVAILABLE;
                }
                onRequestFailed(requestEntry);
            }
        }

        /**
         * 无采样
         */
        private int getUploadDataLength(RequestEntry requestEntry) {
            // 获取post上传的数据大小
            int uploadDataLen = 0;
            // Returns 0 for non-POST requests or when reading the body throws, and -1 when the
            // body stream does not support mark. Otherwise it returns the byte count that
            // available() reports on a content stream.
            if (requestEntry.request instanceof HttpPost) {
                HttpPost httppost = (HttpPost) requestEntry.request;
                try {
                    if (httppost.getEntity() != null
                            && httppost.getEntity().getContent() != null
                            && httppost.getEntity().getContent()
                                    .markSupported()) {
                        uploadDataLen = httppost.getEntity().getContent()
                                .available();
                    } else {
                        uploadDataLen = -1;
                    }
                } catch (Exception e) {
                }
            }

            return uploadDataLen;
        }
    }

    /**
     * An OutOfMemoryError is recorded in the uncaught_exception preferences with the current time,
     * using commit so it is written before the process is killed. Any other throwable is wrapped
     * in a RuntimeException and thrown again from a Runnable handed to
     * GJApplication.runOnUiThread.
     */
    public void uncaughtException(Thread thread, final Throwable throwable) {
        final Context context = GJApplication.getContext();
        if (throwable instanceof OutOfMemoryError) {
            context.getSharedPreferences("uncaught_exception", 0)
                    .edit()
                    .putBoolean("OutOfMemoryError", true)
                    .putLong("ExceptionTime", System.currentTimeMillis())
                    .commit();
            android.os.Process.killProcess(android.os.Process.myPid());
        } else {
            ((GJApplication)context).runOnUiThread(new Runnable() {
                public void run() {
                    throw new RuntimeException(throwable);
                }
            });
        }
    }

}
