/*
 * Shows a Baidu map for one order, marking the service address with a car icon and, while the
 * order status is 10, polling the server for the assigned worker's position and moving a dot
 * marker there. onCreate reads the order entity from the intent and requests the order detail.
 * That request's success callback fills the worker panel, builds the address info window, adds the
 * user marker and starts polling. Each poll reposts the single LoopRunnable after the interval the
 * server supplies, and onDestroy removes pending posts and recycles the icons. Latitude/longitude
 * strings from the server are parsed and converted from common GPS to Baidu coordinates before
 * use.
 */
package com.oblalor.android.car.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.oblalor.android.car.common.EmployeeViewManager;
import com.oblalor.android.car.common.LoginHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeGetEmployeeLatlngProtocol;
import com.oblalor.android.car.controller.model.CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.model.CNeedsEntity;
import com.oblalor.android.car.model.EmpInfoEntity;
import com.oblalor.android.ccar.R;

/**
 * 地图
 */
public class EmployeeLocationActivity extends BaseActivity {

    /**
     * One shared instance is posted and reposted, so stopLoop can remove it with removeCallbacks,
     * which matches by identity.
     */
    private LoopRunnable mRunnable = new LoopRunnable();

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private Marker mUserMarker;
    private Marker mEmployeeMarker;
    
    private BitmapDescriptor mUserIcon;
    private BitmapDescriptor mEmployeeIcon;
    
    private OverlayOptions mOoEmployee; // 员工图标
    
    private Handler mHandler;

    private EmployeeViewManager mViewManager;

    private CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol mOrderData;
    
    private CreativeLifeGetEmployeeLatlngProtocol mEmployeeData;
    private CNeedsEntity mEntity;
    protected View mRootView;

    private InfoWindow mInfoWindow;
    
    /**
     * Poll interval in seconds, taken from the last successful location response; while it is
     * still 0 startLoop posts nothing, so a failure on the first poll ends polling.
     */
    private int mDelayTime;
    
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * 自定义标题栏
     */
    protected SLActionBar mSlActionBar;

    /**
     * 信息窗口是否显示
     */
    private boolean isInfoWindowShow;

    /**
     * Set in onDestroy; the location callbacks check it together with isFinishing, so a late
     * response neither updates the map nor reposts the loop.
     */
    private boolean mDestroyed;

    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = LayoutInflater.from(this).inflate(R.layout.car_wash_response_map, null);
        setContentView(mRootView);

        initData();
        initViewAndMap();
        initIcon();
        
        mHandler = new Handler();
        
        mSlActionBar.setTitle("师傅位置");
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(mRootView, R.id.lay_data_container,
        		R.id.nodata_container, R.id.lay_waiting_container);
        // The waiting layout stays until the order-detail callback switches to content or error.
        mDefaultLayoutLoadingHelper.loading();
    }
    
    private void initIcon() {
    	mUserIcon = BitmapDescriptorFactory.fromResource(R.drawable.c_ic_map_car);
    	mEmployeeIcon = BitmapDescriptorFactory.fromResource(R.drawable.c_ic_map_dot);
    }

    private void recycleIcon() {
        if (mUserIcon != null) {
            mUserIcon.recycle();
        }

        if (mEmployeeIcon != null) {
            mEmployeeIcon.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        recycleIcon();
        mMapView.onDestroy();
        stopLoop();
    }

    /**
     * Returns true when the intent carries extras and the fetch was started; onCreate ignores the
     * result, so without extras the page stays in the loading state.
     */
    private boolean initData() {
        boolean succ = false;
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            fetchData();
            succ = true;
        }

        return succ;
    }

    private void initViewAndMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mViewManager = new EmployeeViewManager(mRootView);
        mBaiduMap = mMapView.getMap();
        
        isInfoWindowShow = false;

        // 初始化自定义标题栏
        mSlActionBar = (SLActionBar)findViewById(R.id.sl_actionbar);
        mSlActionBar.setTitle("地图");
        mSlActionBar.setBackImage(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Hides every ImageView that is a direct child of the MapView; nested views are not
        // searched.
        int counts = mMapView.getChildCount();

        for (int i = 0; i < counts; i++) {
            View v = mMapView.getChildAt(i);
            if (v instanceof ImageView) {
                v.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards the lifecycle event to the MapView, which the Baidu map view needs to manage
        // its rendering.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mMapView.onPause();
    }

    public void fetchData() {
        // Reads the order under the key needs_entity; a missing extra leaves mEntity null, and
        // obtainOrderDetail then sends nothing.
        mEntity = (CNeedsEntity) getIntent().getSerializableExtra("needs_entity");
        obtainOrderDetail(mEntity);
    }
    
    private void getEmployeeLocationFromServer(final Runnable r) {

        // Polling goes on only while r is non-null, the order status is 10, the order detail names
        // a worker and the user is logged in; if any check fails no request is sent and nothing is
        // reposted, so the loop ends.
        if (r != null && mEntity.mNeedsStatus == 10 
        		&& mOrderData.employeeInfo != null && LoginHelper.getInstance().isLogin()) {
            CarWashController.getInstance().requestCreativeLifeGetEmployeeLatlng(mOrderData.employeeInfo.employeePuid,
                    LoginHelper.getInstance().getLoginId(), new BaseController.BaseCallBack<CreativeLifeGetEmployeeLatlngProtocol>() {

                        @Override
                        public void onSuccess(CreativeLifeGetEmployeeLatlngProtocol p) {
                            if (!isFinishing() && !mDestroyed) {
                                mEmployeeData = p;
                                // intervalTime is in seconds; startLoop multiplies it by 1000,
                                // e.g. 5 gives a 5000 ms delay.
                                mDelayTime = p.intervalTime;
                                updateEmployeeMarker();
                                startLoop(r);
                            }
                        }

                        @Override
                        public void onFail(CreativeLifeGetEmployeeLatlngProtocol p, int errNo) {
                            if (!isFinishing() && !mDestroyed) {
                                // A failed poll retries after the last known interval, keeping
                                // mEmployeeData and the marker as they were.
                                startLoop(r);
                            }
                        }
                    });
        }
    }

    private void startLoop(Runnable r) {
        // With mDelayTime at 0 nothing is posted and the loop stops.
        if (mHandler != null && mDelayTime != 0) {
            mHandler.postDelayed(r, mDelayTime * 1000);
        }
    }

    private void stopLoop() {
        // Only posts not yet run are removed. A request already in flight still reaches its
        // callback, where isFinishing and mDestroyed keep it from posting again.
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }

    private void obtainOrderDetail(CNeedsEntity entity) {
        if (entity != null) {
        	// When the user is not logged in no request is sent, so the loading layout remains.
        	if (LoginHelper.getInstance().isLogin()) {
	            CarWashController.getInstance().requestCreativeLifeGetNeedsOrderStatusDetailByEmployeeStart(LoginHelper.getInstance()
	                    .getLoginId(), entity.mNeedsPuid,
	                    new BaseController.BaseCallBack<CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol>() {
	
	                        @Override
	                        public void onSuccess(CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol o) {
	                            
	                        	if (!isFinishing()) {
	                                mDefaultLayoutLoadingHelper.showContent();
	                                // mOrderData must be stored before updateView, addUserMarker
	                                // and polling, which all read it.
	                                mOrderData = o;
	                                updateView();
	                                addUserMarker();
	                                if (mEntity.mNeedsStatus == 10) {
	                                    // Polling starts only for status 10 and with the shared
	                                    // mRunnable, so stopLoop can cancel it.
	                                    getEmployeeLocationFromServer(mRunnable);
	                                }
	                            }
	                        }
	
	                        @Override
	                        public void onFail(CreativeLifeGetNeedsOrderStatusDetailByEmployeeStartProtocol p, int errCode) {

	                            if (!isFinishing()) {
	                            	mDefaultLayoutLoadingHelper.showError();
	                            }
	                        }
	                    });
        	}
        }
    }

    /**
     * 根据后台数据的格式构建地理坐标点
     * @param latlng 从后台的到的经纬度信息 格式 纬度,经度
     */
    private LatLng getLatLng(String latlng) {

        LatLng ll = null;

        // Example: "31.2,121.5" splits into latitude 31.2 and longitude 121.5; parts after the
        // second comma are ignored, and a non-numeric part makes parseDouble throw
        // NumberFormatException.
        if (islatlngEnable(latlng)) {
            String[] temp = latlng.split(",");

            double latitude = Double.parseDouble(temp[0]);
            double longitude = Double.parseDouble(temp[1]);
            ll = new LatLng(latitude, longitude);
        }

        // Without a comma ll stays null and is still handed to converter.
        return converter(ll);
    }
    
    /**
     * 将获得的普通GPS坐标转换为百度地图坐标
     */
    public LatLng converter(LatLng sourceLatLan) {
        // A new converter is built per call; the input is treated as common GPS coordinates and
        // converted to Baidu's coordinate system.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.COMMON);
        converter.coord(sourceLatLan);
        LatLng newLatLan = converter.convert();
        return newLatLan;
    }

    private boolean islatlngEnable(String latlng) {

        // Checks only for a non-null string containing a comma, not that both parts are numbers.
        return latlng != null && latlng.contains(",");
    }
    
    protected void updateView() {

        EmpInfoEntity entity = new EmpInfoEntity();
        if (mOrderData != null) {
            if(null != mOrderData.employeeInfo){
                entity.name = mOrderData.employeeInfo.name;
                entity.phone = mOrderData.employeeInfo.phone;
                // Integer.parseInt throws NumberFormatException unless starLevel and serviceNum
                // are plain integer strings, e.g. "5" and "120".
                entity.ratingNum = Integer.parseInt(mOrderData.employeeInfo.starLevel);
                entity.serviceNum = Integer.parseInt(mOrderData.employeeInfo.serviceNum);
            }
            entity.prompt = mOrderData.prompt;
            mViewManager.update(entity);
            
            LatLng ll = getLatLng(mOrderData.serviceLatlng);
            // The window is anchored at the service address with no vertical offset; it is null
            // when the address has no usable coordinates, and the show calls below skip it then.
            mInfoWindow = ll == null ? null : new InfoWindow(getInfoWindow(), ll, 0);
            // Status 5 opens the window at once and status 10 starts it closed; any other status
            // keeps the flag as it was.
            if (mEntity.mNeedsStatus == 5) {
                isInfoWindowShow = true;
                if (mBaiduMap != null && mInfoWindow != null) {
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
            } else if (mEntity.mNeedsStatus == 10) {
                isInfoWindowShow = false;
            }
            if (mBaiduMap != null) {
                mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {

                          // Only the user marker toggles the window, sharing the isInfoWindowShow
                          // flag with the window's own click listener; returning true consumes
                          // clicks on every marker, the worker dot included.
                          if (marker == mUserMarker) {
                              // 显示信息窗口
                              if (isInfoWindowShow) {
                                  // 隐藏信息窗口
                                  mBaiduMap.hideInfoWindow();
                                  isInfoWindowShow = false;
                             } else {
                                  if (mInfoWindow != null) {
                                      mBaiduMap.showInfoWindow(mInfoWindow);
                                  }
                                  isInfoWindowShow = true;
                              }
                          }
                          return true;
                    }
                });
            }
        }
    }

    /**
     * 在地图上添加用户 图标
     */
    private void addUserMarker() {
        if (mOrderData != null) {
            if (mBaiduMap != null) {
                // Zoom is set to level 18 even when the address has no coordinates; the map is
                // centered only when the marker is added.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
                if(islatlngEnable(mOrderData.serviceLatlng)){
                    // Parses and converts the address again instead of reusing the info window's
                    // point.
                    LatLng llUser = getLatLng(mOrderData.serviceLatlng);
    
                    OverlayOptions ooUser = new MarkerOptions().position(llUser).icon(mUserIcon).zIndex(9).draggable(false);
    
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(llUser));
                    mUserMarker = (Marker) mBaiduMap.addOverlay(ooUser);
                }
            }
        }
    }

    /**
     * 添加或更新 员工 图标
     */
    private void updateEmployeeMarker() {
        if (mEmployeeData != null && islatlngEnable(mEmployeeData.employeeLatlng)) {
            LatLng llEmployee = getLatLng(mEmployeeData.employeeLatlng);

            // The worker marker is created once, on the first valid position, and afterwards only
            // moved, so repeated polls do not stack markers.
            if (mEmployeeMarker == null) {
                mOoEmployee = new MarkerOptions().position(llEmployee).icon(mEmployeeIcon).zIndex(9).draggable(false);
                mEmployeeMarker = (Marker) mBaiduMap.addOverlay(mOoEmployee);
            }

            mEmployeeMarker.setPosition(llEmployee);

        }
    }

    /**
     * 自定义infoWindow view
     */
    public View getInfoWindow() {

        // Inflates a fresh view on each call; the address title is hidden when null and the note
        // text when empty.
        View infoWindow = getLayoutInflater().inflate(R.layout.sl_map_custom_info_window, null);
        // 标题
        TextView titleUi = (TextView) infoWindow.findViewById(R.id.txt_title);
        // 内容
        TextView snippetUi = (TextView) infoWindow.findViewById(R.id.txt_snippet);

        if (mOrderData != null) {
            // 地址
            String title = mOrderData.address;
            if (title != null) {
                titleUi.setText(title);
                titleUi.setVisibility(View.VISIBLE);
            } else {
                titleUi.setVisibility(View.GONE);
            }

            // 备注信息
            String snippet = mOrderData.content;
            if (TextUtils.isEmpty(snippet)) {
                snippetUi.setVisibility(View.GONE);
            } else {
                snippetUi.setText(snippet);
                snippetUi.setVisibility(View.VISIBLE);
            }
        }

        // Clicking the window toggles it with the same flag as the marker listener, so both
        // toggles stay in step.
        infoWindow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // 显示信息窗口
                if (isInfoWindowShow) {
                    // 隐藏信息窗口
                    mBaiduMap.hideInfoWindow();
                    isInfoWindowShow = false;
                } else {
                    if (mInfoWindow != null) {
                        mBaiduMap.showInfoWindow(mInfoWindow);
                    }
                    isInfoWindowShow = true;
                }
            }
        });
        
        return infoWindow;
    }

    class LoopRunnable implements Runnable {

        @Override
        public void run() {
            // Passes itself, so each successful or failed poll reposts this same instance.
            getEmployeeLocationFromServer(this);
        }
    }
}
