/*
 * Shows a titleless popup on a transparent background for an incoming notification, holding the
 * order entity from the data extra and the body text from the content extra. On creation it
 * signals the home and history caches to refresh. Cancel closes the popup, while confirm opens the
 * order page with the entity under needs_entity and then closes. A new intent sent to a running
 * instance replaces the entity and text but does not signal the caches again.
 */
package com.oblalor.android.car.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblalor.android.car.cache.CDataCore;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.utils.SLNavigation;
import com.oblalor.android.ccar.R;

public class IMNotifyActivity extends BaseActivity{
    static final String TAG="IMNotifyActivity";
    private CNeedsEntity mEntity;
    TextView titleView;
    TextView textView;
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       // Window features must be requested before setContentView, so this comes before the layout
       // is set.
       this.requestWindowFeature(Window.FEATURE_NO_TITLE);

       Window win = getWindow();
       win.requestFeature(Window.FEATURE_NO_TITLE);
       win.setBackgroundDrawableResource(android.R.color.transparent);

       setContentView(R.layout.c_notify_popview);
       
       mEntity = (CNeedsEntity) getIntent().getSerializableExtra("data");
       titleView = (TextView)findViewById(R.id.txt_dialog_title);
       textView = (TextView)findViewById(R.id.txt_content);
       updateContent();
       //通知各个页面 刷新数据
       CDataCore.notifyUpdateCache("key_cache_update_home");
       CDataCore.notifyUpdateCache("key_cache_update_home_history");
       
       Button btn_ok = (Button) findViewById(R.id.btn_datetime_cancel);
       btn_ok.setOnClickListener(new View.OnClickListener() {
           
           @Override
           public void onClick(View v) {
               finish();
           }
       });
       
       Button btn_ok1 = (Button) findViewById(R.id.btn_datetime_sure);
       btn_ok1.setOnClickListener(new View.OnClickListener() {
           
           @Override
           public void onClick(View v) {
              startDetail(mEntity);
              finish();
           }
       });
   }

   /**
    * 进入对应状态的界面.
    */
   private void startDetail(CNeedsEntity entity) {
       SLLog.d(TAG, "打开对应状态 界面");
       Bundle bundle = new Bundle();
       // Uses the same needs_entity key that EmployeeLocationActivity.fetchData reads.
       bundle.putSerializable("needs_entity", entity);
       SLNavigation.startPage(this, bundle, "normal_page_order");
   }
   private void updateContent(){
       // The title is fixed and only the body comes from the intent; a missing content extra makes
       // getStringExtra return null, which is then set as the text.
       String title="新通知";
       String content="新到通知";
       try{
           getIntent().getStringExtra("userType");
           content=getIntent().getStringExtra("content");
       }catch(Exception e){
           e.printStackTrace();
       }
       titleView.setText(title);
       textView.setText(content);
   }

   @Override  
    protected void onNewIntent(Intent intent) {  
       super.onNewIntent(intent);  
       //必须设置，不然首页第一次获取的intent一直不变
       setIntent(intent);  
       SLLog.d("","onNewIntent:"+intent);
       // Only an intent with extras replaces the entity and text; otherwise the earlier ones stay
       // on screen.
       if(intent!=null&&intent.getExtras()!=null){
           mEntity = (CNeedsEntity) intent.getSerializableExtra("data");
           updateContent();
       }
       
    }
   

}
