/*
 * Maps page key strings to NavigationRequest targets so callers can open a screen by key alone.
 * The static block fills requestList once when the class loads, registering each key constant
 * declared here exactly once, and getRequest then serves lookups for SLNavigation. Entries built
 * from a Class start that activity directly, while entries built from a fragment's class name are
 * opened by SLNavigation inside FragmentContainerActivity. SLNavigation first offers the same key
 * to the component manager, so an entry here builds an Intent only when no component is returned
 * for that key.
 */
package com.oblalor.android.car.utils;

import com.oblalor.android.car.activities.CFeatureActivity;
import com.oblalor.android.car.activities.CLoginActivity;
import com.oblalor.android.car.activities.COrderActivity;
import com.oblalor.android.car.activities.CWebViewActivity;
import com.oblalor.android.car.activities.EmployeeLocationActivity;
import com.oblalor.android.car.activities.IMNotifyActivity;
import com.oblalor.android.car.activities.ImageViewerActivity;
import com.oblalor.android.car.activities.SelectCityActivity;
import com.oblalor.android.car.fragment.CAboutServiceFragment;
import com.oblalor.android.car.fragment.CActivityFragment;
import com.oblalor.android.car.fragment.CCarLocationFragment;
import com.oblalor.android.car.fragment.CCarPlateFragment;
import com.oblalor.android.car.fragment.CCountCardFragment;
import com.oblalor.android.car.fragment.CCouponListFragment;
import com.oblalor.android.car.fragment.CEnvironmentFragment;
import com.oblalor.android.car.fragment.CFavoriteAddressFragment;
import com.oblalor.android.car.fragment.CMoreFragment;
import com.oblalor.android.car.fragment.CMyCarFragment;
import com.oblalor.android.car.fragment.CNoticeFragment;
import com.oblalor.android.car.fragment.CProfileFragment;
import com.oblalor.android.car.fragment.CPublishCooperationFragment;
import com.oblalor.android.car.fragment.CPublishFragment;
import com.oblalor.android.car.fragment.CSalesPromotionFragment;
import com.oblalor.android.car.fragment.CSelectServiceFragment;
import com.oblalor.android.car.fragment.CValidateFragment;
import com.oblalor.android.car.fragment.CWaitingPayFragment;
import com.oblalor.android.car.fragment.CWeatherFragment;
import com.oblalor.android.car.fragment.ChargeCouponFragment;
import com.oblalor.android.car.fragment.CommonInstructionFragment;
import com.oblalor.android.car.fragment.ComponentsManagerFragment;
import com.oblalor.android.car.fragment.CooperateSelectServiceFragment;
import com.oblalor.android.car.fragment.CooperationFragment;
import com.oblalor.android.car.fragment.CountCardDetailFragment;
import com.oblalor.android.car.fragment.InviteRecordListFragment;
import com.oblalor.android.car.fragment.MyAwardFragment;
import com.oblalor.android.car.fragment.MyBalanceDetailFragment;
import com.oblalor.android.car.fragment.MyBalanceFragment;
import com.oblalor.android.car.fragment.MyCouponsFragment;
import com.oblalor.android.car.fragment.MyCouponsInstructionFragment;
import com.oblalor.android.car.fragment.MyRedPackageListFragment;
import com.oblalor.android.car.fragment.PromotionDetailFragment;
import com.oblalor.android.car.fragment.ProxyFragment;
import com.oblalor.android.car.fragment.RedPackageInstructionFragment;
import com.oblalor.android.car.fragment.TaskListFragment;
import com.oblalor.android.car.qrcode.CaptureActivity;
import com.oblalor.android.ccar.wxapi.WXPayEntryActivity;

import java.util.HashMap;

/**
 * Every member is static, so the class is used through its constants, requestList and getRequest
 * without creating instances.
 */
public class NavigationFactory {

    /**
     * Each key value is a distinct string, so no two constants collide in requestList. Changing a
     * value also changes the key that SLNavigation passes to the component lookup.
     */
    public static final String NORMAL_PAGE_ACTIVITY = "normal_page_activity";
    public static final String NORMAL_PAGE_ABOUT_SERVICE = "normal_page_about_service";
    public static final String NORMAL_PAGE_CAR_LOCATION = "normal_page_car_location";
    public static final String NORMAL_PAGE_COMMON_INSTRUCTION = "normal_page_common_instruction";
    public static final String NORMAL_PAGE_COMPONENTS_MANAGER = "normal_page_components_manager";
    public static final String NORMAL_PAGE_COOPERATION = "normal_page_cooperation";
    public static final String NORMAL_PAGE_COUNT_CARD = "normal_page_count_card";
    /**
     * Registered with EmployeeLocationActivity, so this key starts an activity directly instead of
     * going through the fragment container.
     */
    public static final String NORMAL_PAGE_EMPLOYEE_LOCATION = "normal_page_employee_location";
    public static final String NORMAL_PAGE_ENVIRONMENT = "normal_page_environment";
    public static final String NORMAL_PAGE_FEATURE = "normal_page_feature";
    /**
     * Registered with COrderActivity as a Class, so the order page is a standalone activity rather
     * than a hosted fragment.
     */
    public static final String NORMAL_PAGE_ORDER = "normal_page_order";
    public static final String NORMAL_PAGE_PLATE = "normal_page_plate";
    public static final String NORMAL_PAGE_MORE = "normal_page_more";
    public static final String NORMAL_PAGE_MY_CAR = "normal_page_my_car";
    public static final String NORMAL_PAGE_NOTICE = "normal_page_notice";
    /**
     * Opens ProxyFragment in the container; that fragment's class name is the only thing stored
     * for this key.
     */
    public static final String NORMAL_PAGE_PROXY = "normal_page_proxy";
    public static final String NORMAL_PAGE_SALE_PROMOTION = "normal_page_sale_promotion";
    public static final String NORMAL_PAGE_SELECT_SERVICE = "normal_page_select_service";
    public static final String NORMAL_PAGE_PROMOTION_DETAIL = "normal_page_promotion_detail";
    public static final String NORMAL_PAGE_TASK_LIST = "normal_page_task_list";
    /**
     * Opens CValidateFragment in the container, whereas NORMAL_PAGE_VALIDATE_FOR_WEB_VIEW below
     * starts CLoginActivity directly.
     */
    public static final String NORMAL_PAGE_VALIDATE = "normal_page_validate";
    public static final String NORMAL_PAGE_PROFILE = "normal_page_profile";
    public static final String NORMAL_PAGE_WAITING_PAY = "normal_page_waiting_pay";


    /**
     * Registered as CWeatherFragment by class name, so this page opens in the fragment container.
     */
    public static final String NORMAL_PAGE_WEATHER = "normal_page_weather";
    public static final String NORMAL_PAGE_WEB_VIEW = "normal_page_web_view";
    /**
     * Points to WXPayEntryActivity, which lives in the separate wxapi package rather than among
     * this app's activities.
     */
    public static final String NORMAL_PAGE_WX_PAY = "normal_page_wx_pay";
    public static final String NORMAL_PAGE_SELECT_CITY = "normal_page_select_city";
    public static final String NORMAL_PAGE_VALIDATE_FOR_WEB_VIEW = "normal_page_validate_for_web_view";
    public static final String NORMAL_PAGE_NOTIFY = "normal_page_notify";
    /**
     * Starts ImageViewerActivity by key. SLNavigation.startImageViewer opens the same activity
     * directly, without this table.
     */
    public static final String NORMAL_PAGE_IMAGE_VIEW = "normal_page_image_view";
    public static final String NORMAL_PAGE_PUBLISH = "normal_page_publish";
    /**
     * Registered with CaptureActivity from the qrcode package, started like any other activity
     * entry.
     */
    public static final String NORMAL_PAGE_QRCODE = "normal_page_qrcode";
    public static final String NORMAL_PAGE_MY_BALANCE = "normal_page_my_balance";
    public static final String NORMAL_PAGE_MY_RED_PACKAGE_LIST = "normal_page_my_red_package_list";
    public static final String NORMAL_PAGE_MY_COUPONS = "normal_page_my_coupons";
    public static final String NORMAL_PAGE_MY_AWARD = "normal_page_my_award";
    public static final String NORMAL_PAGE_COOPERATE_SELECT_SERVICE = "normal_page_cooperate_select_service";
    public static final String NORMAL_PAGE_PUBLISH_COOPERATION = "normal_page_publish_cooperation";
    public static final String NORMAL_PAGE_FAVORITE_ADDRESS = "normal_page_favorite_address";
    // 通用折发券流程
    public static final String NORMAL_PAGE_PUBLISH_COUPONS = "normal_page_publish_coupons";

    /**
     * These keys are registered near the end of the static block, but insertion order has no
     * effect on HashMap lookups.
     */
    public static final String NORMAL_PAGE_MY_BALANCE_DETAIL = "normal_page_my_balance_detail";
    public static final String NORMAL_PAGE_MY_COUPONS_INSTRUCTION = "normal_page_my_coupons_instruction";
    public static final String NORMAL_PAGE_RED_PACKAGE_INSTRUCTION = "normal_page_red_package_instruction";
    public static final String NORMAL_PAGE_INVITE_RECORD_LIST = "normal_page_invite_record_list";
    public static final String NORMAL_PAGE_COUNT_CARD_DETAIL = "normal_page_count_card_detail";

    /**
     * Last key added; like the rest it needs both this constant and a matching put below, or
     * getRequest returns null for it.
     */
    public static final String NORMAL_PAGE_CHARGE_COUPON = "normal_page_charge_coupon";

    /**
     * Filled only by the static block below; a put with a key already present would silently
     * replace the earlier entry, so each key is registered once.
     */
    public static HashMap<String, NavigationRequest> requestList = new HashMap<String, NavigationRequest>();

    static {

        // Fragment entries store only the class name string, which SLNavigation later passes to
        // FragmentContainerActivity in the fragment_class extra.
        requestList.put(NORMAL_PAGE_ENVIRONMENT, new NavigationRequest(CEnvironmentFragment.class.getName()));
        requestList.put(NORMAL_PAGE_PROXY, new NavigationRequest(ProxyFragment.class.getName()));
        // The plate page is CCarPlateFragment, opened in the container with any caller arguments
        // copied into the intent extras.
        requestList.put(NORMAL_PAGE_PLATE, new NavigationRequest(CCarPlateFragment.class.getName()));
        requestList.put(NORMAL_PAGE_CAR_LOCATION, new NavigationRequest(CCarLocationFragment.class.getName()));
        requestList.put(NORMAL_PAGE_VALIDATE, new NavigationRequest(CValidateFragment.class.getName()));
        requestList.put(NORMAL_PAGE_COUNT_CARD, new NavigationRequest(CCountCardFragment.class.getName()));
        // CSelectServiceFragment is stored by name, and NORMAL_PAGE_COOPERATE_SELECT_SERVICE
        // further down maps to a different fragment, CooperateSelectServiceFragment.
        requestList.put(NORMAL_PAGE_SELECT_SERVICE, new NavigationRequest(CSelectServiceFragment.class.getName()));
        requestList.put(NORMAL_PAGE_PROMOTION_DETAIL, new NavigationRequest(PromotionDetailFragment.class.getName()));
        // The components manager screen is itself a fragment entry here, registered like every
        // other fragment page.
        requestList.put(NORMAL_PAGE_COMPONENTS_MANAGER, new NavigationRequest(ComponentsManagerFragment.class.getName()));
        requestList.put(NORMAL_PAGE_PROFILE, new NavigationRequest(CProfileFragment.class.getName()));
        // CWaitingPayFragment ends the first run of fragment entries; the lines that follow switch
        // to activity classes.
        requestList.put(NORMAL_PAGE_WAITING_PAY, new NavigationRequest(CWaitingPayFragment.class.getName()));
        // Activity entries store the Class itself, from which SLNavigation builds an explicit
        // Intent, so the activity must be declared in the manifest.
        requestList.put(NORMAL_PAGE_ORDER, new NavigationRequest(COrderActivity.class));

        requestList.put(NORMAL_PAGE_WX_PAY, new NavigationRequest(WXPayEntryActivity.class));
        requestList.put(NORMAL_PAGE_SELECT_CITY, new NavigationRequest(SelectCityActivity.class));
        // This key starts CLoginActivity directly, unlike NORMAL_PAGE_VALIDATE, which opens
        // CValidateFragment inside the container.
        requestList.put(NORMAL_PAGE_VALIDATE_FOR_WEB_VIEW, new NavigationRequest(CLoginActivity.class));


        // CFeatureActivity through CaptureActivity below are all activity entries; none of them
        // goes through FragmentContainerActivity.
        requestList.put(NORMAL_PAGE_FEATURE, new NavigationRequest(CFeatureActivity.class));
        requestList.put(NORMAL_PAGE_NOTIFY, new NavigationRequest(IMNotifyActivity.class));
        requestList.put(NORMAL_PAGE_WEB_VIEW, new NavigationRequest(CWebViewActivity.class));
        requestList.put(NORMAL_PAGE_IMAGE_VIEW, new NavigationRequest(ImageViewerActivity.class));
        requestList.put(NORMAL_PAGE_EMPLOYEE_LOCATION, new NavigationRequest(EmployeeLocationActivity.class));
        // The scanner page is CaptureActivity from the qrcode package, started as an ordinary
        // activity.
        requestList.put(NORMAL_PAGE_QRCODE, new NavigationRequest(CaptureActivity.class));

        // From here to the end of the block every entry is a fragment stored by class name and
        // opened in the container activity.
        requestList.put(NORMAL_PAGE_MY_BALANCE, new NavigationRequest(MyBalanceFragment.class.getName()));
        requestList.put(NORMAL_PAGE_PUBLISH, new NavigationRequest(CPublishFragment.class.getName()));
        requestList.put(NORMAL_PAGE_TASK_LIST, new NavigationRequest(TaskListFragment.class.getName()));

        requestList.put(NORMAL_PAGE_COOPERATION, new NavigationRequest(CooperationFragment.class.getName()));
        requestList.put(NORMAL_PAGE_ABOUT_SERVICE, new NavigationRequest(CAboutServiceFragment.class.getName()));

        // The key name says sale while the fragment class is CSalesPromotionFragment; search by
        // the key when tracing this page.
        requestList.put(NORMAL_PAGE_SALE_PROMOTION, new NavigationRequest(CSalesPromotionFragment.class.getName()));

        // Despite its key, NORMAL_PAGE_ACTIVITY maps to the fragment CActivityFragment, not to an
        // activity class.
        requestList.put(NORMAL_PAGE_ACTIVITY, new NavigationRequest(CActivityFragment.class.getName()));

        requestList.put(NORMAL_PAGE_COMMON_INSTRUCTION, new NavigationRequest(CommonInstructionFragment.class.getName()));

        requestList.put(NORMAL_PAGE_WEATHER, new NavigationRequest(CWeatherFragment.class.getName()));

        requestList.put(NORMAL_PAGE_NOTICE, new NavigationRequest(CNoticeFragment.class.getName()));

        requestList.put(NORMAL_PAGE_MY_CAR, new NavigationRequest(CMyCarFragment.class.getName()));

        // CFavoriteAddressFragment is the page for this key; CPrefs separately defines file names
        // containing fav for location and plate.
        requestList.put(NORMAL_PAGE_FAVORITE_ADDRESS, new NavigationRequest(CFavoriteAddressFragment.class.getName()));

        requestList.put(NORMAL_PAGE_MORE, new NavigationRequest(CMoreFragment.class.getName()));

        // The red package list and its instruction page further down are two separate fragment
        // entries with separate keys.
        requestList.put(NORMAL_PAGE_MY_RED_PACKAGE_LIST, new NavigationRequest(MyRedPackageListFragment.class.getName()));

        requestList.put(NORMAL_PAGE_MY_COUPONS, new NavigationRequest(MyCouponsFragment.class.getName()));

        requestList.put(NORMAL_PAGE_MY_AWARD, new NavigationRequest(MyAwardFragment.class.getName()));

        requestList.put(NORMAL_PAGE_COOPERATE_SELECT_SERVICE, new NavigationRequest(CooperateSelectServiceFragment.class.getName()));

        // CPublishCooperationFragment is distinct from CPublishFragment, registered earlier under
        // NORMAL_PAGE_PUBLISH.
        requestList.put(NORMAL_PAGE_PUBLISH_COOPERATION, new NavigationRequest(CPublishCooperationFragment.class.getName()));

        // The detail page for the balance has its own key, apart from NORMAL_PAGE_MY_BALANCE,
        // which opens MyBalanceFragment.
        requestList.put(NORMAL_PAGE_MY_BALANCE_DETAIL, new NavigationRequest(MyBalanceDetailFragment.class.getName()));

        requestList.put(NORMAL_PAGE_MY_COUPONS_INSTRUCTION, new NavigationRequest(MyCouponsInstructionFragment.class.getName()));

        requestList.put(NORMAL_PAGE_RED_PACKAGE_INSTRUCTION, new NavigationRequest(RedPackageInstructionFragment.class.getName()));

        requestList.put(NORMAL_PAGE_INVITE_RECORD_LIST, new NavigationRequest(InviteRecordListFragment.class.getName()));

        // CountCardDetailFragment pairs with NORMAL_PAGE_COUNT_CARD, which opens
        // CCountCardFragment; the two keys are independent entries.
        requestList.put(NORMAL_PAGE_COUNT_CARD_DETAIL, new NavigationRequest(CountCardDetailFragment.class.getName()));

        // NORMAL_PAGE_PUBLISH_COUPONS resolves to CCouponListFragment, whose name differs from the
        // key.
        requestList.put(NORMAL_PAGE_PUBLISH_COUPONS, new NavigationRequest(CCouponListFragment.class.getName()));

        // Last registration; a new page needs a constant above plus a put here to become reachable
        // by key.
        requestList.put(NORMAL_PAGE_CHARGE_COUPON, new NavigationRequest(ChargeCouponFragment.class.getName()));


    }

    /**
     * Returns the registered request, or null when the key is null or was never put; a null key
     * also gives null because no null key is stored.
     */
    public static NavigationRequest getRequest(String normalPage) {

        NavigationRequest request = requestList.get(normalPage);
        if (request == null) {
            return null;
        }
        return request;
    }
}
