/*
 * Carries a completion from the request's finishing thread over to the Handler's own thread.
 * onHttpComplete runs on that finishing thread and, if a response class was given, builds and
 * parses a response object there. It then posts a message that handleMessage turns into onComplete
 * or onComplete2. The last entry seen is kept so that retry() can put it back into the
 * ServiceClient queue.
 */
package com.oblalor.android.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把请求结果转发到Handler所在的线程，子类覆盖onComplete()或onComplete2()即可。
 * 
 * 该类中的onHttpComplete()方法不要覆盖，以免写bug.
 * 
 */
public class RequestHandler<T extends SimpleResponse> extends Handler implements RequestListener, Retryable {

    private static final int MSG_HTTP_COMPLETE = 0;
    private static final int MSG_HTTP_COMPLETE2 = 1;

    private Class<T> mResponseClass; // 反序列化成该对象
    
    private RequestEntry mRequestEntry; // 保存该RequestEntry，以便需要的时候可以重新发起请求
    
    public RequestHandler() {
        super();
    }
    
    /**
     * With no response class, every result is delivered through onComplete as the raw entry.
     */
    public RequestHandler(Looper looper) {
        super(looper);
    }
    
    /**
     * Like the no-argument constructor, this binds to the calling thread's Looper, so it has to be
     * created on a thread that has one.
     */
    public RequestHandler(Class<T> responseClass) {
        super();
        mResponseClass = responseClass;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_HTTP_COMPLETE:
            onComplete((RequestEntry)msg.obj);
            break;
            
        case MSG_HTTP_COMPLETE2:
            onComplete2((T) msg.obj);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 该方法一般运行在ServiceClient的io线程
     * 
     * @param entry 服务端返回来的请求结果
     * 需要覆盖{@link #onComplete2(SimpleResponse)}
     * 
     * 不要覆盖此方法，否则无法正确工作
     */
    @Override
    public void onHttpComplete(RequestEntry entry) {
        // Stored before forwarding so that retry() works even when parsing fails and the raw entry
        // goes to onComplete.
        mRequestEntry = entry;
        if (mResponseClass == null) { // forward entry
            Message msg = obtainMessage(MSG_HTTP_COMPLETE, entry);
            sendMessage(msg);
        } else { // forward response
            try {
                // The response class needs an accessible no-argument constructor; if creation or
                // parse() throws, the entry is forwarded to onComplete instead.
                T response = mResponseClass.newInstance();
                response.setRequestEntry(entry);
                response.parse();
                Message msg = obtainMessage(MSG_HTTP_COMPLETE2, response);
                sendMessage(msg);
            } catch (Exception e) {
                sendMessage(obtainMessage(MSG_HTTP_COMPLETE, entry));
            }
        }
    }

    /**    
     * 请求完成时，回调该方法。
     * 
     * 该方法运行在Handler所在的线程
     * 
     * @see RequestHandler#onComplete2(SimpleResponse)
     */
    public void onComplete(RequestEntry entry) {
        
    }
    
    /**
     * 指定了响应类时，请求完成后回调该方法，参数为已解析的响应
     * 
     * @see RequestHandler#onComplete(RequestEntry)
     */
    public void onComplete2(T response) {
        
    }

    /**
     * 重新发起请求
     */
    @Override
    public void retry() {
        // Re-queues the same entry object, so issueRequestEntry rebuilds a SimpleRequest's
        // HttpUriRequest, and the old status fields stay until the worker overwrites them. Nothing
        // happens before the first completion.
        if (mRequestEntry != null) {
            ServiceClient.getInstance().issueRequestEntry(mRequestEntry);
        }
    }    

}
