/*
 * Screen for the online customer-service chat, also the target of chat notifications. When its
 * data URI has scheme "rong" and a push query parameter, as the URI built by
 * RongYunHelper.showNotice does, it forwards to CHomeActivity with a marker extra and finishes;
 * otherwise it points its own intent at the customer-service conversation and shows the chat
 * layout. While it exists RongYunHelper's notifications are switched off, and onDestroy switches
 * them back on.
 */
package com.oblalor.android.rongyun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.activities.CHomeActivity;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.ccar.R;

public class KeFuFragmentActivity extends BaseActivity {
    public static final String PARAMS_FROM_RONG_YUN_PUSH_KEY = "rong_yun_push_key";
    public static final String PARAMS_FROM_RONG_YUN_PUSH_VALUE = "true";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Opened from a push notification: go to the home screen instead
        if (intent != null && null != intent.getData() && intent.getData().getScheme().equals("rong")
                && intent.getData().getQueryParameter("push") != null) {
            Intent intentItem = new Intent(this, CHomeActivity.class);
            intentItem.putExtra(PARAMS_FROM_RONG_YUN_PUSH_KEY, PARAMS_FROM_RONG_YUN_PUSH_VALUE);
            startActivity(intentItem);
            finish();
        } else if (intent != null) {
            Uri uri = Uri.parse("rong://" + "com.oblalor.android.ccar").buildUpon()
                    .appendPath("conversation")
                    .appendPath("customer_service")
                    .appendQueryParameter("targetId", RongYunHelper.getInstance().getCustomerServiceId())
                    .build();
            getIntent().setData(uri);
            setContentView(R.layout.kefu_fragment);
            SLActionBar action_bar = (SLActionBar) findViewById(R.id.sl_actionbar);

            action_bar.setTitle("在线客服");
            action_bar.setBackImage(0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        // Runs in both branches, so the forwarding path also mutes notifications until onDestroy.
        RongYunHelper.getInstance().setShowNotification(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RongYunHelper.getInstance().setShowNotification(true);
    }
}
