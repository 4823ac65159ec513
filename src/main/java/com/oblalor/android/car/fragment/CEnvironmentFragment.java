/*
 * Screen that switches the app between three server settings (test, web6 and online) and then ends
 * the process. onCreateView selects the option that matches GJApplication's IS_TEST and IS_WEB6
 * flags. The shared listener keeps one option selected and calls changeEnv only when the selection
 * actually changes. changeEnv sets the flags, saves the choice as "env" in the "sl_env"
 * preferences, calls SLAppSettings.initBusiness, deletes the cached home index file and its
 * timestamp key, and exits the process after 500 ms.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.carwash.SLAppSettings;
import com.oblalor.android.car.libs.carwash.utils.SLFileUtil;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

import java.io.File;
import java.io.IOException;

public class CEnvironmentFragment extends BaseFragment
{
    SLActionBar mSlActionBar;

    TextView mTest;

    TextView mWeb6;

    TextView mOnline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.environment, container, false);
        mSlActionBar = (SLActionBar) rootView.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, listener);
        mSlActionBar.setTitle("环境设置");

        mTest = (TextView) rootView.findViewById(R.id.chk_test);
        mWeb6 = (TextView) rootView.findViewById(R.id.chk_web6);
        mOnline = (TextView) rootView.findViewById(R.id.chk_online);

        mTest.setOnClickListener(listener);
        mWeb6.setOnClickListener(listener);
        mOnline.setOnClickListener(listener);

        // IS_TEST takes priority if both flags are set. Online is selected when neither flag is
        // set.
        if (GJApplication.IS_TEST)
        {
            mTest.setSelected(true);
        }
        else if (GJApplication.IS_WEB6)
        {
            mWeb6.setSelected(true);
        }
        else
        {
            mOnline.setSelected(true);
        }
        return rootView;
    }

    /**
     * Back sets RESULT_OK and finishes. Each option click selects that option and deselects the
     * other two.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.btn_title_left)
            {
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else if (id == R.id.chk_test)
            {
                // Tapping the option that is already selected does nothing, so changeEnv and the
                // exit run only on a real change.
                if (!mTest.isSelected())
                {
                    mTest.setSelected(true);
                    mWeb6.setSelected(false);
                    mOnline.setSelected(false);
                    changeEnv(0);
                }
            }
            else if (id == R.id.chk_web6)
            {
                if (!mWeb6.isSelected())
                {
                    mTest.setSelected(false);
                    mWeb6.setSelected(true);
                    mOnline.setSelected(false);
                    changeEnv(1);
                }
            }
            else if (id == R.id.chk_online)
            {
                if (!mOnline.isSelected())
                {
                    mTest.setSelected(false);
                    mWeb6.setSelected(false);
                    mOnline.setSelected(true);
                    changeEnv(2);
                }
            }
        }
    };

    /**
     * 改变环境，重启后生效
     * @param env 0 测试, 1 web6, 2 线上
     */
    private void changeEnv(int env)
    {
        // A value outside 0–2 leaves both flags as they are, but it is still saved and the process
        // still exits.
        switch (env)
        {
            case 0:
                GJApplication.IS_TEST = true;
                GJApplication.IS_WEB6 = false;
                break;
            case 1:
                GJApplication.IS_TEST = false;
                GJApplication.IS_WEB6 = true;
                break;
            case 2:
                GJApplication.IS_TEST = false;
                GJApplication.IS_WEB6 = false;
                break;
            default:break;
        }
        // commit writes synchronously, so the saved value is stored before System.exit runs.
        GJApplication.getContext().getSharedPreferences("sl_env", Context.MODE_PRIVATE).edit().putInt("env",
            env).commit();
        SLAppSettings.initBusiness();

        try
        {
            // A failure to delete the file is only printed, and the remaining steps still run.
            SLFileUtil.remmoveFile(GJApplication.getContext().getFilesDir().getPath() + File.separator
                + "file_c_home_index");
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = GJApplication.getContext().getSharedPreferences(
            "key_c_home_index_timestamp", Context.MODE_PRIVATE);
        sharedPreferences.edit().remove("key_c_home_index_timestamp").commit();
        SLNotifyUtil.showToast("成功.重启");
        // Waiting 500 ms before System.exit(0) gives the toast time to appear. The Handler posts
        // to the looper of the thread that calls changeEnv, here the click thread.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run()
            {
                System.exit(0);
            }
        }, 500);
    }
}
