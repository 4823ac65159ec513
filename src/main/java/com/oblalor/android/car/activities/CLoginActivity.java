/*
 * Opens CValidateFragment in the fragment container by naming it in the intent.
 */
package com.oblalor.android.car.activities;

import android.os.Bundle;

import com.oblalor.android.car.fragment.CValidateFragment;

/**
 * 网页中的登录页：承载 CValidateFragment，extras 作为它的 arguments
 */
public class CLoginActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate, which reads this extra to create the fragment.
        getIntent().putExtra("fragment_class", CValidateFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
