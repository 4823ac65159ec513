/*
 * Shows the coupon usage instructions as a fixed layout under an action bar titled 使用说明, whose
 * back image finishes the hosting activity.
 */
package com.oblalor.android.car.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

/**
 * 优惠券使用说明
 *
 */
public class MyCouponsInstructionFragment extends BaseFragment {
    private SLActionBar mSlActionBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root is not attached and no container
        // layout params are applied to it.
        View contentView = inflater.inflate(R.layout.c_coupons_instruction, null);
        mSlActionBar = (SLActionBar) contentView.findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle("使用说明");
        mSlActionBar.setBackImage(0,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return contentView;
    }
}
