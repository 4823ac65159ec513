/*
 * Lets the user pick a service city from a server-supplied list, with a slot at the top for the
 * device's located city. On create it shows a loading state and requests the open-city list. On
 * success it flattens the list into row strings plus section-header positions, wires up the
 * pinned-header list, the optional index bar and click handling, and only then starts a location
 * fix. The fix is translated into a city that fills the placeholder row. Choosing a city stores it
 * as the last city, posts a CityChangeEvent and finishes, and onStop posts the stored last city
 * again.
 */
package com.oblalor.android.car.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CityEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetOpenCityListProtocol;
import com.oblalor.android.car.controller.model.FirstLetterAndCitiesEntity;
import com.oblalor.android.car.events.CityChangeEvent;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.location.SLLocationInfo;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.car.widget.carbrand.IPinnedHeader;
import com.oblalor.android.car.widget.carbrand.IndexBarView;
import com.oblalor.android.car.widget.carbrand.PinnedHeaderAdapter;
import com.oblalor.android.car.widget.carbrand.PinnedHeaderListView;
import com.oblalor.android.ccar.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SelectCityActivity extends Activity{

    private final static String TAG = SelectCityActivity.class.getSimpleName();

    private PinnedHeaderListView mListView;
    private LocationClient mLocClient;
    private BDLocationListener mLocListener;
    private LocationTranslateListener mTransListener;

    private PinnedHeaderAdapter mAdaptor;

    /**
     * Cities in server order; used both to build the rows and to map a clicked name back to its
     * id.
     */
    private ArrayList<CityEntity> mItems;
    /**
     * Indices in mListItems that are section headers; these must match the adapter's rows index
     * for index, and clicks on them are ignored.
     */
    private ArrayList<Integer> mListSectionPos;
    /**
     * Row texts shown by the adapter, with headers and city names mixed. Index 0 is the
     * located-city header and index 1 is the located-city row, which the translation listener
     * overwrites in place.
     */
    private ArrayList<String> mListItems;
    private IndexBarView mIndexBar;
    private DefaultLayoutLoadingHelper mDefaultLayoutLoadingHelper;

    /**
     * Stays 0 until a location is translated; a click on row 1 does nothing while it is 0.
     */
    private int mLocCityId;
    private String mLocCityName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CUmentUtil.addUmengEvent(CUmentEvent.C2_City);
        overridePendingTransition(R.anim.anim_enter_right, R.anim.anim_leave_left);
        setContentView(R.layout.activity_select_city);

        final SLActionBar slActionBar = (SLActionBar) findViewById(R.id.actionbar);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_title_left:
                        finish();
                        break;
                }
            }
        };
        slActionBar.setBackImage(0, listener);
        slActionBar.setTitle("服务城市");

        mItems = new ArrayList<CityEntity>();
        mListSectionPos = new ArrayList<Integer>();
        mListItems = new ArrayList<String>();

        mIndexBar = (IndexBarView) findViewById(R.id.indexbar);
        mListView =(PinnedHeaderListView) findViewById(R.id.lv_city);
        mAdaptor = new PinnedHeaderAdapter(this, mListItems, mListSectionPos);

        View root = findViewById(R.id.layout_root);
        // Loading is shown before the request, so the list area stays hidden until onSuccess calls
        // showContent or onFail calls showError.
        mDefaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(root, R.id.layout_content, R.id.nodata_container, R.id.lay_waiting_container);
        mDefaultLayoutLoadingHelper.loading();

        loadCities();

        // Retry command: re-enters the loading state and repeats the same request.
        mDefaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                mDefaultLayoutLoadingHelper.loading();
                loadCities();
            }
        });
    }

    private void loadCities() {

        CarWashController.getInstance().requestCreativeLifeGetOpenCityList(
                new BaseController.BaseCallBack<CreativeLifeGetOpenCityListProtocol>() {
                    @Override
                    public void onSuccess(CreativeLifeGetOpenCityListProtocol protocol) {
                        // Groups are flattened in order into mItems; a null outer list or a null
                        // group list adds nothing.
                        List<FirstLetterAndCitiesEntity> list = protocol.mFirstLetterAndCitiesList;
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                List<CityEntity> groupList = list.get(i).mGroupList;
                                if(groupList != null) {
                                    for (int j = 0; j < groupList.size(); j++) {
                                        mItems.add(groupList.get(j));
                                    }
                                }
                            }
                        }
                        {
                            // 显示"当前定位城市"
                            mListItems.add("当前定位城市");
                            // Header for the located-city slot is always at position 0, and its
                            // placeholder row is at position 1.
                            mListSectionPos.add(0);

                            // 显示"当前定位城市"的位置
                            mListItems.add("正在定位...");

                            // 城市多于10个时按首字母分组，否则统一显示在"目前开通城市"下
                            if (mItems.size() > 10) {
                                // Grouping assumes cities with the same letter arrive
                                // consecutively. Example: cities Anqing(A), Baoding(B), Beijing(B)
                                // give rows [hdr, placeholder, "A", Anqing, "B", Baoding, Beijing]
                                // and section positions [0, 2, 4].
                                String preFirstLetter = "";
                                for (CityEntity entity: mItems) {
                                    String firstLetter = entity.mFirstLetter;
                                    if (!preFirstLetter.equals(firstLetter)) {
                                        mListItems.add(firstLetter);
                                        mListItems.add(entity.mCityName);
                                        // indexOf returns the first matching row, which here is
                                        // the header just added one row earlier.
                                        mListSectionPos.add(mListItems.indexOf(firstLetter));
                                        preFirstLetter = firstLetter;
                                    } else {
                                        mListItems.add(entity.mCityName);
                                    }
                                }
                            } else {
                                // 显示"目前开通城市"
                                mListItems.add("目前开通城市");
                                // Single header goes at index 2 because rows 0 and 1 are already
                                // taken by the located-city header and placeholder.
                                mListSectionPos.add(2);

                                for (CityEntity entity: mItems) {
                                    mListItems.add(entity.mCityName);
                                }
                            }
                        }

                        {
                            // Adapter is attached only after the rows exist; it was built with the
                            // same list objects, so it sees them filled.
                            mListView.setAdapter(mAdaptor);

                            LayoutInflater inflater = LayoutInflater.from(SelectCityActivity.this);
                            View sectionTextView = inflater.inflate(R.layout.c_car_brand_section_row_view, mListView, false);
                            mListView.setPinnedHeaderView(sectionTextView);

                            // 城市多于10个时，显示侧边导航条
                            if (mItems.size() > 10) {
                                // Index-bar list mirrors mListItems entry for entry, with row 0
                                // shown as "#". Section positions therefore point to the same
                                // entries in both lists.
                                ArrayList<String> listForIndexBar = new ArrayList<String>();
                                for (int i = 0; i < mListItems.size(); i++) {
                                    if (i == 0) {
                                        // 当前定位城市用井字号显示
                                        listForIndexBar.add("#");
                                    } else {
                                        listForIndexBar.add(mListItems.get(i));
                                    }
                                }

                                mIndexBar.setData(mListView, listForIndexBar, mListSectionPos);
                                mListView.setIndexBarView(mIndexBar);
                            } else {
                                // 侧边导航栏不显示
                                mIndexBar.setVisibility(View.GONE);
                            }

                            View previewTextView = inflater.inflate(R.layout.c_car_brand_preview_view, mListView, false);
                            mListView.setPreviewView(previewTextView);
                            // Adapter also receives scroll callbacks, which a pinned-header
                            // adapter uses to keep the floating header in step with the list.
                            mListView.setOnScrollListener(mAdaptor);

                            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Rows split three ways: headers are ignored, row 1 uses the
                                    // located city, and any other row is matched by name to the
                                    // first city with that name.
                                    if (!mListSectionPos.contains(position)){
                                        // Section heads cannot be clicked.
                                        if(position != 1) {
                                            String cityName = mListItems.get(position);
                                            CityEntity curEntity = null;
                                            for(CityEntity entity: mItems) {
                                                if(entity.mCityName.equals(cityName)) {
                                                    curEntity = entity;
                                                    break;
                                                }
                                            }
                                            if(curEntity != null) {

                                                // Choice is saved as the last city before the event
                                                // is posted, so onStop repeats the same city.
                                                SLTranslateLocationHelper.getInstance().setLastCity(curEntity.mCityId, curEntity.mCityName);
                                                EventBus.getDefault().post(new CityChangeEvent(curEntity.mCityId, curEntity.mCityName));
                                                SelectCityActivity.this.finish();
                                            }
                                        } else {
                                            // 判断是否是支持的位置
                                            if (mLocCityId != 0 && mLocCityName != null &&
                                                    SLTranslateLocationHelper.getInstance().isSupportCity(mLocCityId)) {
                                                SLTranslateLocationHelper.getInstance().setLastCity(mLocCityId, mLocCityName);
                                                EventBus.getDefault().post(new CityChangeEvent(mLocCityId, mLocCityName));
                                                SelectCityActivity.this.finish();
                                            }
                                        }
                                    }
                                }
                            });

                            // Location starts only after the rows are built, because the
                            // translation callback writes to index 1.
                            getLocation();
                            mDefaultLayoutLoadingHelper.showContent();
                        }

                    }

                    @Override
                    public void onFail(CreativeLifeGetOpenCityListProtocol protocol, int errNo) {
                        mDefaultLayoutLoadingHelper.showError();
                    }
                }
        );

    }

    /**
     * Requests GPS-enabled fixes in GCJ-02 coordinates every 1000 ms. The listener unregisters and
     * stops the client on the first fix, so each call gives at most one translation.
     */
    private void getLocation() {
        mLocClient = new LocationClient(this);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("gcj02");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);

        mLocListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                double lat = bdLocation.getLatitude();
                double lng = bdLocation.getLongitude();

                // A new translate listener is made per fix; it fills mLocCityName and mLocCityId
                // when the helper reports back.
                mTransListener = new LocationTranslateListener();
                SLTranslateLocationHelper translateInstance = SLTranslateLocationHelper.getInstance();
                translateInstance.translateLocation(lat, lng, "", mTransListener);

                //移除监听函数
                mLocClient.unRegisterLocationListener(mLocListener);
                //获取到位置信息，关闭定位
                mLocClient.stop();
            }
        };
        mLocClient.registerLocationListener(mLocListener);
        mLocClient.start();
    }

    /**
     * Updates the located-city row from a translated location; a null result leaves the
     * placeholder row unchanged.
     */
    private class LocationTranslateListener implements SLTranslateLocationHelper.TranslateListener
    {
        @Override
        public void onTranslate(SLLocationInfo slLocationInfo) {
            if (slLocationInfo != null) {
                mLocCityName = slLocationInfo.shortName;
                mLocCityId = slLocationInfo.getCityId();

                // Unsupported cities still set mLocCityId, but the click handler's isSupportCity
                // check then keeps row 1 from being chosen.
                if (SLTranslateLocationHelper.getInstance().isSupportCity(mLocCityId)) {
                    mListItems.set(1, mLocCityName);
                } else {
                    // 显示"您所在城市未开通服务"
                    mListItems.set(1, "您所在城市未开通服务");
                }

                // Hands the changed list back to the adapter so the new row 1 text is shown.
                mAdaptor.setListItems(mListItems);

            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fires whenever the screen stops, including after back navigation with no choice, so
        // listeners always get the stored last city.
        EventBus.getDefault().post(new CityChangeEvent(SLTranslateLocationHelper.getInstance().getLastCityId(),
                SLTranslateLocationHelper.getInstance().getLastCityName()));
    }

    @Override
    protected void onDestroy() {
        // mLocClient stays null if the city list never loaded, since getLocation runs only from
        // onSuccess.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(mLocListener);
            mLocClient.stop();
        }
        super.onDestroy();
    }
}
