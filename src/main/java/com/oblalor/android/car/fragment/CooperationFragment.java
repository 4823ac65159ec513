/*
 * Shows the VIP order entry screen: an introduction of up to four entries loaded from
 * requestCreativeLifeGetBusinessIntroduction, and a field for a cooperation code. getData fills
 * the introduction slots and moves the loading helper between the waiting, content and error
 * views, with retry calling getData again. The next button checks the entered code by requesting
 * its first page of promotions and, when the total is positive, opens the service-selection page
 * with the code in the arguments. The action bar's back button finishes the activity, and its
 * right button opens the QR code page.
 */
package com.oblalor.android.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.BusinessIntroductionEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessIntroductionProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetBusinessPromotionListProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 合作页面
 * 
 */
public class CooperationFragment extends BaseFragment {

    /**
     * Created in onCreateView after the first getData call; the callbacks use it to switch views.
     */
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * Root view kept so callbacks can look up the introduction and code views after onCreateView
     * returns.
     */
    private View mRoot;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the visit once per fragment creation, not once per view creation.
        CUmentUtil.addUmengEvent(CUmentEvent.C2_VIPRelease);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is not attached to the container here.
        mRoot = inflater.inflate(R.layout.fragment_cooperation, null);

        SLActionBar actionBar = (SLActionBar) mRoot.findViewById(R.id.sl_actionbar);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the back button is handled; other ids fall through and do nothing.
                int id = v.getId();
                switch (id) {
                    case R.id.btn_title_left:
                        getActivity().finish();
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_VipBuy_Return);
                        break;

                    default:
                        break;
                }
            }
        };
        actionBar.setBackImage(0, listener);
        actionBar.setTitle("VIP下单");

        ImageView rcCodeBtn = actionBar.getImgRightBtn();
        rcCodeBtn.setImageResource(R.drawable.qrcode_icon);
        rcCodeBtn.setVisibility(View.VISIBLE);
        rcCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a click that arrives while the fragment is detached; the QR page starts
                // with FLAG_ACTIVITY_NEW_TASK.
                if (getActivity() != null) {
                    SLNavigation.startPage(getActivity(), null, "normal_page_qrcode", Intent.FLAG_ACTIVITY_NEW_TASK);
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_VipBuy_Scanning);
                }
            }
        });

        // Starts the introduction request before the loading helper exists; the helper is built
        // right after and set to the waiting view.
        getData();

        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(mRoot, R.id.layout_content
                , R.id.nodata_container, R.id.lay_waiting_container);
        mDefaultLayoutLoadingHelper.loading();
        // Retry from the error view shows the waiting state again and repeats the request.
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                getData();
            }
        });

        Button button = (Button) mRoot.findViewById(R.id.btn_next);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CUmentUtil.addUmengEvent(CUmentEvent.C2_VipBuy_Next);
                
                // The field is looked up on each click and its text is read at that moment.
                EditText et = (EditText) mRoot.findViewById(R.id.et_cooperation_code);
                final String text = et.getText().toString();
                // An empty code stops here with a toast and sends no request.
                if (text == null || text.equals("")) {
                    SLNotifyUtil.showToast("合作码不能为空");
                    return;
                }
                // Checks the code by fetching page 0 with 20 rows; the rows themselves are ignored
                // and only total is used.
                CarWashController.getInstance().requestCreativeLifeGetBusinessPromotionList(0, 20, text, new BaseController.BaseCallBack<CreativeLifeGetBusinessPromotionListProtocol>() {
                    
                    @Override
                    public void onSuccess(CreativeLifeGetBusinessPromotionListProtocol protocol) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        // A total of 0 means the code matched no promotions, so the server's error
                        // detail is shown instead of navigating.
                        if (protocol.total > 0) {
                            Bundle bundle = new Bundle();
                            // The code goes under the key that CooperateSelectServiceFragment
                            // reads in onCreate.
                            bundle.putString(CooperateSelectServiceFragment.COOPERATIONCODE, text);
                            SLNavigation.startPage(getActivity(), bundle,
                                    "normal_page_cooperate_select_service");
                        } else {
                            SLNotifyUtil.showToast(protocol.getErrorDetail());
                        }
                    }
                    @Override
                    public void onFail(CreativeLifeGetBusinessPromotionListProtocol protocol, int errNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        // A failure shows the server's error detail and leaves the screen as it
                        // was.
                        SLNotifyUtil.showToast(protocol.getErrorDetail());
                    }
                });
                
            }
        });

        return mRoot;
    }

    private void getData() {
        CarWashController.getInstance().requestCreativeLifeGetBusinessIntroduction(
                new BaseController.BaseCallBack<CreativeLifeGetBusinessIntroductionProtocol>() {

                    @Override
                    public void onSuccess(CreativeLifeGetBusinessIntroductionProtocol protocol) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        List<BusinessIntroductionEntity> list = protocol.list;
                        // A null or empty list shows the error view with its retry command.
                        if (list == null || list.size() == 0) {
                            mDefaultLayoutLoadingHelper.showError();
                        } else {
                            mDefaultLayoutLoadingHelper.showContent();
                            // Slots 1 to 4 are filled in order from list items 0 to 3; items past
                            // the fourth are ignored.
                            BusinessIntroductionEntity entity = list.get(0);
                            TextView tv = (TextView) mRoot.findViewById(R.id.tv_title1);
                            TextView tvContent = (TextView) mRoot.findViewById(R.id.tv_desc1);
                            ImageView iv = (ImageView) mRoot.findViewById(R.id.iv_desc1);
                            tv.setText(entity.title);
                            tvContent.setText(entity.content);
                            ImageLoader.getInstance().displayImage(entity.image, iv);

                            // Each later slot is filled only if the list reaches it; otherwise the
                            // method returns. With 2 items, slots 1 and 2 are set and the check
                            // for slot 3 returns.
                            if (list.size() >= 2) {
                                entity = list.get(1);
                                tv = (TextView) mRoot.findViewById(R.id.tv_title2);
                                tvContent = (TextView) mRoot.findViewById(R.id.tv_desc2);
                                iv = (ImageView) mRoot.findViewById(R.id.iv_desc2);
                                tv.setText(entity.title);
                                tvContent.setText(entity.content);
                                ImageLoader.getInstance().displayImage(entity.image, iv);
                            } else {
                                return;
                            }

                            if (list.size() >= 3) {
                                entity = list.get(2);
                                tv = (TextView) mRoot.findViewById(R.id.tv_title3);
                                tvContent = (TextView) mRoot.findViewById(R.id.tv_desc3);
                                iv = (ImageView) mRoot.findViewById(R.id.iv_desc3);
                                tv.setText(entity.title);
                                tvContent.setText(entity.content);
                                ImageLoader.getInstance().displayImage(entity.image, iv);
                            } else {
                                return;
                            }

                            if (list.size() >= 4) {
                                entity = list.get(3);
                                tv = (TextView) mRoot.findViewById(R.id.tv_title4);
                                tvContent = (TextView) mRoot.findViewById(R.id.tv_desc4);
                                iv = (ImageView) mRoot.findViewById(R.id.iv_desc4);
                                tv.setText(entity.title);
                                tvContent.setText(entity.content);
                                ImageLoader.getInstance().displayImage(entity.image, iv);
                            } else {
                                return;
                            }
                        }
                    }

                    @Override
                    public void onFail(CreativeLifeGetBusinessIntroductionProtocol protocol, int errNo) {
                        if (isInvalidFragment()) {
                            return;
                        }
                        // Any request failure shows the error view, whose retry command calls
                        // getData again.
                        mDefaultLayoutLoadingHelper.showError();
                    }
                });

    }
}
