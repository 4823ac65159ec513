/*
 * Lets the user choose where a car is parked and hands the chosen SLPlace back to the calling
 * activity as the Intent extra "car_location" with RESULT_OK. The inner helper classes each drive
 * one area of a shared root layout: a start view of favorite and history addresses, a map view
 * whose center is reverse-geocoded into a half-screen list of nearby places, a full-screen place
 * search, and a detail view for a free-text remark. Moving between these views is done by toggling
 * the visibility of mHistoryView, mMapAddressView and mSetAddressView. A finished map move calls
 * searchGeo, which fills the list and starts a service range check that enables or disables the
 * confirm button. Picking an address goes through checkCurrentCityIDAndChangeState, which asks the
 * server for the place's city, may offer a city switch, and then opens the detail view.
 */
package com.oblalor.android.car.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.car.activities.BaseActivity;
import com.oblalor.android.car.adapter.CCarLocationAdapter;
import com.oblalor.android.car.adapter.CCarLocationHistoryAdapter;
import com.oblalor.android.car.common.CFavoriteAddressHelper;
import com.oblalor.android.car.common.CServiceRangeHelper;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.CreativeLifeCityDocketDefineProtocol;
import com.oblalor.android.car.controller.model.SearchCityByLocationProtocol;
import com.oblalor.android.car.events.CityChangeEvent;
import com.oblalor.android.car.libs.carwash.model.SLData;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.carwash.utils.SLDialog;
import com.oblalor.android.car.libs.carwash.utils.SLJsonParser;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLNotifyUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.listener.CServiceCheckListener;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.ument.CUmentEvent;
import com.oblalor.android.car.ument.CUmentUtil;
import com.oblalor.android.ccar.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class CCarLocationFragment extends BaseFragment {

    /**
     * Message code the search worker thread sends to handler; the message's bundle carries the
     * parsed SLData under the key "places".
     */
    public static final int MESSAGE_GET_PLACES = 0;

    public static final String TAG = "CCarLocationFragment";
    private final static String title = "选择车辆停放位置";
    /**
     * 参数
     */
    public static final String LOCATION_MODEL_KEY = "location_model_key";
    /**
     * 页面类型，设置车辆位置
     */
    public static final int LOCATION_TYPE_SET_CAR = 1;
    /**
     * 页面类型，地图选择
     */
    public static final int LOCATION_TYPE_MAP_SELECT = 2;
    /**
     * 地图中心点地址的名称
     */
    private final static String locationName = "[位置]";
    /**
     * Keys handed out in rotation by getRodomAK. Both the array and mIndexOfKey are static, so the
     * rotation position is shared by every instance of this fragment.
     */
    public static final String[] KEYS_PLACE_SEARCH = new String[18];
    static int mIndexOfKey = 0;

    // 百度地图服务的 AK,轮流使用
    static {
        // Puts the same string into each of the 18 slots, so every request in the rotation sends
        // that one value.
        for (int i = 0; i < KEYS_PLACE_SEARCH.length; i++) {
            KEYS_PLACE_SEARCH[i] = "YOUR_BAIDU_AK";
        }
    }

    private BaiduMapHelper baiduMapHelper;
    private SetAddressLayoutHelper setAddressLayoutHelper;
    private CenterMarkHelper centerMarkHelper;
    private SelectedAddressLayoutHelper selectedAddressLayoutHelper;
    private SearchHistory searchHistory;
    private CCarLocationAdapter mSearchAdapterHalfScreen;
    private LayoutInflater inflater;
    /**
     * Page type read from the arguments: LOCATION_TYPE_SET_CAR shows the detail view at once, and
     * LOCATION_TYPE_MAP_SELECT hides it. Any other value leaves the detail view hidden, as
     * onCreateView set it.
     */
    private int cCarLocationType;
    /**
     * These three values stay null or 0 until onStart loads them. TxtLoadingHelper reads them each
     * time it restyles the prompt.
     */
    private Drawable backGroundLoding = null;
    private Drawable backGroundLodingErr = null;
    private int textColorLoding = 0;
    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment. Search
     * results from the worker thread reach the views through it, and TxtLoadingHelper posts its
     * hide step to it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Results that arrive while the fragment is not resumed are dropped, but searching is
            // allowed again.
            if (!isResumed()) {
                // The flag is reset even when the result is dropped. Otherwise the text watcher
                // would never start another search.
                if (msg.what == MESSAGE_GET_PLACES) {
                    searchHistory.isCanWatch = true;
                }
                return;
            }
            switch (msg.what) {
                case MESSAGE_GET_PLACES:
                    searchHistory.isCanWatch = true;
                    // The worker stored the SLData parsed from the place search response under
                    // this key.
                    SLData<SLPlace> placeData = (SLData<SLPlace>) msg.getData().getSerializable("places");
                    // Only a successful, non-empty result replaces mSLData and refreshes the list.
                    // An empty result leaves the previous results on screen.
                    if (placeData.errorCode == 0 && placeData.mDataList != null && placeData.mDataList.size() > 0) {
                        mSLData = placeData;
                        searchHistory.show();
                    } else {
                        SLLog.d(TAG, "搜索结果为空或搜索结果失败");
                    }
                    break;
            }
        }

        ;
    };
    /**
     * Start view of favorite and history addresses. The other two fields are the map view and the
     * detail view; exactly one of them is shown at a time.
     */
    private View mHistoryView;
    public View mMapAddressView;
    private View mSetAddressView;
    /**
     * Latest non-empty place search result. The handler replaces it, SearchHistory.show displays
     * it, and the text watcher clears its list in place when the input becomes empty.
     */
    private SLData<SLPlace> mSLData;
    private SugHelper sugHelper;
    /**
     * Created once by prepareDialog and reused, with its texts and listeners replaced on each
     * later use.
     */
    private Dialog mMsgDialog;

    /**
     * Records which view opened the detail view, so that the detail view's back button knows where
     * to return.
     */
    enum PageState {
        MAP_ADDRESS_VIEW, HISTORY_VIEW
    }

    /**
     * Set to MAP_ADDRESS_VIEW by updateLayoutStatus. While it is still null, the detail view's
     * back button finishes the activity.
     */
    private PageState FROM_PAGE;
    private boolean mFromFavoriteAddress;
    /**
     * A place passed in by the caller. When present, it prefills the detail view and the map
     * centers on its coordinates once the map loads.
     */
    private SLPlace mLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cCarLocationType = getArguments().getInt(LOCATION_MODEL_KEY);
            mFromFavoriteAddress = getArguments().getBoolean("favorite_address");
            mLocation = (SLPlace) getArguments().getSerializable("car_location");
        }
        // Keeps the soft keyboard hidden when the page first opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SLLog.d(TAG, "onCreateView:" + savedInstanceState);

        // The helpers are built in this order because later ones depend on earlier fields.
        // SelectedAddressLayoutHelper creates the wrapper that searchGeo calls, and the map
        // callbacks use centerMarkHelper and mSearchAdapterHalfScreen. SearchHistory reads the
        // activity's preferences while it is constructed, so the fragment must already be
        // attached.
        View root = inflater.inflate(R.layout.c_car_location, container, false);
        searchHistory = new SearchHistory(root);
        MapView mMapView = (MapView) root.findViewById(R.id.bmapView);
        selectedAddressLayoutHelper = new SelectedAddressLayoutHelper(root);
        centerMarkHelper = new CenterMarkHelper(root.findViewById(R.id.center_mark));
        // The callback runs when the map reports it has loaded, which is after this assignment.
        // That is why it can use baiduMapHelper.
        baiduMapHelper = new BaiduMapHelper(mMapView, new OnLoadOk() {
            public void onLoadOk() {
                // The location client is initialised in every branch, so the current-location
                // button can start it later. Tracking starts at once when there is no prior place
                // or its lat is empty. Otherwise the map moves to the place's coordinates.
                if (mLocation == null) {
                    baiduMapHelper.initLocation();
                    baiduMapHelper.startLocation();
                } else {
                    baiduMapHelper.initLocation();
                    // 0值，定位
                    if (TextUtils.isEmpty(mLocation.lat)) {
                        baiduMapHelper.startLocation();
                    } else {
                        baiduMapHelper.setLocation(mLocation.lat, mLocation.lng);
                    }
                }
            }
        });
        setAddressLayoutHelper = new SetAddressLayoutHelper(root.findViewById(R.id.set_address_layout));
        // Fills the detail view's name and remark from the place passed in, before the view is
        // shown or hidden.
        if (mLocation != null)
            setAddressLayoutHelper.setSlPlace(mLocation);
        // 第一步页面,由地图和输入框搜索组成的一个站,添加了历史搜索的部分
        mMapAddressView = root.findViewById(R.id.selected_address_layout);
        // Initial state: the start view is visible, and the map view and the detail view are
        // hidden.
        mMapAddressView.setVisibility(View.GONE);
        // 第一步点击输入框时获得的页面.得到一个历史搜索的列表.一个view
        mHistoryView = root.findViewById(R.id.search_list_full_screen_layout);
        mHistoryView.setVisibility(View.VISIBLE);
        // 第一二步页面,加了个地址输入框
        mSetAddressView = root.findViewById(R.id.set_address_layout);
        mSetAddressView.setVisibility(View.GONE);

        // This visibility change overrides the GONE just set on the same set_address_layout view,
        // for the set-car page type.
        switch (cCarLocationType) {
            case LOCATION_TYPE_SET_CAR:

                setAddressLayoutHelper.show();
                break;
            case LOCATION_TYPE_MAP_SELECT:

                setAddressLayoutHelper.hide();
                break;
        }
        // The favorite flag must be set before fillFavroiteAndHistory, because the loaded callback
        // reads it to decide whether favorites are listed.
        sugHelper = new SugHelper(root);
        sugHelper.setFromFavoriteAddress(mFromFavoriteAddress);
        // 获得网络服务tip
        sugHelper.loadAreaInfo();
        // 获得收藏与历史
        sugHelper.fillFavroiteAndHistory();
        return root;
    }

    @Override
    public void onResume() {
        // The map view is given the fragment's lifecycle calls, as Baidu's MapView expects.
        baiduMapHelper.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        baiduMapHelper.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the location client and destroys the map view. After this, the map helper's
        // lifecycle methods do nothing.
        baiduMapHelper.onDestory();
        super.onDestroy();
    }

    /**
     * Callback that BaiduMapHelper fires from the map's loaded event, once the projection is
     * available.
     */
    public static interface OnLoadOk {
        public void onLoadOk();
    }

    /**
     * Hides the center mark while the map is being dragged. The mark is shown again when the move
     * finishes or the map recenters on the device location.
     */
    private class CenterMarkHelper {
        private View marker;

        public CenterMarkHelper(View view) {
            marker = view;
        }

        private void show() {
            marker.setVisibility(View.VISIBLE);
        }

        private void hide() {
            marker.setVisibility(View.GONE);
        }
    }

    /**
     * Owns the map view: its action bar, the service range prompt, the half-screen list of nearby
     * places, the current-location button and the entry that opens the search view.
     */
    class SelectedAddressLayoutHelper {
        SLActionBar mSlActionBar;
        TextView mPrompt;
        ListView mSearchListViewHalfScreen;
        private ImageView currentLocation;
        private View editTextMark;

        SelectedAddressLayoutHelper(View root) {
            mSlActionBar = (SLActionBar) root.findViewById(R.id.sl_actionbar);
            // Back and confirm share one listener, which tells them apart by view id.
            mSlActionBar.setBackImage(0, mBackListener);
            // Normally confirm reads "next" and leads to the detail view. From the favorite
            // address flow it reads "OK" and returns the place directly.
            if (!mFromFavoriteAddress) {
                mSlActionBar.setConfirmText("下一步", mBackListener);
            } else {
                mSlActionBar.setConfirmText("确定", mBackListener);
            }
            if (!TextUtils.isEmpty(title))
                mSlActionBar.setTitle(title);
            mPrompt = (TextView) root.findViewById(R.id.txt_prompt);
            mSearchListViewHalfScreen = (ListView) root.findViewById(R.id.search_list_half_screen);
            currentLocation = (ImageView) root.findViewById(R.id.current_location);
            currentLocation.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Recenters on the last device fix, or starts the location client if there is
                    // no fix yet.
                    baiduMapHelper.setLocation();
                }
            });
            // 中心点的输入框
            editTextMark = root.findViewById(R.id.lay_edittext_mark);
            editTextMark.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the full-screen search view with the saved search history.
                    searchHistory.showHistoryList();
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map_Search);
                }
            });

            mSearchAdapterHalfScreen = new CCarLocationAdapter(getActivity());
            mSearchListViewHalfScreen.setAdapter(mSearchAdapterHalfScreen);
            // Turning autoSearchGeo off makes the map move caused by itemClick skip its reverse
            // geocode, so the list the user picked from stays as it is. If the place's coordinates
            // equal the last ones moved to, no move happens and the flag stays off until the next
            // finished map move.
            mSearchListViewHalfScreen.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SLPlace place = (SLPlace) mSearchAdapterHalfScreen.getItem(position);
                    baiduMapHelper.setAutoSearchGeo(false);
                    mSearchAdapterHalfScreen.setSelected(position);
                    mSearchAdapterHalfScreen.notifyDataSetChanged();
                    itemClick(place);
                }
            });

            // The wrapper reports its check results through the prompt text view, which starts out
            // visible.
            servicesRangeHelperWrapper = new ServicesRangeHelperWrapper(new TxtLoadingHelper(mPrompt));
            mPrompt.setVisibility(View.VISIBLE);
        }

        /**
         * Looks up the action bar's right-hand text by id; white means the confirm button is
         * usable.
         */
        private void enableNextButton() {
            TextView v = (TextView) mSlActionBar.findViewById(R.id.txt_title_right);
            v.setClickable(true);
            v.setTextColor(0xffffffff);
        }

        /**
         * The button is made unclickable and greyed, so confirm cannot act on a place whose check
         * is still running or has failed.
         */
        private void disableNextButton() {
            TextView v = (TextView) mSlActionBar.findViewById(R.id.txt_title_right);
            v.setClickable(false);
            v.setTextColor(0xffcccccc);
        }

        ServicesRangeHelperWrapper servicesRangeHelperWrapper;

        /**
         * 第一步页面,1.2步转换地方
         */
        private View.OnClickListener mBackListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_title_left:
                        mHistoryView.setVisibility(View.VISIBLE);
                        mMapAddressView.setVisibility(View.GONE);
                        mSetAddressView.setVisibility(View.GONE);
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map_Return);
                        break;
                    case R.id.txt_title_right:
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map_Next);
                        // True when no place is held, meaning the last check failed or none has
                        // run. In that case a "not usable" toast is shown.
                        if (servicesRangeHelperWrapper.hasValidateSLPlace()) {
                            SLNotifyUtil.showToast("地址不可用");
                        } else {
                            if (mFromFavoriteAddress) {
                                sugHelper.hideKeyBoard();
                                Intent intent = new Intent();
                                intent.putExtra("car_location", servicesRangeHelperWrapper.getSLPlace());
                                getActivity().setResult(Activity.RESULT_OK, intent);
                                getActivity().finish();
                            } else {
                                checkCurrentCityIDAndChangeState(servicesRangeHelperWrapper.getSLPlace(), false);
                            }
                        }
                        break;
                }
            }

        };

        /**
         * 重置列表的第一个数据
         */
        public void resetFirstPlace(SLPlace slPlace) {
            if (mSearchAdapterHalfScreen.getCount() > 0) {
                mSearchAdapterHalfScreen.setItem(0, slPlace);
                mSearchAdapterHalfScreen.notifyDataSetChanged();
            }
        }

        // 显示中心点的输入框
        private void showMarkEditText() {
            editTextMark.setVisibility(View.VISIBLE);
        }

        /**
         * Holds the place under service range check and passes the result to the prompt and the
         * confirm button. validate sets curplace and starts the check, and the listener clears
         * curplace on failure or enables confirm on success.
         */
        private class ServicesRangeHelperWrapper {
            private SLPlace curplace = null;

            CServiceCheckListener mServiceCheckListener = new CServiceCheckListener() {
                // For type 0, only an empty result is acted on: the area is reported as not served
                // and the held place is dropped. Any other type passes the checked place in
                // object.
                @Override
                public void result(String result, int type, Object object) {
                    if (type == 0) {
                        if (TextUtils.isEmpty(result)) {
                            ServicesRangeHelperWrapper.this.resultInfo = "您所在的区域暂时不能服务,敬请期待";
                            curplace = null;
                            mTxtLoadingHelper.showError(ServicesRangeHelperWrapper.this.resultInfo);
                        }
                    } else {
                        SLPlace slPlace = (SLPlace) object;
                        // 判断是否有经纬度
                        if (TextUtils.isEmpty(slPlace.lat) || TextUtils.isEmpty(slPlace.lng)) {
                            ServicesRangeHelperWrapper.this.resultInfo = "该点不符合,不在服务范围内.";
                            curplace = null;
                            mTxtLoadingHelper.showError(ServicesRangeHelperWrapper.this.resultInfo);
                        } else {
                            selectedAddressLayoutHelper.enableNextButton();
                            // Shows the address that validate stored, then hides the prompt after
                            // a short delay.
                            mTxtLoadingHelper.setSuccessText(resultInfo);
                        }
                    }
                }
            };

            private CServiceRangeHelper mServiceRangeHelper = new CServiceRangeHelper();
            private TxtLoadingHelper mTxtLoadingHelper;
            private String resultInfo = "";

            /**
             * The listener is registered before any validate call can run. A null prompt helper is
             * rejected here rather than at first use.
             */
            ServicesRangeHelperWrapper(TxtLoadingHelper txtLoadingHelper) {
                mServiceRangeHelper.setServiceCheckListener(mServiceCheckListener);
                this.mTxtLoadingHelper = txtLoadingHelper;
                if (this.mTxtLoadingHelper == null) {
                    throw new NullPointerException("TxtLoadingHelper is null");
                }
            }

            /**
             * Confirm is disabled first and the place is stored before the asynchronous check
             * starts. The stored address becomes the success text, and the held place is dropped
             * again if the check fails.
             */
            private void validate(SLPlace place) {
                selectedAddressLayoutHelper.disableNextButton();
                mTxtLoadingHelper.loading();
                curplace = place;
                resultInfo = curplace.address;
                mServiceRangeHelper.validate(place);
            }

            private boolean hasValidateSLPlace() {
                return curplace == null;
            }

            private SLPlace getSLPlace() {
                return curplace;
            }
        }
    }

    /**
     * Owns the full-screen search view. Its list shows either saved history strings or place
     * search results, told apart by which adapter is set. History lives in the activity's
     * preferences as one string with entries joined by "_".
     */
    class SearchHistory {

        /**
         * 搜索历史
         */
        private static final String SEARCH_HISTORY_STRING = "search_history_string";
        // 整数数字
        private static final int INIT_VALUE = 0;
        // 规定数组大小
        private static final int SEARCH_HISTORY_ARRAY_LEN = 10;

        private CCarLocationAdapter mSearchAdapter;
        /**
         * The search result the user picked. The next searchGeo callback uses it as the first list
         * row in place of the map-center place, then clears it.
         */
        private SLPlace currentSlplace;

        private SLPlace getCurrentSelect() {
            return currentSlplace;
        }

        private void setCurrentSelect(SLPlace currentSlplace) {
            this.currentSlplace = currentSlplace;
        }

        private void resetCurrentSelect() {
            this.currentSlplace = null;
        }

        private final ListView searchHistoryListView;
        private final RelativeLayout searchHistoryLayout;

        private final TextView searchHistoryCancel;
        private final TextView searchHistoryNoHistory;
        private final ImageView searchHistoryClose;
        private final EditText searchHistoryEditText;
        private final SLActionBar searchHistoryTitle;

        // 是否处于文字输入框监听状态
        private boolean isCanWatch = true;
        private CCarLocationHistoryAdapter historyAdapter;
        /**
         * History entries loaded by showHistoryList; a position in the history list indexes into
         * this array.
         */
        private String[] searchHistoryArray = new String[SEARCH_HISTORY_ARRAY_LEN];

        SearchHistory(View root) {
            searchHistoryListView = (ListView) root
                    .findViewById(R.id.search_history_listview);
            searchHistoryLayout = (RelativeLayout) root
                    .findViewById(R.id.search_history_layout);
            searchHistoryCancel = (TextView) root.findViewById(R.id.tv_cancel);
            searchHistoryNoHistory = (TextView) root.findViewById(R.id.search_history_no_history);
            searchHistoryCancel.setOnClickListener(listener);
            searchHistoryClose = (ImageView) root
                    .findViewById(R.id.search_history_img_close);
            searchHistoryClose.setOnClickListener(listener);
            searchHistoryEditText = (EditText) root
                    .findViewById(R.id.search_history_et_content);
            searchHistoryEditText.addTextChangedListener(mTxtWatcher);
            searchHistoryTitle = (SLActionBar) root.findViewById(R.id.search_history_title);
            searchHistoryTitle.setBackImage(0, listener);
            searchHistoryTitle.setTitle(title);

            // A history row fills the input box, which starts a search through the text watcher. A
            // result row hides the search view, opens the map view, saves the place name to
            // history and calls itemClick. autoSearchGeo is left on, so the reverse geocode after
            // the map moves puts this place first in the list.
            searchHistoryListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // 点击下拉选项后输入框有提示
                            if (parent.getAdapter() instanceof CCarLocationHistoryAdapter) {
                                searchHistoryEditText
                                        .setText(searchHistoryArray[position]);
                                searchHistoryEditText.requestFocus();
                                searchHistoryEditText
                                        .setSelection(searchHistoryArray[position]
                                                .length());
                                // 将地址进行取值并存储
                            } else {
                                currentSlplace = (SLPlace) mSearchAdapter.getItem(position);
                                hideKeyBoard();
                                baiduMapHelper.setAutoSearchGeo(true);
                                saveSearchHistory(currentSlplace.addressName);
                                // Clearing the input runs the watcher's empty branch, which also
                                // empties the result list for the next visit.
                                searchHistoryEditText.setText("");
                                searchHistoryListView.setVisibility(View.GONE);
                                searchHistoryLayout.setVisibility(View.GONE);
                                mMapAddressView.setVisibility(View.VISIBLE);
                                CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map);
                                mSetAddressView.setVisibility(View.GONE);
                                mHistoryView.setVisibility(View.GONE);
                                itemClick(currentSlplace);
                            }
                        }
                    });

        }

        /**
         * Initialised while SearchHistory is constructed, so the activity must be attached by
         * then. getPreferences gives a file private to this activity class.
         */
        private SharedPreferences preferences = getActivity().getPreferences(Activity.MODE_PRIVATE);

        /**
         * 保存搜索记录,点击后将地址名称放上去
         */
        private void saveSearchHistory(String address) {
            // 保存搜索历史
            if (TextUtils.isEmpty(address)) {
                return;
            }
            StringBuffer searchHistorySB = new StringBuffer(address);
            int i = 0;
            // Stops at the shorter of the loaded array and nine entries, so together with the new
            // address at most ten are kept.
            for (; i < searchHistoryArray.length && i < 9; i++) {
                if (!address.equals(searchHistoryArray[i])) {
                    searchHistorySB.append("_");
                    searchHistorySB.append(searchHistoryArray[i]);
                }
            }
            // commit writes synchronously, so the next showHistoryList sees the new entry.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(SEARCH_HISTORY_STRING, searchHistorySB.toString())
                    .commit();
        }

        /**
         * 显示历史列表,当点击输入框以后出现的历史记录.
         */
        public void showHistoryList() {
            // 读取显示搜索历史ArrayList
            searchHistoryArray = preferences.getString(SEARCH_HISTORY_STRING, "").split("_");
            searchHistoryLayout.setVisibility(View.VISIBLE);
            if (searchHistoryArray == null || "".equals(searchHistoryArray[INIT_VALUE])) {
                searchHistoryListView.setVisibility(View.GONE);
                searchHistoryNoHistory.setVisibility(View.VISIBLE);
            } else {
                searchHistoryListView.setVisibility(View.VISIBLE);
                searchHistoryNoHistory.setVisibility(View.GONE);
                // 已经展现的list,第一次点击显示历史列表
                if (historyAdapter == null) {
                    historyAdapter = new CCarLocationHistoryAdapter(getActivity(), searchHistoryArray);
                }
                searchHistoryListView.setAdapter(historyAdapter);
                historyAdapter.setData(searchHistoryArray);
                historyAdapter.notifyDataSetChanged();
            }
            searchHistoryEditText.requestFocus();
            showKeyBoard();
        }

        /**
         * Shows mSLData in the same list the history uses, by swapping in the result adapter.
         */
        private void show() {
            if (mSLData != null && mSLData.mDataList != null) {
                searchHistoryNoHistory.setVisibility(View.GONE);
                searchHistoryListView.setVisibility(View.VISIBLE);
                if (mSearchAdapter == null) {
                    mSearchAdapter = new CCarLocationAdapter(getActivity());
                }
                searchHistoryListView.setAdapter(mSearchAdapter);
                mSearchAdapter.setDatas(mSLData.mDataList);
                mSearchAdapter.notifyDataSetChanged();
            }
            showKeyBoard();
        }

        /**
         * Non-empty input starts a background place search. Empty input clears the results.
         */
        protected TextWatcher mTxtWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void afterTextChanged(Editable s) {
                String cs = s.toString();
                // 若文字不为空
                if (!TextUtils.isEmpty(cs)) {
                    // isCanWatch lets only one search run at a time. The worker sets it false, and
                    // only the handler's thread sets it true again, on a result message or after a
                    // failed search, so text changes in between start no search.
                    if (isCanWatch) {
                        // searchPlace blocks on network I/O, so it runs on a new thread. The
                        // result goes back to the handler's thread.
                        new Thread(new Runnable() {
                            public void run() {
                                isCanWatch = false;
                                String result = searchPlace(cs);

                                SLData<SLPlace> placeData = SLJsonParser.parsePlace(result);

                                // Only a parsed result with errorCode 0 is posted to the handler;
                                // otherwise no message is sent and searching is allowed again.
                                if (placeData != null && (placeData.errorCode == 0)) {
                                    Message msg = new Message();
                                    Bundle data = new Bundle();
                                    data.putSerializable("places", placeData);
                                    msg.setData(data);
                                    msg.what = MESSAGE_GET_PLACES;
                                    handler.sendMessage(msg);
                                } else {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            isCanWatch = true;
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                } else {
                    // 如果输入框为空,则清空所有搜索的东西
                    if (mSLData != null && mSLData.mDataList != null) {
                        // The list is cleared in place, so mSLData and the adapter's data both
                        // become empty.
                        mSLData.mDataList.clear();
                        if (mSearchAdapter != null) {
                            mSearchAdapter.setDatas(mSLData.mDataList);
                            mSearchAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };

        /**
         * SHOW_FORCED opens the keyboard even though the input was focused in code rather than by
         * touch.
         */
        private void showKeyBoard() {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchHistoryEditText, InputMethodManager.SHOW_FORCED);
        }

        private void hideKeyBoard() {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchHistoryEditText.getWindowToken(), 0);
        }

        /**
         * Cancel and back both clear the input, close the search view and hide the keyboard. The
         * close icon only clears the input, which through the watcher also empties the results.
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.tv_cancel:
                    case R.id.btn_title_left:
                        searchHistoryEditText.setText("");
                        searchHistoryLayout.setVisibility(View.GONE);
                        hideKeyBoard();
                        break;
                    case R.id.search_history_img_close:
                        searchHistoryEditText.setText("");
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 完善地址的步骤,即第二步
     */
    class SetAddressLayoutHelper {
        private TextView nameTextView;
        private EditText contentEditText;
        private SLActionBar mSlActionBar2;
        private View root;

        SetAddressLayoutHelper(View rootView) {
            root = rootView;
            contentEditText = (EditText) root.findViewById(R.id.et_content2);
            mSlActionBar2 = (SLActionBar) root.findViewById(R.id.sl_actionbar2);
            nameTextView = (TextView) root.findViewById(R.id.txt_content2);
            imageClose = (ImageView) root.findViewById(R.id.img_close2);
            mSlActionBar2.setBackImage(0, listener);
            mSlActionBar2.setTitle("详细位置描述");
            mSlActionBar2.setConfirmText("确定", listener);
            // Returns to the map view with this place written into slot 0 of the half-screen list.
            // It is also marked as the current selection so that the next reverse geocode keeps
            // it, and an empty address is first filled from the remark.
            nameTextView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isClicked = true;
                    if (currentSlplace != null && TextUtils.isEmpty(currentSlplace.address)) {
                        currentSlplace.address = currentSlplace.addressRemark;
                    }
                    selectedAddressLayoutHelper.resetFirstPlace(currentSlplace);
                    searchHistory.setCurrentSelect(currentSlplace);
                    mHistoryView.setVisibility(View.GONE);
                    CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map);
                    mMapAddressView.setVisibility(View.VISIBLE);
                    mSetAddressView.setVisibility(View.GONE);
                }
            });

            imageClose.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    contentEditText.setText("");
                }
            });
        }

        private void hideKeyBoard() {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), 0);
        }

        /**
         * 设置地址并给与输入框点击
         */
        public void setSlPlace(SLPlace item) {
            currentSlplace = item;
            if (TextUtils.equals(item.addressName, locationName)) {
                item.addressName = item.addressRemark;
            }

            nameTextView.setText(item.addressName);
            contentEditText.setText(item.address);
            if (item.address != null) {
                contentEditText.setText(item.addressRemark);
            }
            // 获取焦点 ,但是只不过是一步判断而以,需要点击才好使
            focusEditText();
        }

        /**
         * 输入框获取焦点并将光标移到末尾
         */
        private void focusEditText() {
            contentEditText.requestFocus();
            String content = contentEditText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                contentEditText.setSelection(content.length());
            }
        }

        public void show() {
            root.setVisibility(View.VISIBLE);
        }

        public void hide() {
            root.setVisibility(View.GONE);
        }

        private SLPlace currentSlplace;
        /**
         * Set when the place name is tapped; nothing in the shown code reads it.
         */
        private boolean isClicked = false;

        /**
         * 选择"确定"的方法
         */
        public void selectResult(String txt) {
            if (currentSlplace != null) {
                if (!TextUtils.isEmpty(txt)) {
                    currentSlplace.addressRemark = txt;
                } else {
                    currentSlplace.addressRemark = null;
                }

                sugHelper.hideKeyBoard();
                Intent intent = new Intent();
                intent.putExtra("car_location", currentSlplace);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }

        private ImageView imageClose;

        /**
         * 第二步页面处理,2.1步转换地方
         */
        private View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_title_left:
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Detail_Return);
                        hideKeyBoard();
                        if (FROM_PAGE == PageState.MAP_ADDRESS_VIEW) {
                            mSetAddressView.setVisibility(View.GONE);
                            mHistoryView.setVisibility(View.GONE);
                            CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map);
                            mMapAddressView.setVisibility(View.VISIBLE);
                        } else if (FROM_PAGE == PageState.HISTORY_VIEW) {
                            mSetAddressView.setVisibility(View.GONE);
                            mHistoryView.setVisibility(View.VISIBLE);
                            mMapAddressView.setVisibility(View.GONE);
                        } else {
                            getActivity().finish();
                        }
                        break;
                    case R.id.txt_title_right:
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Detail_Sure);
                        String address = contentEditText.getText().toString();
                        selectResult(address);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Starts the service range check for the place and moves the map to it. A null place is
     * ignored.
     */
    public void itemClick(SLPlace place) {
        SLLog.d(TAG, "itemClick:" + place);
        if (place != null) {
            selectedAddressLayoutHelper.servicesRangeHelperWrapper.validate(place);
            baiduMapHelper.setLocation(place.lat, place.lng);
        }
    }

    /**
     * Hands out keys in turn and wraps the shared index at the array length. Example with 18 keys:
     * index 17 returns key 17 and leaves 18, so the next call resets to 0 and returns key 0.
     */
    private String getRodomAK() {
        if (mIndexOfKey >= KEYS_PLACE_SEARCH.length) {
            mIndexOfKey = 0;
        }
        return KEYS_PLACE_SEARCH[mIndexOfKey++];
    }

    /**
     * Runs a blocking place search for the typed text within the last city name, asking for one
     * page of up to ten results. It returns the response body on HTTP 200, and null on any other
     * status or on an I/O error.
     */
    private String searchPlace(String roadName) {
        HttpClient httpClient = null;
        try {

            String region = SLTranslateLocationHelper.getInstance().getLastCityName();
            StringBuilder searchUrl = new StringBuilder();
            searchUrl.append("http://api.map.baidu.com/place/v2/search?");
            if (mIndexOfKey >= KEYS_PLACE_SEARCH.length) {
                mIndexOfKey = 0;
            }
            searchUrl.append("ak=").append(getRodomAK())
                    .append("&output=json");
            searchUrl.append("&query=").append(URLEncoder.encode(roadName, "UTF-8"));
            searchUrl.append("&page_size=10&page_num=0&scope=1");
            searchUrl.append("&region=").append(URLEncoder.encode(region, "UTF-8"));
            // The key value is masked before the URL is logged.
            SLLog.d(TAG, "searchUrl:" + searchUrl.toString().replaceAll("ak=[^&]*", "ak=***"));

            httpClient = new DefaultHttpClient();
            HttpClientParams.setCookiePolicy(httpClient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
            HttpParams httpParameters = httpClient.getParams();
            // Connect timeout is 6 s and read timeout is 15 s, so a stalled request ends the
            // worker thread within these limits.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 6 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 15 * 1000);
            HttpGet get = new HttpGet(searchUrl.toString());
            HttpResponse response = httpClient.execute(get);
            int code = response.getStatusLine().getStatusCode();
            SLLog.d(TAG, "code:" + code);
            if (code == HttpURLConnection.HTTP_OK) {
                String s = EntityUtils.toString(response.getEntity(), "utf-8");
                SLLog.d(TAG, "searchPlace:" + s);
                return s;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager frees the client's connections on every path,
            // including the error ones.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    /**
     * Starts an asynchronous reverse geocode of the given bd09ll point, including nearby POIs. The
     * results are applied in the callback, so the null return carries nothing and callers ignore
     * it.
     */
    private String searchGeo(double alat, double alng) {
        String lat = "" + alat;
        String lng = "" + alng;
        String location = lat + "," + lng;
        String url = "http://api.map.baidu.com/geocoder/v2/";
        RequestParams params = new RequestParams();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        params.put("ak", getRodomAK());
        params.put("location", location);
        params.put("pois", "1");
        params.put("output", "json");
        params.put("coordtype", "bd09ll");
        asyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {

            public void onSuccess(int httpCode, Header[] headers, byte[] responsed) {
                // If the status is not 0 or parsing throws, this list is still set below. The
                // half-screen list then ends up empty or partly filled.
                ArrayList<SLPlace> list = new ArrayList<>();
                try {
                    String s = new String(responsed, "UTF-8");
                    JSONObject jsonObject = new JSONObject(s);
                    boolean isSuccess = jsonObject.optInt("status", -1) == 0;
                    if (isSuccess) {
                        JSONObject resultJson = jsonObject.optJSONObject("result");
                        JSONArray array = resultJson.optJSONArray("pois");
                        // The first row is the map center named "[位置]" with the formatted address.
                        // A place picked from the search view takes its place once, and the
                        // selection is then cleared.
                        SLPlace currentPlace = new SLPlace();
                        String address = resultJson.optString("formatted_address");
                        String curlat = resultJson.optJSONObject("location").optString("lat");
                        String curlng = resultJson.optJSONObject("location").optString("lng");
                        currentPlace.lat = curlat;
                        currentPlace.lng = curlng;
                        currentPlace.addressName = locationName;
                        currentPlace.address = address;
                        currentPlace.addressRemark = address;
                        /**
                         * 判断是否ets了结果,有选择的地址,则用原来的数据,没有说明时地图的定位.
                         */
                        if (searchHistory.getCurrentSelect() != null) {
                            currentPlace = searchHistory.getCurrentSelect();
                            currentPlace.addressRemark = currentPlace.address;
                            searchHistory.resetCurrentSelect();
                        }
                        list.add(currentPlace);
                        // Checking the first row makes the confirm button reflect the map center,
                        // or the picked place, as soon as the map settles.
                        selectedAddressLayoutHelper.servicesRangeHelperWrapper.validate(currentPlace);
                        // Each POI's point gives y as latitude and x as longitude. The POIs follow
                        // the first row in response order.
                        if (array != null && array.length() > 0) {
                            int len = array.length();
                            for (int i = 0; i < len; i++) {
                                SLPlace slPlace = new SLPlace();
                                JSONObject tmpJson = array.getJSONObject(i);
                                String addr = tmpJson.optString("addr");
                                slPlace.address = addr;
                                slPlace.addressRemark = addr;
                                slPlace.addressName = tmpJson.optString("name");
                                String tmpLat = tmpJson.optJSONObject("point").optString("y");
                                String tmpLng = tmpJson.optJSONObject("point").optString("x");
                                slPlace.lat = tmpLat;
                                slPlace.lng = tmpLng;
                                list.add(slPlace);
                            }
                        }
                        // Row 0, the center place, is marked selected before the new data is set.
                        mSearchAdapterHalfScreen.setSelected(0);
                        mSearchAdapterHalfScreen.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSearchAdapterHalfScreen.setDatas(list);
                mSearchAdapterHalfScreen.notifyDataSetChanged();
            }

            // On failure the list keeps its previous rows.
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        return null;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Loaded here, so a prompt styled before onStart would use null drawables and color 0.
        backGroundLoding = getResources().getDrawable(R.drawable.c_info_bg_normal);
        backGroundLodingErr = getResources().getDrawable(R.drawable.c_info_bg_error);
        textColorLoding = getResources().getColor(R.color.c_normal_text_color);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden when the view is torn down, so it does not stay open over the
        // next screen.
        sugHelper.hideKeyBoard();
    }

    /**
     * Styles the prompt as loading, error or success. After success it hides the prompt once a
     * short wait ends, unless loading started again in the meantime.
     */
    private class TxtLoadingHelper {
        private TextView textView;
        /**
         * The wait loop runs for i = 1 and 2, so the prompt is hidden after about two one-second
         * sleeps.
         */
        private int showSecound = 3;

        public TxtLoadingHelper(TextView textView) {

            this.textView = textView;
        }

        private boolean isLoading = true;

        private void loading() {
            textView.setVisibility(View.VISIBLE);
            textView.setText("加载中...");
            textView.setTextColor(textColorLoding);
            textView.setBackgroundDrawable(backGroundLoding);
            isLoading = true;
        }

        private void showError(String text) {
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            textView.setBackgroundDrawable(backGroundLodingErr);
            isLoading = false;
        }

        private void setSuccessText(String text) {
            textView.setText(text);
            textView.setTextColor(textColorLoding);
            textView.setBackgroundDrawable(backGroundLoding);
            isLoading = false;
            autoGone();
        }

        /**
         * Each call starts its own timer thread. A loading state seen during the wait ends the
         * loop early, and the hide step is then skipped.
         */
        private void autoGone() {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    for (int i = 1; i < showSecound; i++) {
                        try {
                            Thread.sleep(1000);
                            if (isLoading) {
                                i = showSecound;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // View changes are posted to the handler's thread. isLoading is checked again
                    // there because a new check may have started during the sleeps.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isLoading) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    });
                    timer.cancel();
                }
            };
            // Each call starts its own Timer thread, which ends once the task is done, and the task
            // runs at once.
            timer.schedule(timerTask, 0);
        }
    }

    /**
     * Wraps the map view and Baidu's location client. A finished map move reverse-geocodes the
     * screen center into the half-screen list, and the first location fix centers the map.
     */
    private class BaiduMapHelper {
        private static final boolean MyLocationEnabled = true;
        /**
         * Only the first fix recenters the map. Later fixes just update bdLocation for the
         * current-location button.
         */
        private boolean isFirstLoc = true;
        private BaiduMap mBaiduMap;
        private MapView mMapView;
        LocationClient mLocClient;
        public MyLocationListener myListener = new MyLocationListener();
        private BDLocation bdLocation;
        /**
         * Status last acted on. Statuses are compared by their string form, so a finish event with
         * an unchanged status is ignored.
         */
        private MapStatus currentMapStatus;

        /**
         * Set when the map has loaded. Until then, finished moves and the current-location button
         * do nothing.
         */
        private Projection mProjection;
        /**
         * Turned off by a half-screen list click so that the next move skips the reverse geocode.
         * It is turned back on after that move finishes.
         */
        private boolean autoSearchGeo = true;

        public void setAutoSearchGeo(boolean autoSearchGeo) {
            this.autoSearchGeo = autoSearchGeo;
        }

        private BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                centerMarkHelper.hide();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Continues when either status is missing or the string forms differ; the first
                // finish after loading always passes.
                if (currentMapStatus == null || mapStatus == null
                        || !TextUtils.equals(currentMapStatus.toString(), mapStatus.toString())) {
                    if (mProjection != null) {
                        if (autoSearchGeo) {
                            // Converts the view's center pixel to a coordinate. For example, a
                            // 1080x1600 view gives the point (540, 800).
                            LatLng latLng = mProjection.fromScreenLocation(new Point(mMapView.getWidth() / 2, mMapView.getHeight() / 2));
                            searchGeo(latLng.latitude, latLng.longitude);
                            // Clears the old list selection and scrolls to the top before the new
                            // geocode results arrive.
                            mSearchAdapterHalfScreen.cleanSelected();
                            mSearchAdapterHalfScreen.notifyDataSetChanged();
                            selectedAddressLayoutHelper.mSearchListViewHalfScreen.setSelection(0);
                        }
                        centerMarkHelper.show();
                        // Turned back on whether or not this move searched, so only one move is
                        // ever skipped.
                        setAutoSearchGeo(true);
                        currentMapStatus = mapStatus;
                    }
                }
            }
        };

        /**
         * Registers the load callback, hides the scale and zoom controls and tilt gestures, sets
         * zoom level 18 and attaches the status listener.
         */
        BaiduMapHelper(MapView mapView, final OnLoadOk loadOk) {
            mMapView = mapView;
            mBaiduMap = mapView.getMap();

            //地图加载监听,也就是当百度的map加载完以后,中间的定位显示隐藏，地址定位
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // The projection is taken only after loading, because the center-to-coordinate
                    // conversion needs a loaded map.
                    mProjection = mBaiduMap.getProjection();
                    if (loadOk != null) {
                        loadOk.onLoadOk();
                    }
                }
            });
            //隐藏比例尺与缩放控件
            mMapView.showScaleControl(false);
            mMapView.showZoomControls(false);

            mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false); //禁止俯视
            // 去除百度水印图片
            int counts = mMapView.getChildCount();
            for (int i = 0; i < counts; i++) {
                View v = mMapView.getChildAt(i);
                if (v instanceof ImageView) {
                    // 不要水印
                    v.setVisibility(View.GONE);
                }
            }
            // 设置地图缩放级别
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
            mBaiduMap.setOnMapStatusChangeListener(onMapStatusChangeListener);
        }

        private void onResume() {
            if (mMapView != null)
                mMapView.onResume();
        }

        private void onPause() {
            if (mMapView != null)
                mMapView.onPause();
        }

        /**
         * Teardown runs only when the map view is still set.
         * mMapView is nulled, so a second call does nothing.
         */
        private void onDestory() {
            if (mBaiduMap != null && mMapView != null) {
                if (mLocClient != null) {
                    mLocClient.unRegisterLocationListener(myListener);
                    mLocClient.stop();
                }
                mBaiduMap.setMyLocationEnabled(false);
                mMapView.onDestroy();
                mMapView = null;
            }
        }

        /**
         * 初始化定位客户端
         */
        private void initLocation() {
            mBaiduMap.setMyLocationEnabled(MyLocationEnabled);
            // The scan span of 1000 ms asks for a fix about every second. The bd09ll coordinate
            // type matches the coordtype that searchGeo sends.
            mLocClient = new LocationClient(getActivity());
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
        }

        /**
         * Does nothing before initLocation has created the client.
         */
        private void startLocation() {
            if (mLocClient != null) {
                mLocClient.start();
            }
        }

        //绘制地图中心的定位
        private void setLocation() {
            if (mMapView != null && mProjection != null) {
                if (bdLocation == null) {
                    startLocation();
                } else {
                    centerMarkHelper.show();
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(bdLocation.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(0).latitude(bdLocation.getLatitude())
                            .longitude(bdLocation.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);

                    LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
            }
        }

        /**
         * Last coordinate strings moved to, compared as text so that a repeat request causes no
         * animation.
         */
        private String lastLat = "";
        private String lastLng = "";

        /**
         * 停车地图修改位置
         */
        private void setLocation(String alat, String alng) {
            // Empty values are ignored. The last values are stored before parsing, so unparsable
            // strings are not retried until different strings arrive.
            if (TextUtils.isEmpty(alat) || TextUtils.isEmpty(alng))
                return;
            if (!TextUtils.equals(lastLat, alat) || !TextUtils.equals(lastLng, alng)) {
                lastLat = alat;
                lastLng = alng;
                try {
                    LatLng ll = new LatLng(Double.parseDouble(alat), Double.parseDouble(alng));
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Stores each fix. When the location helper rejects it, the fix is replaced with fixed
         * fallback coordinates before use.
         */
        public class MyLocationListener implements BDLocationListener {
            @Override
            public void onReceiveLocation(BDLocation location) {
                bdLocation = location;
                if (!SLTranslateLocationHelper.getInstance().isAvailableGPS(location.getLatitude(), location.getLongitude())) {
                    bdLocation.setLongitude(116.312615);
                    bdLocation.setLatitude(40.058922);
                }
                if (isFirstLoc) {
                    setLocation();
                    isFirstLoc = false;
                }
            }
        }
    }

    /**
     * Owns the start view: the service range tip, the list of favorite and history addresses, the
     * entry that opens the map view, and back, which finishes the activity.
     */
    class SugHelper {
        protected View mEditText;
        LinearLayout mSearchListViewFullScreenSug;
        RelativeLayout mSearchListViewFullScreenLayout;
        ListView favoriteAndHistoryLv;


        private ArrayList<SLPlace> historyList = new ArrayList<SLPlace>();
        private boolean isFromFavoriteAddress = false;

        private TextView serviceTips;


        private void setFromFavoriteAddress(boolean fromFavoriteAddress) {
            this.isFromFavoriteAddress = fromFavoriteAddress;
        }

        SugHelper(View root) {
            mEditText = root.findViewById(R.id.et_content);
            serviceTips = (TextView) root.findViewById(R.id.tv_service_tips);
            mSearchListViewFullScreenSug = (LinearLayout) root.findViewById(R.id.search_list_full_screen_history);
            mSearchListViewFullScreenLayout = (RelativeLayout) root.findViewById(R.id.search_list_full_screen_layout);
            mAdapter = new MyAddressAdapter(getActivity());
            favoriteAndHistoryLv = (ListView) root.findViewById(R.id.lay_favorite_and_history_address);
            favoriteAndHistoryLv.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            mSlActionBar3 = (SLActionBar) root.findViewById(R.id.sl_actionbar3);
            mSlActionBar3.setBackImage(0, listener);
            mSlActionBar3.setTitle("选择车辆停放位置");
            mEditText.setOnClickListener(listener);
            CFavoriteAddressHelper.OnAddressListener mAddressListener = new CFavoriteAddressHelper.OnAddressListener() {
                // The list is cleared first. Favorites are skipped in the favorite address flow,
                // and history places are tagged "4" so that the adapter draws them with the
                // history layout.
                @Override
                public void loaded(ArrayList<SLPlace> list) {
                    mAdapter.setList(new ArrayList<SLPlace>());
                    mAdapter.notifyDataSetChanged();
                    //查询历史
                    historyList = mFavoriteAddressHelper.loadHistoryAddress();
                    List<SLPlace> addressList = new ArrayList<SLPlace>();
                    if (!isFromFavoriteAddress) {
                        for (SLPlace item : list) {
                            addressList.add(item);
                        }
                    }
                    if (historyList != null) {
                        for (SLPlace item : historyList) {
                            item.addressType = "4";
                            addressList.add(item);
                        }
                    }
                    mAdapter.setList(addressList);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void loadFailed(Object obj) {
                }
            };
            mFavoriteAddressHelper = new CFavoriteAddressHelper(getActivity());
            mFavoriteAddressHelper.setAddressListener(mAddressListener);
        }

        private void hideKeyBoard() {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }

        // 加载服务范围提示
        private void loadAreaInfo() {
            CarWashController.getInstance().requestCreativeLifeCityDocketDefine(
                    new BaseController.BaseCallBack<CreativeLifeCityDocketDefineProtocol>() {

                        @Override
                        public void onSuccess(CreativeLifeCityDocketDefineProtocol protocol) {
                            if (!isInvalidFragment()) {
                                String tips = protocol.serviceRangeTip;
                                if (!TextUtils.isEmpty(tips))
                                    serviceTips.setText(tips);
                            }
                        }

                        @Override
                        public void onFail(CreativeLifeCityDocketDefineProtocol protocol, int errNo) {
                            if (isInvalidFragment()) {
                                return;
                            }
                        }
                    });
        }


        private SLActionBar mSlActionBar3;


        private MyAddressAdapter mAdapter = null;
        CFavoriteAddressHelper mFavoriteAddressHelper;

        // 填充收藏与历史
        private void fillFavroiteAndHistory() {
            // The data arrives through the loaded callback registered in the constructor.
            mFavoriteAddressHelper.fetchData(false);
        }

        /**
         * header的点击事件
         */
        private View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.et_content:
                        mMapAddressView.setVisibility(View.VISIBLE);
                        mHistoryView.setVisibility(View.GONE);
                        mSetAddressView.setVisibility(View.GONE);
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_Map);
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_History_Search);
                        break;
                    case R.id.btn_title_left:
                        sugHelper.hideKeyBoard();
                        getActivity().finish();
                        CUmentUtil.addUmengEvent(CUmentEvent.C2_Release_Add_History_Return);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 收藏与历史地址列表.
     * 从收藏地址进入时不显示收藏部分.
     */
    class MyAddressAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SLPlace> addressList = new ArrayList<>();
        private Context mContext = null;

        private static final int TYPE_FAVORITE = 0x00;
        private static final int TYPE_HISTORY = 0x01;

        /**
         * Rows tagged "4" use the history layout. Anything else, including a position past the
         * end, uses the favorite layout.
         */
        @Override
        public int getItemViewType(int position) {
            int type = TYPE_FAVORITE;
            if (position < addressList.size()) {
                SLPlace place = addressList.get(position);
                if (place != null && "4".equals(place.addressType)) {
                    type = TYPE_HISTORY;
                }
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types let ListView hand back a recycled row of the matching layout, so the
            // holder's views fit the type.
            return 2;
        }

        MyAddressAdapter(Context context) {
            mContext = context;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void setList(List<SLPlace> list) {
            this.addressList = list;
        }

        @Override
        public int getCount() {
            return addressList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The click listener is bound again on each call, because recycled rows may have held
         * another place. Favorite rows show address and name, while history rows show only the
         * right text: the name plus the remark when present.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            System.out.println("getView " + position + " " + convertView + " type = " + type);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();

                if (type == TYPE_FAVORITE) {
                    convertView = mInflater.inflate(R.layout.c_car_location_favorite_address_item, null);
                    holder.mainView = convertView;
                    holder.left = (TextView) convertView.findViewById(R.id.txt_left);
                    holder.right = (TextView) convertView.findViewById(R.id.txt_right);
                } else {
                    convertView = mInflater.inflate(R.layout.c_car_location_history_address_item, null);
                    holder.mainView = convertView;
                    holder.left = (TextView) convertView.findViewById(R.id.txt_left);
                    holder.right = (TextView) convertView.findViewById(R.id.txt_right);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final SLPlace place = addressList.get(position);
            if (place != null) {
                //设置点击地址
                holder.mainView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkCurrentCityIDAndChangeState(place, true);
                    }
                });

                //填充分类.收藏.历史
                switch (type) {
                    case TYPE_FAVORITE:
                        holder.left.setText(place.address);
                        holder.right.setText(place.addressName);
                        break;
                    case TYPE_HISTORY:
                        StringBuilder builder = new StringBuilder();
                        builder.append(place.addressName);
                        if (!TextUtils.isEmpty(place.addressRemark)) {
                            builder.append(" ").append(place.addressRemark);
                        }
                        holder.right.setText(builder.toString());
                        break;
                }
            }
            return convertView;
        }
    }

    //检测当前选中项目的位置信息
    public void checkCurrentCityIDAndChangeState(final SLPlace slPlace, final boolean isFromList) {
        if (slPlace != null) {
            double lat = 0.0;
            double lng = 0.0;
            try {
                if (slPlace.mapType == 1) {
                    lat = Double.parseDouble(slPlace.lat);
                    lng = Double.parseDouble(slPlace.lng);
                } else {
                    lat = Double.parseDouble(slPlace.alat);
                    lng = Double.parseDouble(slPlace.alng);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ((BaseActivity) getActivity()).showProgressDialog("");
            // Coordinates the location helper rejects are swapped for fixed fallback values before
            // the city lookup.
            if (!SLTranslateLocationHelper.getInstance().isAvailableGPS(lat, lng)) {
                lat = 40.058922;
                lng = 116.312615;
            }
            CarWashController.getInstance().requestSearchCityByLocation(lat, lng,
                    new BaseController.BaseCallBack<SearchCityByLocationProtocol>() {

                        @Override
                        public void onSuccess(final SearchCityByLocationProtocol protocol) {
                            if (!isInvalidFragment()) {
                                ((BaseActivity) getActivity()).dismissProgressDialog();
                                // In the current city, the detail view opens at once. In another
                                // supported city, the user first confirms a switch, which is saved
                                // and broadcast on EventBus.
                                if (SLTranslateLocationHelper.getInstance().isCurrentCity(protocol.cityId)) {
                                    updateLayoutStatus(slPlace, isFromList);
                                } else if (SLTranslateLocationHelper.getInstance().isSupportCity(protocol.cityId)) {
                                    String content = "系统定位到您在（" + protocol.shortName + "），是否切换？";
                                    showMessageDialog("切换城市", content, "切换", new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            SLNotifyUtil.makeToast("城市切换成功").show();
                                            SLTranslateLocationHelper.getInstance().setLastCity(protocol.cityId, protocol.shortName);
                                            EventBus.getDefault().post(new CityChangeEvent(protocol.cityId, protocol.shortName));
                                            mMsgDialog.dismiss();
                                            updateLayoutStatus(slPlace, isFromList);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFail(SearchCityByLocationProtocol protocol, int errNo) {
                            if (getActivity() != null)
                                ((BaseActivity) getActivity()).dismissProgressDialog();
                        }
                    });

        }

    }

    /**
     * For a list pick, hides the start layout, shows the map's search entry and hides the
     * keyboard. In both cases it fills and shows the detail view and records the map view as the
     * one to return to.
     */
    public void updateLayoutStatus(SLPlace slPlace, boolean isFromList) {
        if (isFromList) {
            sugHelper.mSearchListViewFullScreenLayout.setVisibility(View.GONE);
            selectedAddressLayoutHelper.showMarkEditText();
            sugHelper.hideKeyBoard();
        }
        setAddressLayoutHelper.setSlPlace(slPlace);

        FROM_PAGE = PageState.MAP_ADDRESS_VIEW;
        setAddressLayoutHelper.show();
    }

    /**
     * The dialog is shown only while the fragment is resumed; otherwise the request is dropped.
     */
    public void showMessageDialog(String title, String content, String confirmTxt,
                                  View.OnClickListener okListener) {
        if (isResumed()) {
            prepareDialog(title, content, confirmTxt, false, okListener, null);
            mMsgDialog.show();
        }
    }

    /**
     * The dialog is built once with the first listener. Later calls overwrite the title, content,
     * button text and both listeners, so the reused dialog acts for the latest caller. cancelable
     * only applies when it is first built.
     */
    protected void prepareDialog(String title, String content, String confirmTxt,
                                 boolean cancelable, OnClickListener okListener, OnClickListener cancelListener) {

        if (mMsgDialog == null) {
            mMsgDialog = SLDialog.createTwoButtonDialog(getActivity(), title, content,
                    confirmTxt, cancelable, okListener, null);
        }
        ((TextView) mMsgDialog.findViewById(R.id.txt_dialog_title)).setText(title);
        ((TextView) mMsgDialog.findViewById(R.id.txt_content)).setText(content);
        if (cancelListener == null) {
            // Without a cancel listener, cancel just dismisses the dialog.
            mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mMsgDialog.dismiss();
                }
            });
        } else {
            mMsgDialog.findViewById(R.id.btn_datetime_cancel).setOnClickListener(cancelListener);
        }
        Button ok = (Button) mMsgDialog.findViewById(R.id.btn_datetime_sure);
        ok.setText(confirmTxt);
        ok.setOnClickListener(okListener);
    }

    /**
     * Caches one row's root and its two text views, so getView skips findViewById on recycled
     * rows.
     */
    class ViewHolder {
        View mainView;
        TextView left;
        TextView right;
    }
}
