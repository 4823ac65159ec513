/*
 * Base fragment that gives subclasses a helper to open the login page for a result, and a validity
 * check delegated to FragmentUtils that callbacks use before touching views.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblalor.android.car.utils.FragmentUtils;
import com.oblalor.android.car.utils.SLNavigation;

/**
 * 定义Fragment基类
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 跳转到登录页面
     */
    protected void gotoLoginPage(Fragment mFragment) {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", "登录");
        // The login page is opened by page name with a titled bundle and request code 1, with this
        // fragment as the result target.
        SLNavigation.startPageForResult(mFragment, mBundle, "normal_page_validate", 1);
    }

    public boolean isInvalidFragment() {
        return FragmentUtils.isInvalidFragment(this);
    }

}
