package com.oblalor.android.lib.net;

/**
 * 回调在非UI Thread
 *
 */
public interface RequestListener {
    /**
     * {@link ServiceClient#issueRequestEntry(RequestEntry)}发送的请求结束时（无论成功或失败），会回调此方法
     * <p>
     * 本方法很少有必要覆盖，业务逻辑相关尽量放到{@link RequestHandler#onComplete(RequestEntry)}或者{@link RequestHandler#onComplete2(SimpleResponse)}
     * @param entry 服务端返回来的请求结果
     * @see SimpleRequest
     */
    public void onHttpComplete(RequestEntry entry);

}
