/*
 * Holds one queued HTTP request together with everything the worker threads write back: the raw
 * response, a status code from the NETWORK_STATUS set, a user message and the decoded body in
 * userData. Entries are ordered by priority in the pending queue. The public fields are filled in
 * on worker and completion threads and read by listeners.
 */
package com.oblalor.android.lib.net;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

public class RequestEntry implements Comparable<RequestEntry> {
    
    public static final int DEFAULT_PRIORITY = 100; // 默认优先级
    
    public static final int REQUEST_TYPE_NORMAL = 0; // 普通请求
    public static final int REQUEST_TYPE_USER_REGISTER = 1; // 用户注册
    public static final int REQUEST_TYPE_USER_LOGINOUT = 7; // 用户注销
    
    public static final int NETWORK_STATUS_OK = 0;
    public static final int NETWORK_STATUS_CONNECTION_ERROR = 1;
    public static final int NETWORK_STATUS_SERVER_UNAVAILABLE = 2;
    public static final int NETWORK_STATUS_CONNECTION_TIMEOUT = 3;
    public static final int NETWORK_STATUS_ERROR_WHEN_ENCODING_POST_BODY = -1;
    public static final int NETWORK_STATUS_NOT_MODIFIED = 5;
    public static final int NETWORK_STATUS_UNKNOWN_ERROR = 6;
    
    /* 用户接口提示信息 */
    public static final String NETWORK_MESSAGE_OK = "成功"; 
    public static final String NETWORK_MESSAGE_CONNECTION_ERROR = "网络连接失败，请稍后重试";
    public static final String NETWORK_MESSAGE_SERVER_UNAVAILABLE = "服务器暂时不可用，请稍后重试";
    public static final String NETWORK_MESSAGE_CONNECTION_TIMEOUT = "网络连接超时，请稍后重试";
    public static final String NETWORK_MESSAGE_ERROR_WHEN_ENCODING_POST_BODY = "发送数据编码失败，请稍后重试";
    public static final String NETWORK_MESSAGE_NOT_MODIFIED = "没有新数据";
    public static final String NETWORK_MESSAGE_UNKNOWN_ERROR = "发生未知错误，请稍后重试";

    public int type;
    /**
     * The no-argument constructor leaves this at 0, which sorts ahead of DEFAULT_PRIORITY 100.
     * Entries built that way, SimpleRequest included, are therefore taken before ones made with
     * the two-argument constructor.
     */
    public int priority = 0;    
    public HttpUriRequest request;
    public RequestListener requestListener;
    public Object tag;
    public int responseErrorCode = 0; // http response errorCode
    
    public int statusCode = NETWORK_STATUS_OK;    
    public String statusMessage = "";
    
    public HttpResponse response;
    
    public boolean isResource;
    public Object userData; // response转换成的InputStream
    
    public boolean isImage = false; // 如果为true,会保存在imageLocalPath中
    public String imageLocalPath;
    
    /**
     * Volatile because it is set from the caller's thread while a worker checks it before sending
     * and after each attempt; a canceled entry gets no listener callback.
     */
    public volatile boolean isCanceled = false;
    
    /**
     * Sorts in ascending order, so the lowest number is served first: priority 10 against 100
     * gives -90, which puts the 10 at the head. Priorities must stay far from the int limits for
     * the subtraction to keep its sign.
     */
    public int compareTo(RequestEntry another) {
        return priority - another.priority;
    }
    
    public void setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
    }
    
    public RequestEntry() {
        
    }
    
    public RequestEntry(int type, HttpUriRequest request) {
        this(type, request, DEFAULT_PRIORITY, null);
    }   
    
    public RequestEntry(int type, HttpUriRequest request, int priority, Object userData){
        this.type = type;
        this.request = request;
        this.priority = priority;
        this.userData = userData;
    }
    
    /**
     * Clears only the status, the message and the response; userData, responseErrorCode and
     * isCanceled keep their values.
     */
    public void reset(){
        statusMessage = "";
        statusCode = NETWORK_STATUS_OK;
        response = null;
    }
    
    @Override 
    public String toString() {
        // Needs request to be set, which for a SimpleRequest happens in build() when the entry is
        // issued.
        return request.getURI().toString();
    }
       
}
