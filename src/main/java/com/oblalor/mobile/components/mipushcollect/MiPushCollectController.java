/*
 * Reports push registrations and message launches to a collection server by POSTing signed form
 * parameters. Callers get the single instance, call init to choose the app, and may call setEnv to
 * choose the server, all before any request: getAppId switches on appId, and the base URL comes
 * from the environment. requestCollectPushRegId caches the token, device id and version in static
 * fields, so bindUser and unBindUser can resend the same registration with another user id. Each
 * request builds a parameter map, gets a signature from SignHelper over the URL and parameters,
 * appends it as a sign query parameter, and posts asynchronously, only logging the outcome.
 */
package com.oblalor.mobile.components.mipushcollect;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * DES:小米推送数据上报
 */
public class MiPushCollectController {

    /**
     * Sent as the Platform value in both the registration post and the launch post.
     */
    private static final String PLATFORM = "2";//平台
    private static final String RELEASE_BASE_URL = "http://push-release.example/datashare";
    private static final String TEST_BASE_URL = "http://push-test.example/datashare";
    private static final String WEB6_BASE_URL = "http://push-web6.example/datashare";
    /**
     * Values chosen by getAppId; the two clientC values are equal, so clientC sends "2" in every
     * environment.
     */
    private static final String clientAppIdB = "6";
    private static final String clientAppIdCTest = "2";
    private static final String clientAppIdCOnline = "2";

    // 缓存最近一次注册的参数，供bindUser/unBindUser复用
    private static String sToken;
    private static String sDeviceId;
    private static String sVersion;

    /**
     * Created lazily by getInstance and reused for every later call.
     */
    public static MiPushCollectController instance;
    /**
     * Both default to release, so without a setEnv call every request goes to the release URL.
     */
    private EEnvironment eEnvironment = EEnvironment.RELEASE;
    private AppId appId;
    private String baseUrl = RELEASE_BASE_URL;

    private MiPushCollectController() {
    }

    public static MiPushCollectController getInstance() {
        if (instance == null) {
            instance = new MiPushCollectController();
        }
        return instance;
    }

    /**
     * Maps appId and environment to the AppID post value: clientB gives "6", and clientC gives "2"
     * whatever the environment. init must run first, because a switch on a null appId throws
     * NullPointerException.
     */
    private String getAppId() {
        String retAppId = clientAppIdCTest;
        switch (appId) {
            case clientB:
                retAppId = clientAppIdB;
                break;
            case clientC:
                switch (eEnvironment) {
                    case TEST:
                        retAppId = clientAppIdCTest;
                        break;
                    case WEB6:
                        retAppId = clientAppIdCTest;
                        break;
                    case RELEASE:
                        retAppId = clientAppIdCOnline;
                        break;
                    default:
                        retAppId = clientAppIdCOnline;
                        break;
                }
                break;
        }
        return retAppId;
    }

    public void init(AppId id) {
        appId = id;
    }

    /**
     * Both URLs already carry a query string, and SignHelper folds its pushapi and interface pairs
     * into the signed parameters.
     */
    private String getRegUrl() {
        return baseUrl + "/?pushapi=1&interface=reg";
    }

    private String getLaunchUrl() {
        return baseUrl + "/?pushapi=1&interface=lanuch";
    }


    /**
     * 用户登录后调用该方法，userId为当前用户Id
     */
    public void bindUser(String userId) {
        // Resends the cached registration with the new user id. Before the first
        // requestCollectPushRegId call, the cached token, device id and version are still null.
        requestCollectPushRegId(sToken, sDeviceId, userId, sVersion);
    }

    /**
     * 用户退出登录后调用该方法，userId传-1
     */
    public void unBindUser() {
        // "-1" marks a device with no bound user, the same value that a null or empty userId
        // becomes.
        requestCollectPushRegId(sToken, sDeviceId, "-1", sVersion);
    }

    /**
     * 默认是RELEASE，测试的话需要改
     */
    public void setEnv(EEnvironment env) {
        // Stores the environment, which getAppId also reads, and picks the matching base URL; the
        // default branch falls back to release.
        eEnvironment = env;
        switch (eEnvironment) {
            case TEST:
                baseUrl = TEST_BASE_URL;
                break;
            case RELEASE:
                baseUrl = RELEASE_BASE_URL;
                break;
            case WEB6:
                baseUrl = WEB6_BASE_URL;
                break;
            default:
                baseUrl = RELEASE_BASE_URL;
                break;
        }
    }


    public void requestCollectPushRegId(String token, String deviceId, String userId, String version) {
        // A null or empty userId is sent as "-1".
        String regUserId = userId;
        if (userId == null || userId.equals("")) {
            regUserId = "-1";
        }
        // Cached before the post is sent, so later bind and unbind calls reuse these values even
        // if this request fails.
        sToken = token;
        sDeviceId = deviceId;
        sVersion = version;

        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("AppID", getAppId());
        postParams.put("UserID", regUserId);
        postParams.put("DeviceID", deviceId);
        postParams.put("Token", token);
        postParams.put("Platform", PLATFORM);
        postParams.put("Version", version);

        // The signature covers the post values plus pushapi=1 and interface=reg taken from the URL
        // query; the empty map means there are no separate GET parameters.
        String sign = SignHelper.getTokens(getRegUrl(), new HashMap<String, String>(), postParams);
        String connector;
        // The reg URL already contains "?", so sign is joined with "&", giving
        // .../?pushapi=1&interface=reg&sign=<value>.
        if (getRegUrl().contains("?")) {
            connector = "&";
        } else {
            connector = "?";
        }
        String regUrl = getRegUrl() + connector + "sign=" + sign;


        // A new client is made for each call. The post runs asynchronously, so this method returns
        // before any response arrives.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams postParam = new RequestParams();
        for (String key : postParams.keySet()) {
            postParam.add(key, postParams.get(key));
        }
        client.post(regUrl, postParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String res = null;
                try {
                    res = new String(bytes, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(MiPushCollectController.class.getSimpleName(), "reg request success, result: " + res);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // The failure body can be null. new String then throws NullPointerException, which
                // the broad catch absorbs, so null is logged.
                String res = null;
                try {
                    res = new String(bytes, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.d(MiPushCollectController.class.getSimpleName(), "reg request fail, result: " + res);
            }
        });
    }

    /**
     * Reports that push message msgId was opened. It is signed the same way as a registration and
     * does not use the cached registration fields.
     */
    public void requestCollectPushLaunch(String msgId) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("ID", msgId);
        postParams.put("Platform", PLATFORM);

        String sign = SignHelper.getTokens(getLaunchUrl(), new HashMap<String, String>(), postParams);
        String connector;
        if (getLaunchUrl().contains("?")) {
            connector = "&";
        } else {
            connector = "?";
        }
        String url = getLaunchUrl() + connector + "sign=" + sign;


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams postParam = new RequestParams();
        for (String key : postParams.keySet()) {
            postParam.add(key, postParams.get(key));
        }
        // Only success or failure is logged; the response body is ignored.
        client.post(url, postParam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d(MiPushCollectController.class.getSimpleName(), "launch success");

            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                Log.d(MiPushCollectController.class.getSimpleName(), "launch fail");

            }
        });
    }

    /**
     * Selected through setEnv; it picks the base URL and, for clientC, the branch taken in
     * getAppId.
     */
    public enum EEnvironment {
        TEST, WEB6, RELEASE
    }

    public enum AppId {
        clientB, clientC
    }
}
