package com.oblalor.android.car.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.oblalor.android.ccar.R;

/**
 * 承载 NavigationFactory 中的 Fragment 页面：extra "fragment_class" 为 Fragment 的类名，
 * 其余 extras 作为 Fragment 的 arguments。可选 "extra_open_anim_in" / "extra_close_anim_out"
 * 为打开与关闭时的动画。
 */
public class FragmentContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(getIntent().getIntExtra("extra_open_anim_in", 0), 0);

        // Pages replace their fragment in R.id.content, e.g. to open an add form.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.content);
        setContentView(content);

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            Fragment fragment = Fragment.instantiate(this, extras.getString("fragment_class"), extras);
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, getIntent().getIntExtra("extra_close_anim_out", 0));
    }
}
