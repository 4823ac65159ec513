/*
 * Singleton that connects the app to the Rong IM service and turns incoming messages into system
 * notifications. connection signs a request with the app secret, a random nonce and a seconds
 * timestamp, posts it to the token endpoint, stores the returned token through RongYunPreference,
 * then reconnects RongIM with it and installs the message listener. Incoming messages become a
 * single replaceable notification unless KeFuFragmentActivity has switched them off. init must run
 * before connection, since the HTTP post uses the context it stores.
 */
package com.oblalor.android.rongyun;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.ccar.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RongYunHelper {
    /**
     * Credentials and the target id start empty and are filled by setOnLineEnvronment from the
     * constructor; nonce and timestamp are overwritten on each connection call.
     */
    private String appKey = "";
    private String nonce = "";
    private String appSecret = "";
    private String timestamp = "";
    private String getTokenUrl = "http://api.cn.rong.io/user/getToken.json";
    private String customerServiceId = "";
    /**
     * The exception subclasses only fix the message passed to RongYunException, which
     * RongConnectCallBack.onFail receives and getErrorMessage returns.
     */
    public class NetWorkException extends RongYunException {
        NetWorkException() {
            super("网络错误");
        }
    }

    public class RongConnectionException extends RongYunException {
        RongConnectionException() {
            super("融云连接服务失败");
        }
    }

    public class ParserException extends RongYunException {
        ParserException() {
            super("数据解析异常");
        }
    }

    public class UserIsNullException extends RongYunException {
        UserIsNullException() {
            super("用户信息无效");
        }
    }

    public interface RongConnectCallBack {
        void onSuccess(String token);

        void onFail(RongYunException e);
    }

    public class RongYunException extends Exception {
        String errorMessage;

        RongYunException(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    /**
     * Created eagerly when the class loads; field initialisers and the instance block run before
     * the constructor body, so the notification manager and the online values are in place once
     * getInstance returns.
     */
    private static RongYunHelper instance = new RongYunHelper();

    private Context context;

    public void setOnLineEnvronment() {
        appKey = "YOUR_ONLINE_APP_KEY";
        appSecret = "YOUR_ONLINE_APP_SECRET";
        customerServiceId = "YOUR_ONLINE_CUSTOMER_SERVICE_ID";
    }

    /**
     * The new values take effect at the next connection or openKeFuPage call, since both read the
     * fields at call time.
     */
    public void setTestEnvironment() {
        appKey = "YOUR_TEST_APP_KEY";
        appSecret = "YOUR_TEST_APP_SECRET";
        customerServiceId = "YOUR_TEST_CUSTOMER_SERVICE_ID";
    }

    public String getCustomerServiceId() {
        return customerServiceId;
    }

    public static RongYunHelper getInstance() {
        return instance;
    }
    private RongYunHelper() {
        setOnLineEnvronment();
    }

    /**
     * Uses the token last stored by connection; before any token has been stored getToken returns
     * the empty default.
     */
    public void reConnect(RongIMClient.ConnectCallback connectCallback) throws Exception{
        RongIM.connect(getToken(), connectCallback);
    }
    public void connection(final String userId, final String name, final String uri, final RongConnectCallBack callback) {
        // The signature is computed from the exact nonce and timestamp sent in the headers.
        timestamp = getTimestamp();
        nonce = getNonce();
        AsyncHttpClient httpClient = new AsyncHttpClient();

        httpClient.addHeader("App-Key", appKey);
        httpClient.addHeader("Nonce", nonce);
        httpClient.addHeader("Timestamp", timestamp);
        httpClient.addHeader("Signature", getSignature(nonce, timestamp));

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("name", name);
        params.put("portraitUri", uri);

        httpClient.post(context, getTokenUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String str = new String(responseBody, "UTF-8");
                    JSONObject object = new JSONObject(str);
                    // optString yields an empty string when the token key is missing, and that
                    // empty token is still stored and used to connect.
                    final String token = object.optString("token");
                    setToken(token);
                    try {
                        // Drops any current session and clears notifications before connecting
                        // with the new token.
                        disconnect();
                        RongIM.connect(token, new RongIMClient.ConnectCallback() {
                            @Override
                            public void onSuccess(String s) {//连接成功就会返回
                                // callback.onSuccess fires only after RongIM reports the
                                // connection, not when the token arrives.
                                callback.onSuccess(token);
                            }

                            @Override
                            public void onError(ErrorCode errorCode) {
                                callback.onFail(new RongConnectionException());
                            }
                        });
                        // The listener is installed right after the connect is started, whatever
                        // its outcome.
                        RongIM.getInstance().setReceiveMessageListener(onReceiveMessageListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onFail(new RongConnectionException());
                    }

                } catch (UnsupportedEncodingException e) {
                    callback.onFail(new ParserException());
                    e.printStackTrace();
                } catch (JSONException e) {
                    callback.onFail(new ParserException());
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    callback.onFail(new ParserException());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any non-success HTTP result or transport error maps to NetWorkException; the
                // status code is not inspected.
                callback.onFail(new NetWorkException());

            }
        });
    }

    public void openKeFuPage(Activity activity) {
         RongIM.getInstance().startCustomerServiceChat(activity, customerServiceId, "在线客服");
    }

    private String getNonce() {
        Random random = new Random();
        // nextInt can be negative, so the nonce may look like "-42".
        return String.valueOf(random.nextInt());
    }

    private String getTimestamp() {
        // Seconds since the epoch by integer division: 12345 ms becomes "12".
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        return timeStamp;
    }

    private String getSignature(String nonce, String timestamp) {

        String originSignature = appSecret + nonce + timestamp;
        // SHA-1 of appSecret, nonce and timestamp concatenated in that order, as lowercase hex.
        return sha1(originSignature);
    }

    private static String sha1(String decript) {
        String en = "";
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("SHA-1");
            // getBytes without an argument uses the platform default charset.
            digest.update(decript.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns signed bytes into 0 to 255, so -1 gives "ff"; values
                // below 16, such as 10 giving "a", get a leading 0, so a 20-byte digest yields 40
                // characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append('0');
                }
                hexString.append(shaHex);
            }
            en = hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return en;
    }

    public void init(Context context) {
        this.context = context;
        RongIM.init(context);
    }

    public void disconnect() {
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().disconnect(true);
        }
        // cancelAll removes every notification this app posted, not only the chat one with id 99.
        cancelNotification();
    }

    private RongYunPreference preference = new RongYunPreference();

    public String getToken() {
        return preference.getToken();
    }

    private void setToken(String token) {
        preference.setToken(token);
    }

    private RongIM.OnReceiveMessageListener onReceiveMessageListener = new RongIM.OnReceiveMessageListener() {
        @Override
        public void onReceived(io.rong.imlib.RongIMClient.Message message, int i) {
            // The flag is read on each message, so toggling it affects only messages arriving
            // afterwards.
            if(isShowNotification) {
                showNotice(message);
            }
        }
    };
    /**
     * One fixed id means each new message replaces the previous notification instead of adding
     * another.
     */
    private int defaultNotificationId = 99;
    private NotificationManager mNotificationManager;

    private void showNotice(final RongIMClient.Message message) {
        Notification mNotification = new Notification();
        mNotification.icon = R.drawable.c_icon;
        mNotification.when = System.currentTimeMillis();
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        // 点击后自动清除
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        Intent it = new Intent();
        Uri uri = Uri.parse("rong://" + "com.oblalor.android.ccar").buildUpon()
                .appendPath("conversation")
                .appendPath("customer_service")
                .appendQueryParameter("targetId", RongYunHelper.getInstance().getCustomerServiceId())
                .appendQueryParameter("push", "true")
                .build();
        it.setData(uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(GJApplication.getContext(), 0, it, 0);

        String largeText = "易洗车客服消息";
        String content = "";
        try {
            // The message content is encoded and read as JSON; if it lacks a content field or
            // fails to parse, the notification text stays empty.
            String str = new String(message.getContent().encode(),"utf-8");
            JSONObject object = new JSONObject(str);
            content = object.optString("content");
        } catch  (JSONException e){
            e.printStackTrace();
        } catch  (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        mNotification.setLatestEventInfo(GJApplication.getContext(), largeText, content, contentIntent);

        mNotificationManager.notify(defaultNotificationId, mNotification);
    }

    private void cancelNotification() {
        mNotificationManager.cancelAll();
    }

    private boolean isShowNotification = true;

    public void setShowNotification(boolean isShow){
        this.isShowNotification = isShow;
    }
    {
        // Runs during construction, so GJApplication.getContext() must already return a context
        // when this class first loads.
        mNotificationManager = (NotificationManager) GJApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
