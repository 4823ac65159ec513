/*
 * Sends shared content to a WeChat chat, WeChat Moments, Weibo or the SMS composer through one
 * process-wide instance. Callers must call initContext before registerApp, because registerApp
 * builds both SDK handles from mContext. registerApp must also run before share for the WeChat and
 * Weibo types, which use those handles. share sends a webpage message when both title and url are
 * given, and plain text otherwise. Results reach callers only through notifyListener or
 * notifyListeners, which this class exposes but never calls itself.
 */
package com.oblalor.mobile.components.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareController {
    /**
     * Values for share's shareType; any other value makes share do nothing.
     */
    public static final int TYPE_WX_SESSION = 1;
    public static final int TYPE_WX_TIMELINE = 2;
    public static final int TYPE_SINA = 3;
    public static final int TYPE_SMS = 4;


    public interface IShareListener {
        /**
         * Codes passed as ack to onShareResult.
         */
        int ERROR_OK = 1;
        int ERROR_CANCEL = 2;
        int ERROR_FAIL = 3;

        void onShareResult(int ack);
    }

    private static ShareController sInstance;
    private IWeiboShareAPI mWeiboShareAPI;
    private IWXAPI mWXShareAPI;
    /**
     * The single listener used by notifyListener. setListener replaces it, and setting null
     * silences it.
     */
    private IShareListener mListener;
    /**
     * Kept apart from mListener. A listener that is both set and added is called by each notify
     * method.
     */
    private List<IShareListener> mListeners = new ArrayList<IShareListener>();
    /**
     * Held for the life of the singleton and used by registerApp to create the SDK handles.
     */
    private Context mContext;

    private ShareController() {
    }


    public static ShareController getInstance() {
        if (sInstance == null) {
            sInstance = new ShareController();
        }
        return sInstance;
    }


    /**
     * 传递context向该引用，用于注册分享api。
     */
    public void initContext(Context c) {
        mContext = c;
    }

    /**
     * 请确保在设置打开activity中调用该方法完成注册
     */
    public void registerApp(String appIdWx, String appIdSina) {
        // 创建微博分享接口实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appIdSina);
        // 注册第三方应用到微博客户端中
        // NOTE：请务必提前注册，即界面初始化的时候或是应用程序初始化时，进行注册
        mWeiboShareAPI.registerApp();

        // Until this runs, mWXShareAPI is null, so unRegisterApp and the WeChat branches of share
        // would throw.
        mWXShareAPI = WXAPIFactory.createWXAPI(mContext, appIdWx, false);
        mWXShareAPI.registerApp(appIdWx);
    }

    public void unRegisterApp() {
        // Unregisters from WeChat only; the Weibo handle is left as it is.
        mWXShareAPI.unregisterApp();
    }

    public IWeiboShareAPI getWeiboShareAPI() {
        return mWeiboShareAPI;
    }

    public IWXAPI getWXShareAPI() {
        return mWXShareAPI;
    }


    /**
     * 只用一个回调的，请设置listener
     */
    public void notifyListener(int error) {
        if (mListener != null) {
            mListener.onShareResult(error);
        }
    }

    /**
     * 多个aciton 的，请add listener
     */
    public void notifyListeners(int error) {
        // Iterates the live list, so adding or removing a listener from inside onShareResult can
        // throw ConcurrentModificationException.
        for (IShareListener l : mListeners) {
            l.onShareResult(error);
        }
    }

    public void setListener(IShareListener l) {
        mListener = l;
    }

    /**
     * 添加listener
     */
    public void addListener(IShareListener l) {
        // Duplicates are kept, so a listener added twice is called twice; each removeListener call
        // drops one occurrence.
        mListeners.add(l);
    }

    /**
     * 移除listener
     */
    public void removeListener(IShareListener l) {
        mListeners.remove(l);
    }


    /**
     * 分享方法
     *
     * @param shareType 4种，其中TYPE_SMS没用到网络
     * @param title     微信和sina分享网页时需要（与url一起），否则纯文本
     */
    public void share(int shareType, String msg, String title, String url, Bitmap b, Activity activity) {
        switch (shareType) {
            case TYPE_WX_SESSION:
            case TYPE_WX_TIMELINE:
                // When WeChat is not installed, nothing is sent and no listener is told.
                if (mWXShareAPI.isWXAppInstalled()) {
                    int wxType = SendMessageToWX.Req.WXSceneSession;
                    if (shareType == TYPE_WX_TIMELINE) {
                        wxType = SendMessageToWX.Req.WXSceneTimeline;
                    }
                    WXMediaMessage wxMsg = null;
                    // With a title and url, a webpage card is sent with msg as the description and
                    // b as the thumbnail. If either is null, msg goes as plain text and b is
                    // ignored.
                    if (title != null && url != null) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        wxMsg = new WXMediaMessage(webpage);
                        wxMsg.title = title;
                        wxMsg.description = msg;
                        wxMsg.setThumbImage(b);
                    } else {
                        WXTextObject textObj = new WXTextObject();
                        textObj.text = msg;
                        wxMsg = new WXMediaMessage(textObj);
                        wxMsg.mediaObject = textObj;
                        wxMsg.description = msg;
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds serves as the transaction id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = wxMsg;
                    req.scene = wxType;
                    mWXShareAPI.sendReq(req);
                }
                break;
            case TYPE_SINA:
                // When the Weibo client is missing, nothing is sent. The activity is passed to the
                // SDK, which presents the share from it.
                if (mWeiboShareAPI.isWeiboAppInstalled()) {
                    WeiboMultiMessage sinaMsg = null;
                    // 1. 初始化微博的分享消息
                    if (title != null && url != null) {
                        sinaMsg = new WeiboMultiMessage();
                        WebpageObject mediaObject = new WebpageObject();
                        mediaObject.identify = Utility.generateGUID();
                        mediaObject.title = title;
                        mediaObject.description = msg;
                        // 设置缩略图
                        mediaObject.setThumbImage(b);
                        mediaObject.actionUrl = url;
                        mediaObject.defaultText = msg;
                        sinaMsg.mediaObject = mediaObject;
                    } else {
                        sinaMsg = new WeiboMultiMessage();
                        TextObject textObj = new TextObject();
                        textObj.text = msg;
                        sinaMsg.textObject = textObj;
                    }

                    // 2. 初始化从第三方到微博的消息请求
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // 用transaction唯一标识一个请求
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = sinaMsg;
                    mWeiboShareAPI.sendRequest(activity, request);
                }
                break;

            case TYPE_SMS:
                String url1 = msg;
                // "smsto:" with no number opens the SMS composer with msg prefilled. activity must
                // be non-null, and title, url and b are ignored.
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", url1);
                activity.startActivity(intent);
                break;
        }
    }
}
