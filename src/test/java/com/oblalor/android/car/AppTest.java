package com.oblalor.android.car;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.model.SLUserPhoneAuth;
import com.oblalor.android.car.libs.carwash.model.UserProtocol;
import com.oblalor.android.car.libs.controller.BaseController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the job tests: the app runs as Android starts it (the manifest's CApplication, then the activity a test
 * builds), talking to the replacement backend of stubs/backend on a free local port, named by the ccar.server setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    /** The other hosts the app names; the hosts setting (jdk.net.hosts.file, see pom.xml) maps them to this machine. */
    static final String OTHER_HOSTS = "api.map.baidu.com api.cn.rong.io nav.cn.ronghub.com"
            + " push-release.example push-test.example push-web6.example";

    @Before
    public void startServer() throws Exception {
        System.setProperty("ccar.server", "http://localhost:" + BackendServer.start(0));
        SLAppSettings.initBusiness();
        // a loopback address of this JVM's own, so that runs side by side each have their port 80
        for (int i = 0; !BackendServer.hasSecond(); i++) {
            String address = "127.1." + (1 + (int) ((ProcessHandle.current().pid() + i) % 250)) + ".1";
            try {
                BackendServer.alsoListen(address, 80);
            } catch (java.net.BindException taken) {
                continue;
            }
            Files.write(new File(System.getProperty("jdk.net.hosts.file", "target/hosts")).toPath(),
                    ("127.0.0.1 localhost\n" + address + " " + OTHER_HOSTS + "\n").getBytes());
        }
    }

    /** Runs the main looper, where the HTTP client posts its callbacks, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /**
     * Logs a phone in as the login page does (code request, then login with the code the server sent), for jobs that
     * start behind the login. The login job itself is tested through its screens.
     */
    public static void logIn(String phone) throws Exception {
        final Object[] result = new Object[1];
        CarWashController.getInstance().issueGetAuthCodeOrBind("GetCode", "2", "", phone, null,
                new BaseController.BaseCallBack<SLUserPhoneAuth>() {
                    public void onSuccess(SLUserPhoneAuth p) { result[0] = p; }
                    public void onFail(SLUserPhoneAuth p, int errorNo) { result[0] = errorNo; }
                });
        waitFor("code", () -> result[0] != null);
        result[0] = null;
        CarWashController.getInstance().issueBind(phone, BackendServer.smsCode(phone),
                new BaseController.BaseCallBack<UserProtocol>() {
                    public void onSuccess(UserProtocol p) { result[0] = p; }
                    public void onFail(UserProtocol p, int errorNo) { result[0] = errorNo; }
                });
        waitFor("login", () -> result[0] != null);
        assertTrue("login failed: " + result[0], result[0] instanceof UserProtocol);
        LoginHelper.getInstance().saveLoginInfo(((UserProtocol) result[0]).slUser);
    }

    /** Leaves a PNG of what the view shows under target/. */
    public static File screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File("target", name + ".png");
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }
}
