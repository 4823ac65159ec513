package com.oblalor.android.lib.net;

/**
 * 重新发送请求
 * 
 */
public interface Retryable {
    /**
     * 重新发起请求
     */
    public void retry();

}
