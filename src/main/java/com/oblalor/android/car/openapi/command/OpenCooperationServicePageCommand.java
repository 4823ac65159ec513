/*
 * Opens the cooperation list or a service selection page for one cooperating business, depending
 * on the "code" parameter. Without a code it goes straight to the list. With one, it requests that
 * business's promotions and lets the callback decide: a positive total opens the selection page
 * with the code, otherwise the error detail is shown, and a failed request also falls back to the
 * list.
 */
package com.oblalor.android.car.openapi.command;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessPromotionListProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.openapi.OpenApiController;
import com.oblalor.android.car.utils.SLNavigation;

/**
 * 打开合作互动页面/商品选择页面
 */
public class OpenCooperationServicePageCommand extends OpenApiCommand {
    private int maxPageSize = 20;
    /**
     * Neither field changes in this class, so each request asks for page 0 with up to 20 items.
     */
    private int pageIndex = 0;

    @Override
    public boolean checkParams() {
        return true;
    }

    @Override
    public void execute(final OpenApiController controller) {
        final String code = model.params.getString("code");
        // TextUtils.isEmpty treats null and "" alike, so both lead to the list page.
        if (TextUtils.isEmpty(code)) {
            // 未带合作商业code，默认跳转到「合作互动」列表页面
            SLNavigation.startPage(controller.activity, null, "normal_page_cooperation");
        } else {
            CarWashController.getInstance()
                    .requestCreativeLifeGetBusinessPromotionList(pageIndex, maxPageSize, code,
                            new BaseController.BaseCallBack<CreativeLifeGetBusinessPromotionListProtocol>() {

                                @Override
                                public void onSuccess(CreativeLifeGetBusinessPromotionListProtocol protocol) {
                                    // Only the total is checked. For example, a total of 3 opens
                                    // the selection page, while 0 shows a toast and opens nothing.
                                    if (protocol.total > 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("cooperateCode", code);
                                        SLNavigation.startPage(controller.activity, bundle, "normal_page_cooperate_select_service");
                                    } else {
                                        SLNotifyUtil.showToast(protocol.getErrorDetail());
                                    }
                                }

                                @Override
                                public void onFail(CreativeLifeGetBusinessPromotionListProtocol protocol, int errNo) {
                                    SLNotifyUtil.showToast(protocol.getErrorDetail());
                                    SLNavigation.startPage(controller.activity, null, "normal_page_cooperation");
                                }
                            });
        }
    }
}
