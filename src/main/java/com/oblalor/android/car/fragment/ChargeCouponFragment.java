/*
 * Redeems a coupon code passed in the fragment arguments. onCreateView shows the waiting view and
 * copies the codes. It then either redeems at once through chargeCoupon when the user is logged
 * in, or sends the user to login, after which onActivityResult redeems on success or finishes. A
 * success that carries a coupon, and any failure, end by finishing the host activity after opening
 * the coupon list or showing a message.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeExchangeSpecialNewProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

public class ChargeCouponFragment extends BaseFragment {
    private static final String TAG = "ChargeCouponFragment";

    public static final String PARAMS_KEY_SPECIAL_CODE = "special_code";
    public static final String PARAMS_KEY_PRODUCT_CODE = "product_code";
    public static final String PARAMS_KEY_TYPE = "type";
    public static final String PARAMS_KEY_EXTENDS_INFO = "extends_info";

    /**
     * These empty defaults are what gets sent when the arguments lack the type or special code
     * key.
     */
    private String specialCode = "";
    private String productCode = "";
    private String type = "";
    private String extendsInfo = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.charge_coupon_layout, container, false);
        view.findViewById(R.id.lay_waiting_container).setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);

        Bundle params = getArguments();
        // The four values are copied only when both the type and special code keys exist; a
        // missing product code or extends info key then yields null, since Bundle.getString
        // returns null for an absent key.
        if (params.containsKey(PARAMS_KEY_TYPE) && params.containsKey(PARAMS_KEY_SPECIAL_CODE)) {
            specialCode = params.getString(PARAMS_KEY_SPECIAL_CODE);
            type = params.getString(PARAMS_KEY_TYPE);
            extendsInfo = params.getString(PARAMS_KEY_EXTENDS_INFO);
            productCode = params.getString(PARAMS_KEY_PRODUCT_CODE);
        }
        if (LoginHelper.getInstance().isLogin()) {
            chargeCoupon();
        } else {
            gotoLoginPage(this);
        }
        return view;
    }

    public void chargeCoupon() {
        CarWashController.getInstance().getCreativeLifeExchangeSpecialNew(specialCode, productCode, type, extendsInfo, new BaseController.BaseCallBack<CreativeLifeExchangeSpecialNewProtocol>() {
            @Override
            public void onSuccess(CreativeLifeExchangeSpecialNewProtocol protocol) {
                if (isInvalidFragment()) {
                    return;
                }
                // A success with no couponEntity does nothing, leaving the waiting view on screen.
                // A normal coupon opens the my-coupons page with is_from_qrcode set; any other
                // coupon shows a success toast and opens that page without arguments.
                if (protocol.couponEntity != null) {
                    if (protocol.couponEntity.isNormalCoupon()) {
                        // 如果服务端返回的数据，是普通的优惠券，就要跳转到我的优惠券列表页面
                        Bundle args = new Bundle();
                        args.putBoolean("is_from_qrcode", true);
                        SLNavigation.startPage(getActivity(), args, "normal_page_my_coupons");
                    } else {
                        SLNotifyUtil.showToast("兑换成功");
                        SLNavigation.startPage(getActivity(), null, "normal_page_my_coupons");
                    }
                    getActivity().finish();
                }
            }

            @Override
            public void onFail(CreativeLifeExchangeSpecialNewProtocol protocol, int errNo) {
                if (isInvalidFragment()) {
                    return;
                }
                // Shows the server's error detail and closes the screen, so the user is not left
                // at the waiting view.
                SLNotifyUtil.showToast(protocol.getErrorDetail());
                getActivity().finish();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SLLog.d(TAG, "onActivityResult:" + requestCode + " resultCode:" + resultCode);
        // 当用户成功登录之后，就继续兑换优惠券
        if (resultCode == Activity.RESULT_OK) {
            chargeCoupon();
        } else {
            // Any result code other than RESULT_OK, such as a cancelled login, closes the screen
            // instead of retrying.
            getActivity().finish();
        }
    }
}
