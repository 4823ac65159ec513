// Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit): the IM service, which is not reachable
// here. Written from the calls of the app's rongyun files.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

/**
 * A plain stand-in that lets the app's chat code run: connect accepts any non-empty token (the
 * connection is known by its token, which also stands as the user id) and rejects an empty one;
 * no IM server is behind it, so no message ever arrives. The customer-service chat opens the app's
 * own conversation screen through the {@code rong://<package>/conversation/customer_service} URI.
 * Messages arrive only through {@link #deliverMessage} (a test's call).
 */
public class RongIM {
    private static RongIM sInstance;

    private final Context context;
    private OnReceiveMessageListener receiveMessageListener;

    public interface OnReceiveMessageListener {
        void onReceived(RongIMClient.Message message, int left);
    }

    private RongIM(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new RongIM(context);
        }
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return sInstance;
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
                    return;
                }
                RCloudContext.getInstance().getRongIMClient().setCurrentUserInfo(new RongIMClient.UserInfo(token));
                callback.onSuccess(token);
            }
        });
    }

    public void disconnect(boolean receivePush) {
        RCloudContext.getInstance().getRongIMClient().setCurrentUserInfo(null);
    }

    public void setReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /** Hands an arriving message to the receive listener, as the IM service would while connected. */
    public void deliverMessage(RongIMClient.Message message) {
        if (receiveMessageListener != null && RCloudContext.getInstance().getRongIMClient().getCurrentUserInfo() != null) {
            receiveMessageListener.onReceived(message, 0);
        }
    }

    public void startCustomerServiceChat(Activity activity, String customerServiceId, String title) {
        Uri uri = Uri.parse("rong://" + activity.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath("customer_service")
                .appendQueryParameter("targetId", customerServiceId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        activity.startActivity(intent);
    }
}
