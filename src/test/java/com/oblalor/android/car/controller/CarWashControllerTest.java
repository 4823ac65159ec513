/*
 * Runs the app's requests made by CarWashController against a local BackendServer. Before every
 * test the server starts on a free port, the app is pointed at it through the ccar.server property
 * and app settings are set up. Each request is given a Result, and the test blocks in await or ok
 * until a callback lands on the main looper. Tests chain requests in order: code, bind and saved
 * login, then car, recharge, order and payment, each step using ids from the ones before.
 */
package com.oblalor.android.car.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.model.CarInfoEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetCarsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyNeedsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetThridpartPayUrlProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeRechargeBalanceProtocol;
import com.oblalor.android.car.controller.model.UserAccountProtocol;
import com.oblalor.android.car.controller.model.UserRegisterProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.model.SLUserPhoneAuth;
import com.oblalor.android.car.libs.carwash.model.UserProtocol;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.model.BaseProtocol;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The app's requests, made through CarWashController, answered by the replacement backend in stubs/backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CarWashControllerTest {
    /**
     * The one controller instance all tests share; only the backend and login state change between
     * requests.
     */
    private final CarWashController controller = CarWashController.getInstance();

    /** Records the callback a request ends in. */
    static class Result<T extends BaseProtocol> implements BaseController.BaseCallBack<T> {
        T protocol;
        Integer errorNo;
        boolean done;

        @Override
        public void onSuccess(T p) {
            protocol = p;
            done = true;
        }

        @Override
        public void onFail(T p, int errorStatus) {
            protocol = p;
            errorNo = errorStatus;
            done = true;
        }

        /** Runs the main looper, where the HTTP client posts its callbacks, until one arrives. */
        Result<T> await() throws InterruptedException {
            // Up to 1000 rounds of idling the main looper, which runs posted callbacks, then
            // sleeping 10 ms so the network thread can progress: about ten seconds before the
            // assertion gives up.
            for (int i = 0; i < 1000 && !done; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertTrue("no answer from the backend", done);
            return this;
        }

        T ok() throws InterruptedException {
            await();
            // Comparing errorNo with null makes a failed request fail the test with the server's
            // error detail in its message.
            assertEquals("failed: " + (protocol == null ? "" : protocol.getErrorDetail()), null, errorNo);
            return protocol;
        }
    }

    @Before
    public void pointAppAtBackend() throws Exception {
        // Port 0 lets the server take any free port; the port it returns is the one put into
        // ccar.server.
        int port = BackendServer.start(0);
        System.setProperty("ccar.server", "http://localhost:" + port);
        Application app = RuntimeEnvironment.getApplication();
        // The context must be set before Config.init and the business settings, which come after
        // it in this order.
        GJApplication.CONTEXT = app;
        com.oblalor.android.car.config.Config.getInstance().init(app);
        SLAppSettings.initBusiness();
    }

    private void requestCode(String phone) throws InterruptedException {
        Result<SLUserPhoneAuth> sent = new Result<>();
        // Asks the backend to send a code to the phone; the backend keeps it, so smsCode(phone)
        // can read it back.
        controller.issueGetAuthCodeOrBind("GetCode", "2", "", phone, null, sent);
        sent.ok();
    }

    private void login(String phone) throws InterruptedException {
        requestCode(phone);
        Result<UserProtocol> user = new Result<>();
        // Binding with the code the backend sent logs the user in; saving the user lets
        // getLoginId() answer in later steps.
        controller.issueBind(phone, BackendServer.smsCode(phone), user);
        LoginHelper.getInstance().saveLoginInfo(user.ok().slUser);
    }

    private void saveCar(String uid, String modelId, String colorId, String number) throws InterruptedException {
        Result<CommonlyUsedCarPlate> saved = new Result<>();
        controller.saveOrUpdateCarInfo(uid, modelId, colorId, number, "null", null, saved);
        saved.ok();
    }

    @Test
    public void loginTakesOnlyTheCodeSentToThePhone() throws Exception {
        Result<UserRegisterProtocol> register = new Result<>();
        controller.requestUserRegister(register);
        assertFalse(register.ok().userId.isEmpty());

        String phone = "13811112222";
        requestCode(phone);
        String code = BackendServer.smsCode(phone);
        // A different four-digit code: "0421" gives 422, padded to "0422", and "9999" wraps to
        // 10000 % 10000 = 0, giving "0000", so it never equals the real code.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);

        Result<UserProtocol> refused = new Result<>();
        controller.issueBind(phone, wrong, refused);
        // await rather than ok, because this bind is meant to fail and leave an error number.
        refused.await();
        assertTrue(refused.errorNo != null);
        assertEquals("验证码错误", refused.protocol.getErrorDetail());

        Result<UserProtocol> accepted = new Result<>();
        controller.issueBind(phone, code, accepted);
        UserProtocol user = accepted.ok();
        assertFalse(user.slUser.loginId.isEmpty());
        assertFalse(user.slUser.token.isEmpty());
        assertEquals(phone, user.slUser.isPhone);
    }

    @Test
    public void savedCarIsListedWithTheNamesOfItsModelAndColour() throws Exception {
        login("13822223333");
        String uid = LoginHelper.getInstance().getLoginId();
        // Model 201 and colour 1 are ids; the list must come back with the backend's names for
        // them.
        saveCar(uid, "201", "1", "京B54321");

        Result<CreativeLifeGetCarsListProtocol> cars = new Result<>();
        controller.getCarsList(uid, cars);
        CarInfoEntity car = cars.ok().list.get(0);
        assertEquals("京B54321", car.carNumber);
        assertEquals("本田", car.carBrandName);
        assertEquals("雅阁", car.carModelName);
        assertEquals("白色", car.carColorName);
        assertEquals("1", car.carCategory);
    }

    @Test
    public void orderPaidFromTheBalanceIsBookedAndCharged() throws Exception {
        login("13833334444");
        String uid = LoginHelper.getInstance().getLoginId();
        saveCar(uid, "301", "3", "京C11111");
        Result<CreativeLifeRechargeBalanceProtocol> gift = new Result<>();
        // The card adds 50 to the balance, enough to pay the order below.
        controller.requestCreativeLifeRechargeBalance("GC50A0001", gift);
        assertEquals("50", gift.ok().totalAmount);

        // Tomorrow, so both bounds of the job time lie in the future whenever the test runs.
        String day = LocalDate.now().plusDays(1).toString();
        Map<String, String> params = new HashMap<>();
        params.put("phone", "13833334444");
        params.put("carNumber", "京C11111");
        params.put("address", "望京SOHO");
        params.put("latlng", "39.9966,116.4872");
        params.put("mapType", "1");
        params.put("jobTime", day + " 14:00," + day + " 16:00,3");
        params.put("washInterior", "0");
        params.put("userId", uid);
        params.put("cityId", "12");
        Result<CNeedsStatus> created = new Result<>();
        controller.createNeedsPost(params, created);
        CNeedsStatus needs = created.ok();
        // The order costs 25, so paying from the balance of 50 should leave 25.
        assertEquals("25", needs.amount);

        Result<CreativeLifeGetMyNeedsListProtocol> before = new Result<>();
        controller.getNeedsListFromServer(uid, 0, 10, before);
        // This user has only the new order, so entry 0 is it: status 0 before paying and 1 after.
        assertEquals(0, before.ok().needsList.get(0).mNeedsStatus);

        Result<CreativeLifeGetThridpartPayUrlProtocol> paid = new Result<>();
        // Paying with "balance" settles the order from the account, with no outside payment page.
        controller.getPayInfoFromServer(uid, needs.order_id, needs.amount, "balance", paid);
        paid.ok();
        Result<CreativeLifeGetMyNeedsListProtocol> after = new Result<>();
        controller.getNeedsListFromServer(uid, 0, 10, after);
        assertEquals(1, after.ok().needsList.get(0).mNeedsStatus);
        Result<UserAccountProtocol> account = new Result<>();
        controller.requestCreativeLifeUserCenter(account);
        assertEquals("25", account.ok().balance);
    }
}
