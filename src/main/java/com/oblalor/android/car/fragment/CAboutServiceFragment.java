/*
 * Shows a service introduction page in a WebView, under an action bar with a back button and a
 * share button. onCreateView hides the progress bar, turns on scripts, zoom and DOM storage, loads
 * the fixed page, then gives one listener to both action-bar buttons. The listener tells the
 * buttons apart by view id: back closes the host activity, and share asks CarWashController for
 * share data and opens a share dialog when data comes back.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetShareInfoProtocol;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.utils.ShareUtils;
import com.oblalor.android.ccar.R;

public class CAboutServiceFragment extends BaseFragment {

    private String                     TAG             = "CAboutServiceFragment";

    private SLActionBar                mSlActionBar;

    /**
     * One listener serves both buttons and branches on the clicked view's id; a click from any
     * other id does nothing.
     */
    private View.OnClickListener       mBackListener   = new View.OnClickListener() {

                                                           @Override
                                                           public void onClick(View v) {
                                                               int id = v.getId();
                                                               if (id == R.id.btn_title_left) {
                                                                   getActivity().finish();
                                                               } else if(id == R.id.txt_title_right){
                                                                   CarWashController controller = CarWashController.getInstance();
                                                                   // The share request sends type 2, two empty strings
                                                                   // and the current login id, and the answer comes
                                                                   // back later through the callback, so the fragment
                                                                   // may no longer be attached by then.
                                                                   controller.requestCreativeLifeGetShareInfo(2, "", "", LoginHelper.getInstance().getLoginId(), new BaseController.BaseCallBack<CreativeLifeGetShareInfoProtocol>() {

                                                                       @Override
                                                                       public void onSuccess(CreativeLifeGetShareInfoProtocol protocol) {
                                                                           // getActivity() is checked because the answer can
                                                                           // arrive after detach, and only the first share
                                                                           // entry is shown; with three entries, entries 1 and
                                                                           // 2 are ignored, and an empty or null list shows
                                                                           // nothing.
                                                                           if(getActivity() != null && protocol.shareData != null && protocol.shareData.size() > 0)  {
                                                                               ShareUtils.showSharDialog(getActivity(),protocol.shareData.get(0));
                                                                           }
                                                                       }

                                                                       // A failed share request is ignored, so the user
                                                                       // sees no message and no dialog.
                                                                       @Override
                                                                       public void onFail(CreativeLifeGetShareInfoProtocol protocol, int errNo) {

                                                                       }
                                                                   });

                                                               }
                                                           }
                                                       };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.c_about_service, container, false);

        // 隐藏等待横条
        root.findViewById(R.id.progress_horizontal).setVisibility(View.GONE);
        // 加载网页
        String url = "http://m.carwash.example/bj_clife/activity/service_flow/";
        WebView webView = (WebView) root.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // Scripts and DOM storage are turned on for the loaded page; with them off, pages that
        // depend on script or localStorage would not run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        // 添加DOM存储支持.
        webSettings.setDomStorageEnabled(true);
        // 滚动条覆盖在内容上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(url);

        // 设置头部标题
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, mBackListener);
        mSlActionBar.setTitle("服务介绍");
        // The share text button and the back image share mBackListener, so a new id handled there
        // must get its own branch in onClick.
        mSlActionBar.setConfirmText("分享", mBackListener);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Only defers to the base class; all view setup happens in onCreateView.
        super.onActivityCreated(savedInstanceState);
    }


}
