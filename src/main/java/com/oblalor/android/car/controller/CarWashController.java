/*
 * Builds and sends the car-wash app's backend requests through one shared controller. Each public
 * method creates a BaseRequest named after a server action and adds POST parameters. It then pairs
 * a fresh response protocol object with the caller's BaseCallBack in an
 * AsyncHttpResponseHandlerWrapper and posts it through getBaseClientWithHeader, so results reach
 * the caller only through the callback and no method returns data. Common request headers come
 * from the getDefaultHeader override, which mixes Config values, the last located city, the device
 * UUID, the login token and the device IMEI. Some methods read the signed-in user's id from
 * LoginHelper at call time, while others take it from the caller. A few requests fall back to
 * cache when there is no network, and a few post without JSON or to the separate login or push
 * URLs.
 */
package com.oblalor.android.car.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.config.Config;
import com.oblalor.android.car.controller.model.AccountInfoProtocol;
import com.oblalor.android.car.controller.model.CheckVersionProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeBalanceAccountDetailProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeBuyCardsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeCancelOrderProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeCategoryIndexProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeCheckVersionProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeCityDocketDefineProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeConsumeCardsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeConsumeMyCardsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeDeleteNeedsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeExchangeSpecialNewProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeExchangeSpecialProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessIntroductionProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessPromotionListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetCarsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetCarsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetConsumeCardDetailProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetDepositTypeProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetEmployeeLatlngProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetInviteRecordsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyAwardListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyInviteCodeProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyNeedsListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetMyTaskListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetOpenCityListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetOrderPriceInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionDetailProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetSalesPromotionListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetShareInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetThridpartPayUrlProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetWaitCommentNeedsNumProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeNeedsHistoryRecordsProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeNewTaskRemindProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeOperationHelpProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeReceiveAwardProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeRechargeBalanceProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeRedPackageListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSaveCommentProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSetNeedsCalendarProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeShareTaskGetShareInfoProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeShareTaskSetShareResultProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeSpecialListProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeVirtualAwardRechargeProtocol;
import com.oblalor.android.car.controller.model.SearchCityByLocationProtocol;
import com.oblalor.android.car.controller.model.UserAccountProtocol;
import com.oblalor.android.car.controller.model.UserRegisterProtocol;
import com.oblalor.android.car.controller.model.WeatherProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLServiceProtocolBasic;
import com.oblalor.android.car.libs.carwash.cache.SLDataCore;
import com.oblalor.android.car.libs.carwash.model.NoticeMessageProtocol;
import com.oblalor.android.car.libs.carwash.model.SLModeData;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.model.SLUserPhoneAuth;
import com.oblalor.android.car.libs.carwash.model.UserProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNetworkUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.BaseRequest;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.model.CCheckLatlng;
import com.oblalor.android.car.model.CColor;
import com.oblalor.android.car.model.CNeedsStatus;
import com.oblalor.android.car.model.CShareInfo;
import com.oblalor.android.car.model.CommonlyUsedCarPlate;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 车辆洗车部分请求接口的controller
 */
public class CarWashController extends BaseController {
    /**
     * Created eagerly during class initialization, so it exists before any caller asks for it.
     * Together with the private constructor, this is the only instance the class itself creates.
     */
    public static CarWashController instance = new CarWashController();

    /**
     * 轮播类型，1 是banner图，2是活动信息
     */
    public static String PARAMS_CATEGORY_BANNER = "1";
    public static String PARAMS_CATEGORY_ACTIVITY = "2";

    /**
     * Hands back the eagerly built instance. Because the object is created during class
     * initialization, no locking or lazy check is needed here.
     */
    public static CarWashController getInstance() {
        return instance;
    }

    /**
     * Private so other code cannot create extra controllers and must go through getInstance.
     */
    private CarWashController() {
    }

    /**
     * Asks LoginHelper for the login id on every call instead of caching it, so each request
     * carries whoever is logged in at the moment it is built. What it yields for a logged-out user
     * is whatever LoginHelper returns, and that value is put into the request unchanged.
     */
    private String getUserId() {
        return LoginHelper.getInstance().getLoginId();
    }

    /**
     * Builds the header map attached to requests sent by this controller. Six headers are always
     * present: customerId, clientAgent, versionId, model, cityId and contentformat. Up to five
     * more are added only when non-empty: userId, Token, agency, clientTest and imei. For example,
     * a logged-out device with no agency or test flag but a readable IMEI gets 6 + userId + imei =
     * 8 headers.
     */
    @Override
    protected Map<String, String> getDefaultHeader() {
        // A new map is built on each call, so changes a caller makes to one returned map do not
        // leak into later requests.
        Map<String, String> requestHeaders = new HashMap<String, String>();

        // These four Config values are put without checks; HashMap accepts null values, so a
        // missing setting becomes a null entry rather than an exception here.
        requestHeaders.put("customerId", Config.getInstance().getCustomerId());
        requestHeaders.put("clientAgent", Config.getInstance().getClientAgent());
        requestHeaders.put("versionId", Config.getInstance().getVersionId());
        requestHeaders.put("model", Config.getInstance().getModel());

        SLTranslateLocationHelper locationHelper = SLTranslateLocationHelper.getInstance();
        // Concatenating with an empty string turns whatever getLastCityId returns into its text
        // form, for example 12 becomes "12".
        requestHeaders.put("cityId", "" + locationHelper.getLastCityId());
        requestHeaders.put("contentformat", "json2");

        //客户端id,非登录用户也有
        String userId1 = SLDataCore.getUUID(GJApplication.getContext());
        // The header is named userId but carries the per-device UUID from SLDataCore, not the
        // login id. It is skipped when the UUID is null or has length zero.
        if ((userId1 != null) && (userId1.length() > 0)) {
            requestHeaders.put("userId", userId1);
        }

        // 个人接口Token
        String token = LoginHelper.getInstance().getToken();
        // The Token header is only present when LoginHelper holds a non-empty token, so signed-out
        // requests go without it.
        if ((token != null) && (token.length() > 0)) {
            requestHeaders.put("Token", token);
        }

        // 代理商代码
        String agency = Config.getInstance().getAgency();
        // Left out entirely when no agency code is configured, instead of being sent as an empty
        // value.
        if ((agency != null) && (agency.length() > 0)) {
            requestHeaders.put("agency", agency);
        }

        //是否测试
        String clientTest = Config.getInstance().getClientTest();
        // Same presence rule as agency: the clientTest header appears only when Config returns a
        // non-empty string.
        if (clientTest != null && clientTest.length() > 0) {
            requestHeaders.put("clientTest", clientTest);
        }

        //设备唯一码,也是请求header里的参数，需要手动加进去
        String imei = getDeviceImei();
        // TextUtils.isEmpty covers both null and "", so a device whose id cannot be read adds no
        // imei header.
        if (!TextUtils.isEmpty(imei)) {
            requestHeaders.put("imei", imei);
        }
        return requestHeaders;
    }

    /**
     * Returns the telephony device id, or null when the TELEPHONY_SERVICE lookup yields no
     * manager. getDeviceId itself can also return null on devices without one, and
     * getDefaultHeader handles both cases by omitting the header.
     */
    public String getDeviceImei() {
        String deviceId = null;
        TelephonyManager tm = (TelephonyManager) GJApplication.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null != tm) {
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }

    /**
     * 我的红包列表
     */
    public void requestCreativeLifeRedPackageList(int pageNum, int pageSize, BaseCallBack<CreativeLifeRedPackageListProtocol> callBack) {
        // Paged list: page_index and page_size are passed through as given, and the user id is
        // always taken from the current login.
        BaseRequest request = new BaseRequest("CreativeLifeRedPackageList");
        request.putPostParams("page_index", pageNum);
        request.putPostParams("page_size", pageSize);
        request.putPostParams("user_id", getUserId());
        CreativeLifeRedPackageListProtocol protocol = new CreativeLifeRedPackageListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 请求个人中心数据接口(余额+红包数量)
     */
    public void requestCreativeLifeUserCenter(BaseCallBack<UserAccountProtocol> callBack) {
        // Uses the same CreativeLifeUserCenter action as getOrSetUserCenter, but fixes act to
        // getUserAccount and parses the reply into UserAccountProtocol. Unlike that method, it
        // asks for the cached reply on every call, not just for one act.
        BaseRequest request = new BaseRequest("CreativeLifeUserCenter");
        request.setCacheWhenNoNet();//请求失败时，取缓存
        request.putPostParams("act", "getUserAccount");
        request.putPostParams("user_id", getUserId());
        UserAccountProtocol protocol = new UserAccountProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取优惠码列表
     *
     * @param productCode 服务产品 如果不为空则取对应的优惠码
     */
    public void requestCreativeLifeSpecialList(String productCode,
                                               BaseCallBack<CreativeLifeSpecialListProtocol> callBack) {
        // productCode is optional. When it is null or empty, no tc_product_code is sent and the
        // server receives only the user id.
        BaseRequest request = new BaseRequest("CreativeLifeSpecialList");
        request.putPostParams("user_id", getUserId());
        if (!TextUtils.isEmpty(productCode)) {
            request.putPostParams("tc_product_code", productCode);
        }
        CreativeLifeSpecialListProtocol protocol = new CreativeLifeSpecialListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 兑换优惠码  新版本
     */
    public void requestCreativeLifeExchangeSpecial(String special_code,
                                                   BaseCallBack<CreativeLifeExchangeSpecialProtocol> callBack) {
        // Posts to the CreativeLifeExchangeSpecialNew action, which
        // getCreativeLifeExchangeSpecialNew also uses. This variant sends only the code and user
        // id and parses into CreativeLifeExchangeSpecialProtocol instead.
        BaseRequest request = new BaseRequest("CreativeLifeExchangeSpecialNew");
        request.putPostParams("special_code", special_code);
        request.putPostParams("user_id", getUserId());
        CreativeLifeExchangeSpecialProtocol protocol = new CreativeLifeExchangeSpecialProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取促销活动详情接口
     */
    public void requestCreativeLifeGetSalesPromotionDetail(String productCode, String businessCode, BaseCallBack<CreativeLifeGetSalesPromotionDetailProtocol> callBack) {
        // Each filter is added only when non-empty. If both are empty, the request carries no POST
        // parameters and relies on headers alone.
        BaseRequest request = new BaseRequest("CreativeLifeGetSalesPromotionDetail");
        if (!TextUtils.isEmpty(productCode)) {
            request.putPostParams("productCode", productCode);
        }
        if (!TextUtils.isEmpty(businessCode)) {
            request.putPostParams("businessCode", businessCode);
        }
        CreativeLifeGetSalesPromotionDetailProtocol protocol = new CreativeLifeGetSalesPromotionDetailProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取充值面值接口
     */
    public void requestCreativeLifeGetDepositType(BaseCallBack<CreativeLifeGetDepositTypeProtocol> callBack) {
        BaseRequest request = new BaseRequest("CreativeLifeGetDepositType");
        // This action's key is camel-case userId, while several others use user_id. Each key must
        // match its action exactly, so they cannot be unified.
        request.putPostParams("userId", getUserId());
        CreativeLifeGetDepositTypeProtocol protocol = new CreativeLifeGetDepositTypeProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 充值接口(兑换优惠码)
     */
    public void requestCreativeLifeRechargeBalance(String specialCode,
                                                   BaseCallBack<CreativeLifeRechargeBalanceProtocol> callBack) {
        // Card-code top-up. It shares the action name with the three-argument overload and differs
        // only by way "2" plus cardCode. Java picks the overload by argument count: one String
        // selects this one, two Strings select the payment variant.
        BaseRequest request = new BaseRequest("CreativeLifeRechargeBalance");
        request.putPostParams("userId", getUserId());
        request.putPostParams("way", "2");
        request.putPostParams("cardCode", specialCode);
        CreativeLifeRechargeBalanceProtocol protocol = new CreativeLifeRechargeBalanceProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 充值接口
     */
    public void requestCreativeLifeRechargeBalance(String puid, String payType,
                                                   BaseCallBack<CreativeLifeRechargeBalanceProtocol> callBack) {
        // Payment top-up variant: way "1" with the caller's puid and payType, instead of a card
        // code.
        BaseRequest request = new BaseRequest("CreativeLifeRechargeBalance");
        request.putPostParams("userId", getUserId());
        request.putPostParams("way", "1");
        request.putPostParams("puid", puid);
        request.putPostParams("payType", payType);
        CreativeLifeRechargeBalanceProtocol protocol = new CreativeLifeRechargeBalanceProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 余额明细接口
     */
    public void requestCreativeLifeBalanceAccountDetail(int pageNum, int pageSize,
                                                        BaseCallBack<CreativeLifeBalanceAccountDetailProtocol> callBack) {
        // Paged by page_index and page_size, with the user id always from the current login rather
        // than a parameter.
        BaseRequest request = new BaseRequest("CreativeLifeBalanceAccountDetail");
        request.putPostParams("user_id", getUserId());
        request.putPostParams("page_index", pageNum);
        request.putPostParams("page_size", pageSize);
        CreativeLifeBalanceAccountDetailProtocol protocol = new CreativeLifeBalanceAccountDetailProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取开放城市列表接口
     */
    public void requestCreativeLifeGetOpenCityList(BaseCallBack<CreativeLifeGetOpenCityListProtocol> callBack) {
        // Sends no POST parameters, so the reply depends only on the default headers such as
        // cityId.
        BaseRequest request = new BaseRequest("CreativeLifeGetOpenCityList");
        CreativeLifeGetOpenCityListProtocol protocol = new CreativeLifeGetOpenCityListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 前台接口 获取工作人员实时位置和电话
     *
     * @param employeeId employee_puid	string
     * @param userId     user_id	string
     */
    public void requestCreativeLifeGetEmployeeLatlng(String employeeId, String userId, BaseCallBack<CreativeLifeGetEmployeeLatlngProtocol> callBack) {
        // Both ids come from the caller; this method does not fall back to the logged-in user's
        // id.
        BaseRequest request = new BaseRequest("CreativeLifeGetEmployeeLatlng");
        request.putPostParams("employee_puid", employeeId);
        request.putPostParams("user_id", userId);
        CreativeLifeGetEmployeeLatlngProtocol protocol = new CreativeLifeGetEmployeeLatlngProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 前台接口  获取工单在“已有人接单”或“正在服务”状态的详情
     *
     * @param userId  我的用户编号
     * @param needsId 工单编号
     */
    public void requestCreativeLifeGetNeedsOrderStatusDetailByEmployeeStart(String userId, String needsId, BaseCallBack<CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol> callBack) {
        // Shares the CreativeLifeGetNeedsOrderStatusDetail action with
        // requestCreativeLifeGetNeedsOrderStatusDetailByWaitingForPay. The differences are that
        // userId is supplied by the caller here and that the reply is parsed into a different
        // protocol class.
        BaseRequest request = new BaseRequest("CreativeLifeGetNeedsOrderStatusDetail");
        request.putPostParams("userId", userId);
        request.putPostParams("needsPuid", needsId);
        CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol protocol = new CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 发布需求 选择洗车日历
     *
     * @param publishType
     * @param latlng      不为空时才提交 latlng 和 mapType
     * @param mapType
     */
    public void requestCreativeLifeSetNeedsCalendar(int publishType, String latlng, int mapType,
                                                    BaseCallBack<CreativeLifeSetNeedsCalendarProtocol> callBack) {
        // tplType is always sent. latlng and mapType are added together only when latlng is
        // non-empty, so mapType is ignored whenever latlng is null or "".
        BaseRequest request = new BaseRequest("CreativeLifeSetNeedsCalendar");
        request.putPostParams("tplType", publishType);
        if (!TextUtils.isEmpty(latlng)) {
            request.putPostParams("latlng", latlng);
            request.putPostParams("mapType", mapType);
        }
        CreativeLifeSetNeedsCalendarProtocol protocol = new CreativeLifeSetNeedsCalendarProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 新任务提醒
     */
    public void requestCreativeLifeNewTaskRemind(int version, BaseCallBack<CreativeLifeNewTaskRemindProtocol> callBack) {
        // The caller's version number is sent as is, next to the current login id.
        BaseRequest request = new BaseRequest("CreativeLifeNewTaskRemind");
        request.putPostParams("userId", getUserId());
        request.putPostParams("version", version);
        CreativeLifeNewTaskRemindProtocol protocol = new CreativeLifeNewTaskRemindProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 工单等待支付之获取工单详情
     */
    public void requestCreativeLifeGetNeedsOrderStatusDetailByWaitingForPay(String needsPuid, BaseCallBack<CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol> callBack) {
        // Same server action as the ByEmployeeStart variant, but the user id comes from the login.
        // The reply fills CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol.
        BaseRequest request = new BaseRequest("CreativeLifeGetNeedsOrderStatusDetail");
        request.putPostParams("userId", getUserId());
        request.putPostParams("needsPuid", needsPuid);
        CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol protocol = new CreativeLifeGetNeedsOrderStatusDetailByWaitingForPayProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 列表任务列表
     *
     * @param pageNum
     * @param pageSize
     * @param callBack
     */
    public void requestCreativeLifeGetMyTaskList(int pageNum, int pageSize, BaseCallBack<CreativeLifeGetMyTaskListProtocol> callBack) {
        // Paged request that falls back to cached data when there is no network, so an offline
        // list may be stale.
        BaseRequest request = new BaseRequest("CreativeLifeGetMyTaskList");
        request.setCacheWhenNoNet();
        request.putPostParams("userId", getUserId());
        request.putPostParams("pageIndex", pageNum);
        request.putPostParams("pageSize", pageSize);
        CreativeLifeGetMyTaskListProtocol protocol = new CreativeLifeGetMyTaskListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 领取奖励
     *
     * @param userTaskPuid 任务user_puid
     * @param callBack
     */
    public void requestCreativeLifeReceiveAward(String userTaskPuid, BaseCallBack<CreativeLifeReceiveAwardProtocol> callBack) {
        // Sends the task's userTaskPuid together with the logged-in user's id.
        BaseRequest request = new BaseRequest("CreativeLifeReceiveAward");
        request.putPostParams("userId", getUserId());
        request.putPostParams("userTaskPuid", userTaskPuid);
        CreativeLifeReceiveAwardProtocol protocol = new CreativeLifeReceiveAwardProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 分享任务之获取分享内容
     * act   str  getShareInfo
     *
     * @param taskPuid 任务user_puid
     * @param callBack
     */
    public void requestCreativeLifeShareTaskGetShareInfo(String taskPuid, BaseCallBack<CreativeLifeShareTaskGetShareInfoProtocol> callBack) {
        // The CreativeLifeShareTask action is multiplexed by act. This call uses getShareInfo, and
        // requestCreativeLifeShareTaskSetShareResult uses setShareResult on the same action.
        BaseRequest request = new BaseRequest("CreativeLifeShareTask");
        request.putPostParams("act", "getShareInfo");
        request.putPostParams("userId", getUserId());
        request.putPostParams("taskPuid", taskPuid);
        CreativeLifeShareTaskGetShareInfoProtocol protocol = new CreativeLifeShareTaskGetShareInfoProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 分享任务之分享结果
     * act   str  setShareResult
     *
     * @param taskPuid    任务user_puid
     * @param shareResult 分享结果
     * @param callBack
     */
    public void requestCreativeLifeShareTaskSetShareResult(String taskPuid, int shareResult, BaseCallBack<CreativeLifeShareTaskSetShareResultProtocol> callBack) {
        // Same action as the get-share-info call, with act set to setShareResult and the caller's
        // integer shareResult added.
        BaseRequest request = new BaseRequest("CreativeLifeShareTask");
        request.putPostParams("act", "setShareResult");
        request.putPostParams("userId", getUserId());
        request.putPostParams("taskPuid", taskPuid);
        request.putPostParams("shareResult", shareResult);
        CreativeLifeShareTaskSetShareResultProtocol protocol = new CreativeLifeShareTaskSetShareResultProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 邀请记录列表接口
     */
    public void requestCreativeLifeGetInviteRecords(int pageNum, int pageSize, BaseCallBack<CreativeLifeGetInviteRecordsProtocol> callBack) {
        // Paged invite history using the snake_case page_index and page_size keys.
        BaseRequest request = new BaseRequest("CreativeLifeGetInviteRecords");
        request.putPostParams("user_id", getUserId());
        request.putPostParams("page_index", pageNum);
        request.putPostParams("page_size", pageSize);
        CreativeLifeGetInviteRecordsProtocol protocol = new CreativeLifeGetInviteRecordsProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 任务玩成后 充值虚拟奖品至余额
     */
    public void requestCreativeLifeVirtualAwardRecharge(String userTaskPuid,
                                                        BaseCallBack<CreativeLifeVirtualAwardRechargeProtocol> callBack) {
        // Passes the task's userTaskPuid with the current login id. The same pair of keys is used
        // by requestCreativeLifeReceiveAward.
        BaseRequest request = new BaseRequest("CreativeLifeVirtualAwardRecharge");
        request.putPostParams("userId", getUserId());
        request.putPostParams("userTaskPuid", userTaskPuid);
        CreativeLifeVirtualAwardRechargeProtocol protocol = new CreativeLifeVirtualAwardRechargeProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取我的邀请码
     */
    public void requestCreativeLifeGetMyInviteCode(BaseCallBack<CreativeLifeGetMyInviteCodeProtocol> callBack) {
        // Served from cache when the device is offline, so a code fetched earlier can still be
        // shown.
        BaseRequest request = new BaseRequest("CreativeLifeGetMyInviteCode");
        request.setCacheWhenNoNet();
        request.putPostParams("user_id", getUserId());
        CreativeLifeGetMyInviteCodeProtocol protocol = new CreativeLifeGetMyInviteCodeProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 我的奖励列表接口
     */
    public void requestCreativeLifeGetMyAwardList(int pageNum, int pageSize, BaseCallBack<CreativeLifeGetMyAwardListProtocol> callBack) {
        // Paged award list for the logged-in user.
        BaseRequest request = new BaseRequest("CreativeLifeGetMyAwardList");
        request.putPostParams("user_id", getUserId());
        request.putPostParams("page_size", pageSize);
        request.putPostParams("page_index", pageNum);
        CreativeLifeGetMyAwardListProtocol protocol = new CreativeLifeGetMyAwardListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取待评价的需求数
     * 动作: 从后台获取待评价的需求数量
     * 方式: POST
     *
     * @param userId
     * @param callBack
     */
    public void requestCreativeLifeGetWaitCommentNeedsNum(String userId, BaseCallBack<CreativeLifeGetWaitCommentNeedsNumProtocol> callBack) {
        // The user id is whatever the caller passes, not necessarily the current login.
        BaseRequest request = new BaseRequest("CreativeLifeGetWaitCommentNeedsNum");
        request.putPostParams("userId", userId);
        CreativeLifeGetWaitCommentNeedsNumProtocol protocol = new CreativeLifeGetWaitCommentNeedsNumProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取分享内容
     *
     * @param shareType
     * @param activeId
     * @param needsPuid
     * @param userId
     * @param callBack
     */
    public void requestCreativeLifeGetShareInfo(int shareType, String activeId,
                                                String needsPuid, String userId, BaseCallBack<CreativeLifeGetShareInfoProtocol> callBack) {
        // Integer shareType variant of the CreativeLifeGetShareInfo action. getShareInfo posts to
        // the same action with a String shareType and parses into CShareInfo.
        BaseRequest request = new BaseRequest("CreativeLifeGetShareInfo");
        request.putPostParams("shareType", shareType);
        request.putPostParams("activeId", activeId);
        request.putPostParams("needsPuid", needsPuid);
        request.putPostParams("userId", userId);
        CreativeLifeGetShareInfoProtocol protocol = new CreativeLifeGetShareInfoProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取精洗业务简介
     *
     * @param callBack
     */
    public void requestCreativeLifeGetBusinessIntroduction(BaseCallBack<CreativeLifeGetBusinessIntroductionProtocol> callBack) {
        // Sends no POST parameters and depends only on the default headers.
        BaseRequest request = new BaseRequest("CreativeLifeGetBusinessIntroduction");
        CreativeLifeGetBusinessIntroductionProtocol protocol = new CreativeLifeGetBusinessIntroductionProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取服务提供者业务推广列表
     *
     * @param pageIndex
     * @param pageSize
     * @param producType
     * @param callBack
     */
    public void requestCreativeLifeGetBusinessPromotionList(int pageIndex, int pageSize, String producType, BaseCallBack<CreativeLifeGetBusinessPromotionListProtocol> callBack) {
        // The producType argument is sent under the key businessCode.
        BaseRequest request = new BaseRequest("CreativeLifeGetBusinessPromotionList");
        request.putPostParams("pageIndex", pageIndex);
        request.putPostParams("pageSize", pageSize);
        request.putPostParams("businessCode", producType);
        CreativeLifeGetBusinessPromotionListProtocol protocol = new CreativeLifeGetBusinessPromotionListProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 取消工单
     */
    public void requestCreativeLifeCancelOrder(String user_id, String needs_puid, int cancel_type, String reason_id, BaseCallBack<CreativeLifeCancelOrderProtocol> callBack) {
        // Cancellation with a reason. Every field comes from the caller, unlike
        // getCancelOrderFromServer, which takes the login id and sends no reason_id.
        BaseRequest request = new BaseRequest("CreativeLifeCancelOrder");
        request.putPostParams("user_id", user_id);
        request.putPostParams("needs_puid", needs_puid);
        request.putPostParams("cancel_type", cancel_type);
        request.putPostParams("reason_id", reason_id);
        CreativeLifeCancelOrderProtocol protocol = new CreativeLifeCancelOrderProtocol();
        getBaseClientWithHeader().post(request, new AsyncHttpResponseHandlerWrapper(callBack, protocol));
    }

    /**
     * 获取地址选择模板(洗车)
     *
     * @param cityId
     * @param userId
     * @param phone
     * @param businessCode
     * @param productCode
     * @param carNumber
     * @param callBack
     */
    public void getNeedsPostTemplate(String cityId, String userId, String phone,
                                     String businessCode, String productCode, String carNumber,
                                     BaseCallBack<SLModeData> callBack) {
        // Always sends the fixed categoryId "71" together with the caller's six values.
        // getNeedsPostTemplateByQRCode builds the same request and then appends two more key/value
        // pairs.
        BaseRequest request = new BaseRequest("CreativeLifeGetNeedsTemplate");
        SLModeData protocol = new SLModeData();
        request.putPostParams("categoryId", "71");
        request.putPostParams("cityId", cityId);
        request.putPostParams("userId", userId);
        request.putPostParams("phone", phone);
        request.putPostParams("businessCode", businessCode);
        request.putPostParams("productCode", productCode);
        request.putPostParams("carNumber", carNumber);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 下单（洗车）
     *
     * @param params
     * @param callBack
     */
    public void createNeedsPost(Map<String, String> params,
                                BaseCallBack<CNeedsStatus> callBack) {
        // params must be non-null, since keySet is called on it directly.
        BaseRequest request = new BaseRequest("CreativeLifeCreateNeeds");
        CNeedsStatus protocol = new CNeedsStatus();
        // Every caller entry is copied in the map's own iteration order, and a null value is
        // passed on as null.
        for (String key : params.keySet()) {
            request.putPostParams(key, params.get(key));
        }
        // The fixed categoryId is put after the caller's entries rather than taken from params.
        request.putPostParams("categoryId", "71");

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 洗车首页 轮播图 (洗车)
     */
    public void getCategoryIndex(String position,
                                 BaseCallBack<CreativeLifeCategoryIndexProtocol> callBack) {
        // Falls back to cache when offline. position selects which carousel is fetched, as the
        // caller passes it.
        BaseRequest request = new BaseRequest("CreativeLifeCategoryIndex");
        request.setCacheWhenNoNet();
        CreativeLifeCategoryIndexProtocol protocol = new CreativeLifeCategoryIndexProtocol();
        request.putPostParams("position", position);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 用户中心   (个人中心)
     *
     * @param phone
     * @param sex
     * @param name
     * @param logo_photo
     * @param act
     * @param callBack
     */
    public void getOrSetUserCenter(String phone, String sex, String name,
                                   String act, String logo_photo,
                                   BaseCallBack<AccountInfoProtocol> callBack) {
        // Reads or updates the profile depending on act. Note the argument order: act comes before
        // logo_photo, the reverse of the javadoc order, so callers must follow the signature.
        BaseRequest request = new BaseRequest("CreativeLifeUserCenter");
        // Constant-first comparison makes a null act evaluate to false instead of throwing. Only
        // the getUserInfo read may use cached data; every other act always goes to the network.
        if ("getUserInfo".equals(act)) {
            request.setCacheWhenNoNet();
        }
        AccountInfoProtocol protocol = new AccountInfoProtocol();
        // All profile fields are sent on every call, even for a read, with values passed through
        // unchanged.
        request.putPostParams("user_id", getUserId());
        request.putPostParams("phone", phone);
        request.putPostParams("sex", sex);
        request.putPostParams("name", name);
        request.putPostParams("act", act);
        request.putPostParams("logo_photo", logo_photo);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取分享内容  (个人中心)
     *
     * @param shareType
     * @param activeId
     * @param needsPuid
     * @param userId
     * @param callBack
     */
    public void getShareInfo(String shareType, String activeId, String needsPuid, String userId,
                             BaseCallBack<CShareInfo> callBack) {
        // String shareType variant of the CreativeLifeGetShareInfo action, parsed into CShareInfo.
        BaseRequest request = new BaseRequest("CreativeLifeGetShareInfo");
        CShareInfo protocol = new CShareInfo();
        request.putPostParams("shareType", shareType);
        request.putPostParams("activeId", activeId);
        request.putPostParams("needsPuid", needsPuid);
        request.putPostParams("userId", userId);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 用户地址   (个人中心模块-收货地址)
     */
    public void getOrSetUserAddress(String id, String userId, String addressName,
                                    String address, String addressType,
                                    String addressRemark, String latLong, String act,
                                    BaseCallBack<SLPlace> callBack) {
        // One method covers several address operations, chosen by act. All eight fields are always
        // sent, so unused ones go as whatever the caller passed.
        BaseRequest request = new BaseRequest("CreativeLifeUserAddress");

        SLPlace protocol = new SLPlace();
        // Stores act on the SLPlace instance handed to the response wrapper, so the object that
        // receives the reply also carries which operation was requested.
        protocol.tag = act;

        request.putPostParams("id", id);
        request.putPostParams("user_id", userId);
        request.putPostParams("address_name", addressName);
        request.putPostParams("address", address);
        request.putPostParams("address_type", addressType);
        request.putPostParams("address_remark", addressRemark);
        request.putPostParams("latlng", latLong);
        request.putPostParams("act", act);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取 所有颜色(车库管理)
     *
     * @param callBack
     */
    public void getAllCarColor(BaseCallBack<CColor> callBack) {
        // Sends no POST parameters; the reply is parsed into CColor.
        BaseRequest request = new BaseRequest("CreativeLifeAllCarsColor");
        CColor protocol = new CColor();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 新增或更新 车辆   (车库管理)
     *
     * @param user_id
     * @param car_model_id
     * @param car_color_id
     * @param car_number
     * @param car_img_url
     * @param car_id       不为空时更新该车辆
     * @param callBack
     */
    public void saveOrUpdateCarInfo(String user_id, String car_model_id, String car_color_id, String car_number, String car_img_url, String car_id, BaseCallBack<CommonlyUsedCarPlate> callBack) {
        // The action is chosen by car_id. An empty or null car_id posts to
        // CreativeLifeCreateNewCar with no car_id key, and a value such as "88" switches to
        // CreativeLifeUpdateCarInfo and adds car_id=88.
        BaseRequest request = new BaseRequest("CreativeLifeCreateNewCar");
        if (!TextUtils.isEmpty(car_id)) {
            request = new BaseRequest("CreativeLifeUpdateCarInfo");
        }
        CommonlyUsedCarPlate protocol = new CommonlyUsedCarPlate();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        // Parameters are added after the request object has been chosen, so they land on whichever
        // action was picked above.
        request.putPostParams("user_id", user_id);
        request.putPostParams("car_model_id", car_model_id);
        request.putPostParams("car_color_id", car_color_id);
        request.putPostParams("car_number", car_number);
        request.putPostParams("car_img_url", car_img_url);
        if (!TextUtils.isEmpty(car_id)) {
            request.putPostParams("car_id", car_id);
        }

        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }


    /**
     * 获取天气状况与洗车指数 (洗车)
     *
     * @param user_id
     * @param city_id
     * @param callBack
     */
    public void getCarWashIndex(String user_id, int city_id, BaseCallBack<WeatherProtocol> callBack) {
        // Delegates with a null limit, so the four-argument overload sends no limit key.
        getCarWashIndex(null, user_id, city_id, callBack);
    }

    /**
     * 洗车广告资源接口 (洗车)
     *
     * @param types
     * @param callBack
     */
    public void getSalesPromotionList(int types, BaseCallBack<CreativeLifeGetSalesPromotionListProtocol> callBack) {
        // The integer types argument is sent under the key all.
        BaseRequest request = new BaseRequest("CreativeLifeGetSalesPromotionList");
        CreativeLifeGetSalesPromotionListProtocol protocol = new CreativeLifeGetSalesPromotionListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        request.putPostParams("all", types);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 定位点是否在服务区域  (地址选择模板)
     * 动作: 确定 当前地址 是否可以走完  流程
     * 方式: POST
     *
     * @param latlng
     * @param map_type
     * @param callBack
     */
    public void checkLatlngIsServiceArea(String latlng, String map_type,
                                         BaseCallBack<CCheckLatlng> callBack) {
        // latlng and map_type are sent unchecked; map_type goes out under the camel-case key
        // mapType.
        BaseRequest request = new BaseRequest(
                "CreativeLifeCheckLatlngIsServiceArea");
        CCheckLatlng protocol = new CCheckLatlng();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        request.putPostParams("latlng", latlng);
        request.putPostParams("mapType", map_type);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 根据需求获取最终价格信息
     */
    public void getOrderPriceInfo(String phone, String carNumber,
                                  String carCategory, String productCode, String userId,
                                  String couponPuid, boolean isUseRedPackage,
                                  String businessCode, boolean isWashInside, boolean isUseCountCard,
                                  int cityId, BaseCallBack<CreativeLifeGetOrderPriceInfoProtocol> callBackPriceInfo) {
        // Builds the final-price query. carNumber and carCategory are sent only when non-empty.
        // The three booleans become "1" or "0": for example, red package on, interior wash off and
        // count card on give useRedPackage=1, isWashInterior=0, useConsumeCard=1.
        BaseRequest request = new BaseRequest("CreativeLifeGetOrderPriceInfo");
        CreativeLifeGetOrderPriceInfoProtocol protocol = new CreativeLifeGetOrderPriceInfoProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBackPriceInfo, protocol);
        request.putPostParams("phone", phone);
        if (!TextUtils.isEmpty(carNumber)) {
            request.putPostParams("carNumber", carNumber);
        }
        if (!TextUtils.isEmpty(carCategory)) {
            request.putPostParams("carCategory", carCategory);
        }
        request.putPostParams("productCode", productCode);
        request.putPostParams("userId", userId);
        request.putPostParams("couponPuid", couponPuid);
        // The server key names differ from the parameters: isWashInside maps to isWashInterior and
        // isUseCountCard maps to useConsumeCard.
        request.putPostParams("useRedPackage", isUseRedPackage ? "1" : "0");
        request.putPostParams("businessCode", businessCode);
        request.putPostParams("isWashInterior", isWashInside ? "1" : "0");
        request.putPostParams("useConsumeCard", isUseCountCard ? "1" : "0");
        request.putPostParams("cityId", cityId);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取第三方支付信息
     *
     * @param userId
     * @param needsPuid
     * @param price
     * @param payType
     * @param callBack
     */
    public void getPayInfoFromServer(String userId, String needsPuid, String price, String payType, BaseCallBack<CreativeLifeGetThridpartPayUrlProtocol> callBack) {
        // needsPuid is sent as orderId and price as amount. The price string goes out unchanged,
        // so its format is whatever the caller supplies.
        BaseRequest request = new BaseRequest("CreativeLifeGetThridpartPayUrl");
        CreativeLifeGetThridpartPayUrlProtocol protocol = new CreativeLifeGetThridpartPayUrlProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);

        request.putPostParams("userId", userId);
        request.putPostParams("orderId", needsPuid);
        request.putPostParams("amount", price);
        request.putPostParams("payType", payType);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 用户提交订单评价
     *
     * @param userId
     * @param needsPuid
     * @param employeePuid
     * @param cityId
     * @param commentLevel  评价级别
     * @param commentContent
     * @param callBackComment
     */
    public void postCommentToServer(String userId, String needsPuid, String employeePuid, String employeeUserId,
                                    int cityId, int commentLevel, String commentContent, Map<String, Integer> commentParam, BaseCallBack<CreativeLifeSaveCommentProtocol> callBackComment) {
        // Besides the caller's values, the request always includes the fixed category_id "71" and
        // the phone number read from LoginHelper at send time.
        BaseRequest request = new BaseRequest("CreativeLifeSaveComment");
        CreativeLifeSaveCommentProtocol protocol = new CreativeLifeSaveCommentProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBackComment, protocol);

        request.putPostParams("comment_user_id", userId);
        request.putPostParams("needs_puid", needsPuid);
        request.putPostParams("employee_puid", employeePuid);
        request.putPostParams("employee_user_id", employeeUserId);
        request.putPostParams("city_id", cityId);
        request.putPostParams("category_id", "71");
        request.putPostParams("phone", LoginHelper.getInstance().getPhone());
        request.putPostParams("comment_level", commentLevel);
        request.putPostParams("comment_content", commentContent);

        // Extra ratings are optional. A null or empty map adds nothing, and otherwise each entry
        // becomes its own integer parameter, for example {"speed": 5} adds speed=5. Each value
        // must be non-null, because intValue is called on it.
        if (commentParam != null && commentParam.size() > 0) {
            for (Map.Entry<String, Integer> entry : commentParam.entrySet()) {
                request.putPostParams(entry.getKey(), entry.getValue().intValue());
            }
        }

        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }


    /**
     * 取消订单
     *
     * @param needsPuid
     * @param cancelType
     * @param callBackCancel
     */
    public void getCancelOrderFromServer(String needsPuid, int cancelType, BaseCallBack<CreativeLifeCancelOrderProtocol> callBackCancel) {
        // Short form of cancellation: it uses the logged-in user's id and sends no reason_id,
        // while requestCreativeLifeCancelOrder takes all four fields.
        BaseRequest request = new BaseRequest("CreativeLifeCancelOrder");
        CreativeLifeCancelOrderProtocol protocol = new CreativeLifeCancelOrderProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBackCancel, protocol);
        request.putPostParams("user_id", getUserId());
        request.putPostParams("needs_puid", needsPuid);
        request.putPostParams("cancel_type", cancelType);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取我的需求列表(会员)
     *
     * @param userId
     * @param pageIndex
     * @param pageSize
     * @param callBack
     */
    public void getNeedsListFromServer(String userId, int pageIndex, int pageSize, BaseCallBack<CreativeLifeGetMyNeedsListProtocol> callBack) {
        // Paged needs list that uses cached data when offline.
        BaseRequest request = new BaseRequest("CreativeLifeGetMyNeedsList");
        request.setCacheWhenNoNet();
        // 返回协议
        CreativeLifeGetMyNeedsListProtocol protocol = new CreativeLifeGetMyNeedsListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        request.putPostParams("userId", userId);
        request.putPostParams("pageIndex", pageIndex);
        request.putPostParams("pageSize", pageSize);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 删除订单   (我的需求——————>更多——————>删除)
     *
     * @param userId
     * @param needsPuid
     * @param callBack
     */
    public void postDelOrderToServer(String userId, String needsPuid, BaseCallBack<CreativeLifeDeleteNeedsProtocol> callBack) {
        // The caller supplies both ids; nothing is filled in from the login.
        BaseRequest request = new BaseRequest("CreativeLifeDeleteNeeds");
        CreativeLifeDeleteNeedsProtocol protocol = new CreativeLifeDeleteNeedsProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        request.putPostParams("userId", userId);
        request.putPostParams("needsPuid", needsPuid);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取车辆列表
     *
     * @param user_id
     * @param callBack
     */
    public void getCarsList(String user_id, BaseCallBack<CreativeLifeGetCarsListProtocol> callBack) {
        // The user id comes from the caller; the reply is parsed into
        // CreativeLifeGetCarsListProtocol.
        BaseRequest request = new BaseRequest("CreativeLifeGetCarsList");
        CreativeLifeGetCarsListProtocol protocol = new CreativeLifeGetCarsListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        request.putPostParams("user_id", user_id);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 用户注册
     *
     * @param callBackUserRegister
     */
    public void requestUserRegister(BaseCallBack<UserRegisterProtocol> callBackUserRegister) {
        // Posts through postWithoutJson with no POST parameters, so registration relies on the
        // default headers such as the device UUID and IMEI.
        BaseRequest request = new BaseRequest("userRegister");
        UserRegisterProtocol protocol = new UserRegisterProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBackUserRegister, protocol);
        getBaseClientWithHeader().postWithoutJson(request, responseHandlerWrapper);
    }

    /*********************************************************************************************
     * 检查安卓版本
     ********************************************************************************************/
    public void requestCheckVersion(boolean isAutoCheck, BaseCallBack<CheckVersionProtocol> callBack) {
        // Version check sent without JSON. activity is fixed to "1", and upgradeMode is "1" for an
        // automatic check or "2" for a manual one.
        BaseRequest request = new BaseRequest("CheckVersion");

        request.putPostParams("activity", "1");
        if (isAutoCheck) {
            request.putPostParams("upgradeMode", URLEncoder.encode("1"));
        } else {
            request.putPostParams("upgradeMode", URLEncoder.encode("2"));
        }

        // Sends the screen width in pixels as text, for example 1080 becomes "1080".
        DisplayMetrics dm = GJApplication.getContext().getResources().getDisplayMetrics();
        request.putPostParams("width", URLEncoder.encode(String.valueOf(dm.widthPixels)));

        SLNetworkUtil.NetworkConnectType netType = SLNetworkUtil.getNetworkConnectType(GJApplication.getContext());
        // On Wi-Fi the access mode is the literal "wifi". Otherwise it is the active network's
        // extra info, and the key is left out when there is no active network or its extra info is
        // null or empty.
        if (netType == SLNetworkUtil.NetworkConnectType.WIFI) {
            request.putPostParams("accessMode", URLEncoder.encode("wifi"));
        } else {
            ConnectivityManager connManager = (ConnectivityManager) GJApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if ((networkInfo != null)
                    && (networkInfo.getExtraInfo() != null)
                    && (networkInfo.getExtraInfo().length() > 0)) {
                // The one-argument URLEncoder.encode uses the platform default charset, like the
                // other encode calls in this method.
                request.putPostParams("accessMode",
                        URLEncoder.encode(networkInfo.getExtraInfo()));
            }
        }

        CheckVersionProtocol protocol = new CheckVersionProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().postWithoutJson(request, responseHandlerWrapper);
    }

    /*********************************************************************************************
     * 获取验证码
     * 注册或者绑定
     ********************************************************************************************/
    public void issueGetAuthCodeOrBind(String method, String getCodeType, String loginId, String phone, String code, BaseCallBack<SLUserPhoneAuth> callBack) {
        // Posts to the login endpoint rather than the default one. loginId and code are optional
        // and omitted when empty, while method, getCodeType and phone are always sent.
        BaseRequest request = new BaseRequest("UserPhoneAuth");
        SLUserPhoneAuth protocol = new SLUserPhoneAuth();

        request.putPostParams("method", method);
        request.putPostParams("getCodeType", getCodeType);
        if (!TextUtils.isEmpty(loginId)) {
            request.putPostParams("loginId", loginId);
        }

        request.putPostParams("phone", phone);

        if (!TextUtils.isEmpty(code)) {
            request.putPostParams("code", code);
        }

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().postWithoutJson(SLServiceProtocolBasic.LOGIN_URL, request, responseHandlerWrapper);
    }

    /*********************************************************************************************
     * 绑定
     ********************************************************************************************/
    public void issueBind(String phone, String code, BaseCallBack<UserProtocol> callBack) {
        // Binding is sent as a userLogin request with loginType "1", posted without JSON to the
        // login endpoint.
        BaseRequest request = new BaseRequest("userLogin");
        UserProtocol protocol = new UserProtocol();

        request.putPostParams("phone", phone);
        request.putPostParams("loginType", "1");
        request.putPostParams("code", code);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().postWithoutJson(SLServiceProtocolBasic.LOGIN_URL,request, responseHandlerWrapper);
    }

    /*********************************************************************************************
     * 用户消息
     ********************************************************************************************/
    public void getNotice(int cityId,
                          BaseCallBack<NoticeMessageProtocol> callBack) {
        // Unlike the rest of this class, this request goes to the push endpoint, carrying only the
        // city id.
        BaseRequest request = new BaseRequest("GetOperationNotice");
        NoticeMessageProtocol protocol = new NoticeMessageProtocol();

        request.putPostParams("city_id", cityId);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(SLServiceProtocolBasic.PUSH_URL, request, responseHandlerWrapper);
    }

    /**
     * 获取服务提供者的工单订单详情  (详情普通订单)
     *
     * @param user_id
     * @param needs_puid
     * @param callBack
     */
    public void getOrderDetails(String user_id,
                                String needs_puid, BaseCallBack<CreativeLifeNeedsHistoryRecordsProtocol> callBack) {
        // Both the user id and the needs id come from the caller.
        BaseRequest request = new BaseRequest("CreativeLifeNeedsHistoryRecords");
        CreativeLifeNeedsHistoryRecordsProtocol protocol = new CreativeLifeNeedsHistoryRecordsProtocol();
        request.putPostParams("user_id", user_id);
        request.putPostParams("needs_puid", needs_puid);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取计次卡列表
     *
     * @param user_id
     * @param callBack
     */
    public void getCreativeLifeConsumeCardsList(String user_id, BaseCallBack<CreativeLifeConsumeCardsListProtocol> callBack) {
        // Lists count cards for the given user id.
        BaseRequest request = new BaseRequest(
                "CreativeLifeConsumeCardsList");
        request.putPostParams("user_id", user_id);
        CreativeLifeConsumeCardsListProtocol protocol = new CreativeLifeConsumeCardsListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 购买计次卡
     *
     * @param userId
     * @param puid
     * @param payType
     * @param inviteCode
     * @param callBack
     */
    public void requestCreativeLifeBuyCards(String userId, String puid, String payType,String inviteCode,
                                            BaseCallBack<CreativeLifeBuyCardsProtocol> callBack) {
        // way is fixed to "1" for card purchases. inviteCode is sent even when null or empty,
        // since it is not checked.
        BaseRequest request = new BaseRequest("CreativeLifeBuyCards");
        request.putPostParams("userId", userId);
        request.putPostParams("consume_card_puid", puid);
        request.putPostParams("payType", payType);
        request.putPostParams("inviteCode", inviteCode);
        request.putPostParams("way","1");
        CreativeLifeBuyCardsProtocol protocol = new CreativeLifeBuyCardsProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 我的计次卡列表和可用次数
     *
     * @param pageNum
     * @param pageSize
     * @param callBack
     */
    public void getCreativeLifeConsumeMyCardsList(int pageNum, int pageSize, BaseCallBack<CreativeLifeConsumeMyCardsListProtocol> callBack) {
        // Paged request for the logged-in user's count cards and remaining uses.
        BaseRequest request = new BaseRequest("CreativeLifeConsumeMyCardsList");
        request.putPostParams("user_id", getUserId());
        request.putPostParams("page_index", pageNum);
        request.putPostParams("page_size", pageSize);

        CreativeLifeConsumeMyCardsListProtocol protocol = new CreativeLifeConsumeMyCardsListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 查询次充卡余额明细
     *
     * @param pageNum
     * @param pageSize
     * @param callBack
     */
    public void getCreativeLifeCountCardDetail(int pageNum, int pageSize, BaseCallBack<CreativeLifeGetConsumeCardDetailProtocol> callBack) {
        // Same paging keys and login-derived user id as the card list above.
        BaseRequest request = new BaseRequest("CreativeLifeGetConsumeCardDetail");
        request.putPostParams("user_id", getUserId());
        request.putPostParams("page_index", pageNum);
        request.putPostParams("page_size", pageSize);

        CreativeLifeGetConsumeCardDetailProtocol protocol = new CreativeLifeGetConsumeCardDetailProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 功能:洗车操作指南接口
     *
     * @param category
     * @param callBack
     */
    public void getCommonInstruction(int category, BaseCallBack<CreativeLifeOperationHelpProtocol> callBack) {
        // Only the category number is sent; the reply fills CreativeLifeOperationHelpProtocol.
        BaseRequest request = new BaseRequest("CreativeLifeOperationHelp");
        CreativeLifeOperationHelpProtocol protocol = new CreativeLifeOperationHelpProtocol();
        request.putPostParams("category", category);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 根据经纬度获取城市ID
     *
     * @param lat
     * @param lng
     * @param callBack
     */
    public void requestSearchCityByLocation(double lat, double lng, BaseCallBack<SearchCityByLocationProtocol> callBack) {
        // Sent without JSON. The coordinate is built by joining the doubles with a comma: 31.2 and
        // 121.5 give "31.2,121.5". Java writes very small values in scientific form, for example
        // 1.0E-4.
        BaseRequest request = new BaseRequest("SearchCityByLocation");
        SearchCityByLocationProtocol protocol = new SearchCityByLocationProtocol();
        request.putPostParams("coordinate", lat + "," + lng);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().postWithoutJson(request, responseHandlerWrapper);
    }

    /**
     * 获取天气状况与洗车指数 (洗车)---重载 增加limit 参数
     *
     * @param limit    限制多少个，为空时不传
     * @param user_id
     * @param city_id
     * @param callBack
     */
    public void getCarWashIndex(String limit, String user_id, int city_id, BaseCallBack<WeatherProtocol> callBack) {
        // Cache-backed weather and wash-index request. The city id goes under the key city, and
        // limit is added only when non-empty.
        BaseRequest request = new BaseRequest("CreativeLifeCarwashIndex");
        request.setCacheWhenNoNet();
        WeatherProtocol protocol = new WeatherProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        request.putPostParams("user_id", user_id);
        request.putPostParams("city", city_id);
        if (!TextUtils.isEmpty(limit)) {
            request.putPostParams("limit", limit);
        }
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * Same action as getSalesPromotionList, but it sends from=index instead of all and uses cached
     * data when offline.
     */
    public void getHomePromotionList(BaseCallBack<CreativeLifeGetSalesPromotionListProtocol> callBack) {
        BaseRequest request = new BaseRequest("CreativeLifeGetSalesPromotionList");
        request.setCacheWhenNoNet();
        CreativeLifeGetSalesPromotionListProtocol protocol = new CreativeLifeGetSalesPromotionListProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        request.putPostParams("from", "index");
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 功能:获取城市商圈话费
     */
    public void requestCreativeLifeCityDocketDefine(BaseCallBack<CreativeLifeCityDocketDefineProtocol> callBack) {
        // Always asks with docket_type "1" and falls back to cache when there is no network.
        BaseRequest request = new BaseRequest("CreativeLifeCityDocketDefine");
        request.setCacheWhenNoNet();
        CreativeLifeCityDocketDefineProtocol protocol = new CreativeLifeCityDocketDefineProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        request.putPostParams("docket_type", "1");
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取文件版本号 (公共接口)
     */
    public void getCreativeLifeCheckVersion(BaseCallBack<CreativeLifeCheckVersionProtocol> callBack) {
        // Asks for the version with dataType fixed to "5"; nothing else is sent.
        BaseRequest request = new BaseRequest("CreativeLifeCheckVersion");
        CreativeLifeCheckVersionProtocol protocol = new CreativeLifeCheckVersionProtocol();
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        request.putPostParams("dataType", "5");
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 获取车型数据
     */
    public void getCreativeLifeGetCars(String version, BaseCallBack<CreativeLifeGetCarsProtocol> callBack) {
        BaseRequest request = new BaseRequest("CreativeLifeGetCars");
        CreativeLifeGetCarsProtocol protocol = new CreativeLifeGetCarsProtocol();
        // 30 × 24 × 60 × 60 = 2,592,000 seconds are passed as the cache lifetime for car model
        // data.
        request.setCacheSecond(30 * 24 * 60 * 60);// 缓存30天
        request.putPostParams("version", version);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 兑换优惠码
     *
     * @param special_code
     * @param productCode
     * @param type
     * @param extendsStr
     * @param callBack
     */
    public void getCreativeLifeExchangeSpecialNew(String special_code, String productCode, String type, String extendsStr,
                                                  BaseCallBack<CreativeLifeExchangeSpecialNewProtocol> callBack) {
        // Fuller exchange request on the CreativeLifeExchangeSpecialNew action. It adds
        // product_code, type and extends to the code and login id, and parses into
        // CreativeLifeExchangeSpecialNewProtocol.
        BaseRequest request = new BaseRequest("CreativeLifeExchangeSpecialNew");
        CreativeLifeExchangeSpecialNewProtocol protocol = new CreativeLifeExchangeSpecialNewProtocol();
        request.putPostParams("user_id", getUserId());
        request.putPostParams("special_code", special_code);
        request.putPostParams("product_code", productCode);
        request.putPostParams("type", type);
        request.putPostParams("extends", extendsStr);

        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }

    /**
     * 通过扫码获取地址选择模板(洗车)
     *
     * @param queryParams 两组键值对：[key1, value1, key2, value2]
     * @param cityId
     * @param userId
     * @param phone
     * @param businessCode
     * @param productCode
     * @param carNumber
     * @param callBack
     */
    public void getNeedsPostTemplateByQRCode(String[] queryParams, String cityId, String userId, String phone, String businessCode, String productCode, String carNumber, BaseCallBack<SLModeData> callBack) {
        // Same template request as getNeedsPostTemplate, plus two pairs read from queryParams. The
        // array needs at least four entries or indexing throws ArrayIndexOutOfBoundsException. For
        // example, {"a","1","b","2"} adds a=1 and b=2, and any entries past index 3 are ignored.
        BaseRequest request = new BaseRequest("CreativeLifeGetNeedsTemplate");
        SLModeData protocol = new SLModeData();
        request.putPostParams("categoryId", "71");
        request.putPostParams("cityId", cityId);
        request.putPostParams("userId", userId);
        request.putPostParams("phone", phone);
        request.putPostParams("businessCode", businessCode);
        request.putPostParams("productCode", productCode);
        request.putPostParams("carNumber", carNumber);
        request.putPostParams(queryParams[0], queryParams[1]);
        request.putPostParams(queryParams[2], queryParams[3]);
        AsyncHttpResponseHandlerWrapper responseHandlerWrapper = new AsyncHttpResponseHandlerWrapper(
                callBack, protocol);
        getBaseClientWithHeader().post(request, responseHandlerWrapper);
    }
}
