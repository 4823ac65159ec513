/*
 * Lets the user edit the host and port held by ProxyHelper and switch the proxy on or off. The
 * fields start from ProxyHelper's stored values, and pausing the screen saves host and port.
 * Ticking or unticking the check box saves all three settings and calls applyProxy. Enabling then
 * closes the screen, while disabling exits the whole process shortly after.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.utils.ProxyHelper;
import com.oblalor.android.ccar.R;

public class ProxyFragment extends BaseFragment {

    private EditText hostView;
    private EditText portView;
    private CheckBox settingView;

    SLActionBar mSlActionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.proxy_layout, container,false);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
        // The listener field is initialised when the fragment is constructed, so it is ready
        // before this method runs.
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("代理设置");
        hostView = (EditText) root.findViewById(R.id.et_host);
        portView = (EditText) root.findViewById(R.id.et_port);
        hostView.setText(ProxyHelper.getInstance().getIp());
        portView.setText(ProxyHelper.getInstance().getPort());
        settingView = (CheckBox) root.findViewById(R.id.setting_proxy);

        hostView.setText(ProxyHelper.getInstance().getIp());
        portView.setText(ProxyHelper.getInstance().getPort());
        settingView.setChecked(ProxyHelper.getInstance().isEnable());

        settingView.setOnClickListener(listener);

        return root;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the typed host and port on every pause, without changing whether the proxy is
        // enabled.
        String ip = hostView.getText().toString();
        String port = portView.getText().toString();
        ProxyHelper.getInstance().setIp(ip);
        ProxyHelper.getInstance().setPort(port);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_title_left:
                    // Back reports RESULT_OK to the calling activity before closing.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;
                case R.id.setting_proxy:
                    // Host, port and the new enable flag are all saved before applyProxy is
                    // called.
                    String ip = hostView.getText().toString();
                    String port = portView.getText().toString();
                    ProxyHelper.getInstance().setIp(ip);
                    ProxyHelper.getInstance().setPort(port);
                    ProxyHelper.getInstance().setEnable(settingView.isChecked());

                    if (settingView.isChecked()) {
                        ProxyHelper.getInstance().applyProxy();
                        SLNotifyUtil.showToast("设置成功");
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else {
                        ProxyHelper.getInstance().applyProxy();
                        SLNotifyUtil.showToast("成功.重启");
                        // Turning the proxy off ends the process after 500 ms, which gives the
                        // toast time to appear. The Handler is created on the main thread that
                        // runs click listeners.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                System.exit(0);
                            }
                        }, 500);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
