/*
 * Runs BaseController's HTTP client against a local com.sun.net.httpserver server to check the
 * request format and reply handling. startPeer binds a free port, points ccar.server at it and
 * re-runs initBusiness so that NEW_BASE_URL targets it. The handler records the path, raw query,
 * interface header and body, then answers with the current reply. post sends through
 * getBaseClientWithHeader, wrapping a Result and a ValueProtocol, and pumps the main looper until
 * a callback arrives. The tests cover jsonArgs encoding with its token, the time cache, the
 * no-network cache and a non-zero status.
 */
package com.oblalor.android.car.libs.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.mobile.components.mipushcollect.SignHelper;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The rules every request rests on: signed jsonArgs posts, the caches, and the reply envelope. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseClientTest {
    private HttpServer server;
    /**
     * Must be set before each post; the handler calls reply.getBytes on every request.
     */
    private String reply;
    /**
     * Written on the server thread and read after the callback; the cache tests assert it stays 1
     * to prove no second request was sent.
     */
    private int hits;
    private String path, query, body, interfaceHeader;

    /**
     * An empty default header map means the interface header the server sees was added by the
     * client from the request itself.
     */
    private final BaseController controller = new BaseController() {
        @Override
        protected Map<String, String> getDefaultHeader() {
            return new HashMap<String, String>();
        }
    };

    /** Reads "data.value" of the envelope. */
    static class ValueProtocol extends BaseProtocol {
        String value;

        @Override
        public boolean parseFromJSONProtocol(JSONObject json) {
            JSONObject data = json.optJSONObject("data");
            // Without a data object parsing fails; the non-zero status reply carries none.
            if (data == null) {
                return false;
            }
            value = data.optString("value");
            return true;
        }
    }

    /**
     * errorNo stays null unless onFail ran, which the no-network test relies on; done ends the
     * polling loop in post.
     */
    static class Result implements BaseController.BaseCallBack<ValueProtocol> {
        ValueProtocol protocol;
        Integer errorNo;
        boolean done;

        @Override
        public void onSuccess(ValueProtocol p) {
            protocol = p;
            done = true;
        }

        @Override
        public void onFail(ValueProtocol p, int errorStatus) {
            protocol = p;
            errorNo = errorStatus;
            done = true;
        }
    }

    @Before
    public void startPeer() throws Exception {
        // Port 0 lets the OS pick a free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits++;
            path = ex.getRequestURI().getPath();
            query = ex.getRequestURI().getRawQuery();
            interfaceHeader = ex.getRequestHeaders().getFirst("interface");
            // The whole body is read before the response headers are sent.
            body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, since Chinese
            // characters take several bytes each.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        // Set before initBusiness so the URL fields are rebuilt on this port.
        System.setProperty("ccar.server", "http://127.0.0.1:" + server.getAddress().getPort());
        GJApplication.CONTEXT = RuntimeEnvironment.getApplication();
        SLAppSettings.initBusiness();
    }

    @After
    public void stopPeer() {
        server.stop(0);
    }

    private Result post(BaseRequest request) throws InterruptedException {
        Result result = new Result();
        controller.getBaseClientWithHeader().post(request,
                controller.new AsyncHttpResponseHandlerWrapper(result, new ValueProtocol()));
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds; idling the main looper
        // each round lets callbacks queued on it run.
        for (int i = 0; i < 500 && !result.done; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("no callback", result.done);
        return result;
    }

    @Test
    public void postSendsJsonArgsAsStringsSignedInTheUrl() throws Exception {
        reply = "{\"status\":0,\"errMessage\":\"\",\"errDetail\":\"\",\"data\":{\"value\":\"v1\"}}";
        BaseRequest request = new BaseRequest("CreativeLifeGetCars");
        // An int and a null String; the asserts show both arrive in jsonArgs as strings, "3" and
        // "null".
        request.putPostParams("pageIndex", 3);
        request.putPostParams("name", (String) null);

        Result result = post(request);

        assertEquals("v1", result.protocol.value);
        assertEquals("/api", path);
        assertEquals("CreativeLifeGetCars", interfaceHeader);
        // The body is form-encoded as jsonArgs=<url-encoded JSON>, so the prefix is cut off and
        // the rest decoded.
        String jsonArgs = URLDecoder.decode(body.substring("jsonArgs=".length()), "UTF-8");
        JSONObject args = new JSONObject(jsonArgs);
        assertEquals("3", args.get("pageIndex"));
        assertEquals("null", args.get("name"));
        // The token is recomputed from the base URL, an empty header map and the decoded jsonArgs,
        // and it must be the only query parameter.
        String token = SignHelper.getTokens(SLServiceProtocolBasic.NEW_BASE_URL, new HashMap<String, String>(),
                Collections.singletonMap("jsonArgs", jsonArgs));
        assertEquals("token=" + token, query);
    }

    @Test
    public void timeCacheAnswersARepeatWithoutAskingTheServer() throws Exception {
        reply = "{\"status\":0,\"data\":{\"value\":\"first\"}}";
        BaseRequest first = new BaseRequest("CreativeLifeCityDocketDefine");
        // Both requests use the same interface and a 60 s cache, so the second answer is still
        // "first" and hits stays 1.
        first.setCacheSecond(60);
        assertEquals("first", post(first).protocol.value);

        reply = "{\"status\":0,\"data\":{\"value\":\"second\"}}";
        BaseRequest again = new BaseRequest("CreativeLifeCityDocketDefine");
        again.setCacheSecond(60);
        assertEquals("first", post(again).protocol.value);
        assertEquals(1, hits);
    }

    @Test
    public void withoutNetworkTheLastAnswerComesFromTheCache() throws Exception {
        reply = "{\"status\":0,\"data\":{\"value\":\"online\"}}";
        BaseRequest online = new BaseRequest("CreativeLifeUserCenter");
        online.setCacheWhenNoNet();
        assertEquals("online", post(online).protocol.value);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, code that checks connectivity sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        BaseRequest offline = new BaseRequest("CreativeLifeUserCenter");
        offline.setCacheWhenNoNet();
        Result result = post(offline);
        assertNull(result.errorNo);
        assertEquals("online", result.protocol.value);
        assertEquals(1, hits);
    }

    @Test
    public void nonZeroStatusFailsWithThatStatusAndItsErrorText() throws Exception {
        // Status -2: onFail gets that status, and the protocol still carries both error texts.
        reply = "{\"status\":-2,\"errMessage\":\"not login\",\"errDetail\":\"请先登录\"}";
        Result result = post(new BaseRequest("CreativeLifeGetMyNeedsList"));
        assertEquals(Integer.valueOf(-2), result.errorNo);
        assertEquals("请先登录", result.protocol.getErrorDetail());
        assertEquals("not login", result.protocol.getErrMessage());
    }
}
