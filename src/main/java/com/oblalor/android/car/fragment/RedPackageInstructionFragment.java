/*
 * Shows the static red packet instructions layout under an action bar with its own title. The
 * bar's back control closes the hosting activity.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

/**
 * 红包使用说明
 *
 */
public class RedPackageInstructionFragment extends BaseFragment {

    private SLActionBar mSlActionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_red_package_instruction, null);
        mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);

        mSlActionBar.setTitle("使用说明");
        // Only the back control is wired on this bar; no right-hand action is set.
        mSlActionBar.setBackImage(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        return root;
    }




}
