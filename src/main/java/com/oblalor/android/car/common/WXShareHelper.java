/*
 * Builds WeChat SendMessageToWX requests and sends them through an IWXAPI, either from Intent
 * extras or from share data fetched from the server. The share entry point stores the scene and
 * request info, then getShareData shows a progress dialog, records a start time and asks
 * CarWashController for the share info. The callback keeps the dialog up for at least 700 ms.
 * doShare then loads an optional thumbnail with ImageLoader, and doShareWithIcon builds and sends
 * the request. The fields to, mShareInfo and start carry state across these asynchronous steps, so
 * a second share call before the first completes overwrites them.
 */
package com.oblalor.android.car.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.model.CShareInfo;
import com.oblalor.android.jujiabibei.activities.SLActivity;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

public class WXShareHelper {

	public static final String WX_SHARE_TITLE = "title";
	public static final String WX_SHARE_DESC = "desc";
	public static final String WX_SHARE_CONTENT = "content";
	public static final String WX_SHARE_ICON = "icon";
	public static final String WX_SHARE_URL = "share_url";
	public static final int C_SHARE_SERVICE = 2;
	public static final int C_SHARE_ORDER = 1;

	public static final String TAG = "WXShareHelper";
	private IWXAPI api;
	/**
	 * WeChat scene copied into request.scene when sending; stays 0 until share assigns it.
	 */
	private int to = 0;
	Activity mActivity;
	private CShareInfo mShareInfo;

	public WXShareHelper(Activity activity, IWXAPI api) {
		mActivity = activity;
		this.api = api;
	}

	OnShareListener mOnShareListener;

	public void setOnShareListener(OnShareListener onShareListener) {
		this.mOnShareListener = onShareListener;
	}

        /**
         * Returns null when arguments is null. A non-empty content extra yields a text message;
         * otherwise a webpage message is built, whose URL falls back to a fixed download page when
         * the extra is empty.
         */
        public SendMessageToWX.Req buildRequest(Intent arguments) {
            SendMessageToWX.Req request = null;
            if (arguments != null) {
                String mTitle = arguments.getStringExtra(WX_SHARE_TITLE);
                String mDesc = arguments.getStringExtra(WX_SHARE_DESC);
                String mContent = arguments.getStringExtra(WX_SHARE_CONTENT);
                String mUrl = arguments.getStringExtra(WX_SHARE_URL);

                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = "http://xiche.example/down";
                }
                Bitmap bitmap = null;
                // The "data" extra must hold a Bitmap, since it is cast without a type check.
                if (arguments.getExtras() != null && arguments.getExtras().get("data") != null) {
                    bitmap = (Bitmap) arguments.getExtras().get("data");
                }
                if (TextUtils.isEmpty(mContent)) {
                    // The same thumbnail step runs on both branches; it changes nothing when
                    // bitmap is null.
                    request = buildWebRequest(mTitle, mDesc, mUrl);
                    request = buildIconMessage(request, bitmap);
                } else {
                    request = buildTxtRequest(mTitle, mDesc, mContent);
                    request = buildIconMessage(request, bitmap);
                }
            }
            return request;
        }

	public SendMessageToWX.Req buildWebRequest(String title,String desc ,String shareurl) {
		SLLog.e("", "微信分享");
		WXWebpageObject mWXWebpageObject = new WXWebpageObject();
		mWXWebpageObject.webpageUrl = shareurl;
		WXMediaMessage mWXMediaMessage = new WXMediaMessage(mWXWebpageObject);
		mWXMediaMessage.title = title;
		mWXMediaMessage.description = desc;
		return buildMessage(mWXMediaMessage);
	}

	public SendMessageToWX.Req buildTxtRequest(String title,String desc ,String sharestr) {
		SLLog.e("", "微信分享");
		WXTextObject mWXTextObject = new WXTextObject();
		mWXTextObject.text = sharestr;
		WXMediaMessage mWXMediaMessage = new WXMediaMessage(mWXTextObject);
		mWXMediaMessage.title = title;
		mWXMediaMessage.description = desc;
		return buildMessage(mWXMediaMessage);
	}

        /**
         * Wraps the message in a request without a scene; sendRequest sets the scene later.
         */
        public SendMessageToWX.Req buildMessage(WXMediaMessage msg) {
            SendMessageToWX.Req request = new SendMessageToWX.Req();
            // The transaction id is the build time in milliseconds, so two requests built in the
            // same millisecond get the same id.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.message = msg;
            return request;
        }

        /**
         * Mutates the message already inside the request and returns the same request object.
         */
        public SendMessageToWX.Req buildIconMessage(SendMessageToWX.Req request, Bitmap bmp) {
            if (bmp != null) {
                WXMediaMessage msg = request.message;
                msg.setThumbImage(bmp);
            }
            return request;
        }

        /**
         * The request must not be null, because its scene is written before sending.
         */
        public static void sendRequest(int to, SendMessageToWX.Req request, IWXAPI Api) {
            request.scene = to;
            Api.sendReq(request);
        }

	/**
	 * With an image URL the thumbnail loads asynchronously and the request is sent from the loader
	 * callback. Without one, the share is sent at once with no thumbnail.
	 */
	private void doShare(final CShareInfo shareInfo) {
		if (mActivity != null) {
			((SLActivity) mActivity).showProgressDialog(true);
		}
		if (!TextUtils.isEmpty(shareInfo.getImage())) {
			ImageLoader.getInstance().loadImage(shareInfo.getImage(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					// The dialog is dismissed as soon as loading starts, so it does not stay up
					// during the download.
					dismissProgressDialog();
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed image load still sends the share, just without a thumbnail.
					doShareWithIcon(shareInfo, null);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					doShareWithIcon(shareInfo, loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					dismissProgressDialog();
				}
			});
		} else {
			doShareWithIcon(shareInfo, null);
		}
	}

        /**
         * Uses the scene stored by the latest share call.
         */
        private void doShareWithIcon(CShareInfo shareInfo, Bitmap bm) {
            SendMessageToWX.Req request = buildShareRequest(shareInfo, bm);
            sendRequest(to, request, api);
            dismissProgressDialog();
        }

        /**
         * An empty title or content is replaced by a fixed default, and an empty linkUrl by the
         * same download page that buildRequest uses. The info's content becomes the message
         * description.
         */
        public SendMessageToWX.Req buildShareRequest(CShareInfo shareInfo, Bitmap bm){
            SLLog.d(TAG, "doShareWithIcon:" + shareInfo + " bitmap:" + bm);
            SendMessageToWX.Req request = null;
            if (shareInfo != null) {
                String title = shareInfo.getTitle();
                String desc = shareInfo.getContent();
                String content = null;
                if (TextUtils.isEmpty(title)) {
                    title = "示例洗车";
                }
                if (TextUtils.isEmpty(desc)) {
                    desc = "示例洗车";
                }
                String mUrl = shareInfo.linkUrl;
                if (TextUtils.isEmpty(mUrl)) {
                    mUrl = "http://xiche.example/down";
                }

                if (TextUtils.isEmpty(content)) {
                    request = buildWebRequest(title, desc, mUrl);
                    request = buildIconMessage(request, bm);
                } else {
                    request = buildTxtRequest(title, desc, content);
                    request = buildIconMessage(request, bm);
                }
            }
            return request;
        }

	private long start;

	private void getShareData() {
		// Returns without a toast or a listener call when there is no activity or no share info.
		if(mActivity == null || mShareInfo == null){
			return;
		}
		((SLActivity) mActivity).showProgressDialog(true);
		// Read by the callback to work out how long the dialog has been visible.
		start = SystemClock.uptimeMillis();
		CarWashController.getInstance().getShareInfo(mShareInfo.shareType, mShareInfo.activeId, mShareInfo.needsPuid, mShareInfo.userId, callback);
	}

	/**
	 * Shared by every share call. It relies on the start value written by getShareData just before
	 * the request.
	 */
	private BaseController.BaseCallBack<CShareInfo> callback = new BaseController.BaseCallBack<CShareInfo>() {

		@Override
		public void onSuccess(final CShareInfo protocol) {
			long end = SystemClock.uptimeMillis();
			long gap = 700;
			long delayTime = 0;
			// keep the progress dialog visible for at least the gap time
			if (end - start < gap) {
				delayTime = gap - (end - start);
			}
			// If the activity is finishing, nothing further happens and the listener is not told.
			if (mActivity != null && !mActivity.isFinishing()) {
				// The Handler is created on the thread running onSuccess and posts the Runnable to
				// that thread's looper.
				Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              dismissProgressDialog();
							SLData<CShareInfo> slData = protocol.cCShareInfoData;
							// Only a status of 0 with a non-null nested data object counts as
							// success. The nested object, not the protocol itself, is what gets
							// shared.
							if (slData != null && protocol.status == 0 && slData.mData != null) {
								doShare(slData.mData);
							} else {
								getShareDataError();
							}
                          }
                      }, delayTime);
			}
		}

		@Override
		public void onFail(CShareInfo protocol, int status) {
			dismissProgressDialog();
			getShareDataError();
		}
	};

	private void dismissProgressDialog() {
		if (mActivity != null) {
			SLActivity slActivity = (SLActivity) mActivity;
			slActivity.dismissProgressDialog();
		}
	}

	/**
	 * to is the WeChat scene applied to the outgoing request. The server lookup uses shareType,
	 * activeId, needsPuid and userId from cShareOrder.
	 */
	public void share(int to, CShareInfo cShareOrder) {
		this.to = to;
		this.mShareInfo = cShareOrder;
		getShareData();
	}

	/**
	 * Shows a toast first, then notifies the listener if one is set.
	 */
	void getShareDataError() {
		SLNotifyUtil.showToast("获取分享数据失败.");
		if (this.mOnShareListener != null) {
			mOnShareListener.faild();
		}
	}

	public interface OnShareListener {

		public void faild();

		public void success();
	}

}
