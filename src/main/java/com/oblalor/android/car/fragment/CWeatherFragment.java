/*
 * Shows a three-day weather forecast for the last known city, fetched through CarWashController
 * and refreshed by a pull in either direction or by the loading helper's load command. Every fetch
 * goes through fetchData, and its result arrives in the shared callback field. A success stores
 * the protocol in weatherProtocol and calls updateView, which fills one container each for today,
 * tomorrow and the day after. The loading helper switches among the waiting, error and content
 * views, so loading() comes before a fetch and showContent or showError after it.
 */
package com.oblalor.android.car.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.model.WeatherProtocol;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshBase;
import com.oblalor.android.car.libs.carwash.ui.pullrefresh.PullToRefreshCustom;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.car.libs.carwash.utils.SLTimeUtil;
import com.oblalor.android.car.libs.carwash.widget.SLActionBar;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.libs.controller.DefaultLayoutLoadingHelper;
import com.oblalor.android.car.location.SLTranslateLocationHelper;
import com.oblalor.android.car.model.CWeather;
import com.oblalor.android.car.utils.CResourceUtil;
import com.oblalor.android.ccar.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CWeatherFragment extends BaseFragment {
    private String TAG = "CWeatherFragment";
    private SLActionBar mSlActionBar;
    private WeatherProtocol weatherProtocol;
    private PullToRefreshCustom mPullToRefreshCustom;
    LinearLayout lay_weather_container, lay_weather_container1, lay_weather_container2, lay_weather_container3;
    TextView txt_create_at;
    DisplayImageOptions options;
    private DefaultLayoutLoadingHelper defaultLayoutLoadingHelper;
    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.c_ic_ok)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private View.OnClickListener mBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_title_left) {
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.c_weather, container, false);

        // Setting the large background image can throw OutOfMemoryError, which is not an
        // Exception, so Throwable is caught and the screen goes on without that background.
        View view = v.findViewById(R.id.weather_bg);
        try {
            view.setBackgroundResource(R.drawable.c_bg_wash_car);
        } catch (Throwable e) {
            SLLog.i(TAG, "CWeatherFragment OOM  : " + e);
        }

        // The helper toggles among the content, no-data and waiting containers; its load command
        // is fetchData, so any reload it triggers follows the same path as a pull refresh.
        defaultLayoutLoadingHelper = new DefaultLayoutLoadingHelper(v, R.id.layout_content, R.id.nodata_container, R.id.lay_waiting_container);
        defaultLayoutLoadingHelper.setLoadCommand(new DefaultLayoutLoadingHelper.Command() {
            @Override
            public void exe() {
                fetchData();
            }
        });
        // Shows the waiting view at once, before any data exists.
        defaultLayoutLoadingHelper.loading();

        mSlActionBar = (SLActionBar) v.findViewById(R.id.sl_actionbar);
        mSlActionBar.setBackImage(0, mBackListener);
        mSlActionBar.setBackgroundColor(0);
        mSlActionBar.setTitle(R.string.c_actionbar_title_weather);
        mSlActionBar.setBackground(R.color.sl_transparent);

        lay_weather_container = (LinearLayout) v.findViewById(R.id.lay_weather_container);
        lay_weather_container1 = (LinearLayout) v.findViewById(R.id.lay_weather_container1);
        lay_weather_container2 = (LinearLayout) v.findViewById(R.id.lay_weather_container2);
        lay_weather_container3 = (LinearLayout) v.findViewById(R.id.lay_weather_container3);
        txt_create_at = (TextView) v.findViewById(R.id.txt_create_at);

        mPullToRefreshCustom = (PullToRefreshCustom) v.findViewById(R.id.pulltorefresh);
        mPullToRefreshCustom.setScrollDelayMillis(300);
        mPullToRefreshCustom.getHeaderLayout().setTextColor(Color.WHITE);
        // Both pull directions run the same full refetch; the callback ends the refresh indicator
        // on success and on failure alike.
        mPullToRefreshCustom.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<View>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                fetchData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                fetchData();
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the fragment still holds a complete protocol from an earlier fetch, for example
        // after its view was recreated, the views are refilled from it without a network call.
        // Otherwise a fetch is posted 200 ms later on mHandler, and the waiting view is shown
        // again first.
        if (null == weatherProtocol || null == weatherProtocol.weatherArrayList) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultLayoutLoadingHelper.loading();
                    fetchData();
                }
            }, 200);
        } else {
            updateView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests the forecast for the city id last stored by SLTranslateLocationHelper, passing null
     * as the first argument; the answer is delivered to the callback field, so every fetch updates
     * the same weatherProtocol.
     */
    public void fetchData() {
        CarWashController.getInstance().getCarWashIndex(null, SLTranslateLocationHelper.getInstance().getLastCityId(), callback);
    }

    /**
     * Results that arrive while isInvalidFragment() is true are dropped, so the views of a gone
     * fragment are not touched. On success the protocol replaces weatherProtocol before updateView
     * reads it; on failure the old protocol is kept, but the error view is shown.
     */
    private BaseController.BaseCallBack<WeatherProtocol> callback = new BaseController.BaseCallBack<WeatherProtocol>() {
        @Override
        public void onSuccess(WeatherProtocol protocol) {
            if (isInvalidFragment()) {
                return;
            }
            weatherProtocol = protocol;
            mPullToRefreshCustom.onRefreshComplete();
            updateView();
        }

        @Override
        public void onFail(WeatherProtocol protocol, int errNo) {
            if (isInvalidFragment()) {
                return;
            }
            mPullToRefreshCustom.onRefreshComplete();
            defaultLayoutLoadingHelper.showError();
        }
    };

    /**
     * A null protocol or list shows the error view. A non-empty list stamps the current time as
     * MM-dd HH:mm and fills the day containers. An empty list changes nothing, so whichever view
     * was last shown stays up.
     */
    public void updateView() {
        if (null == weatherProtocol || null == weatherProtocol.weatherArrayList) {
            defaultLayoutLoadingHelper.showError();
        } else if (weatherProtocol.weatherArrayList.size() > 0) {
            txt_create_at.setText(String.format("更新于 %s", SLTimeUtil.formatTime(System.currentTimeMillis(), "MM-dd HH:mm")));
            addWeatherItems();
            defaultLayoutLoadingHelper.showContent();
        }
    }

    private void addWeatherItems() {
        if (null != weatherProtocol && null != weatherProtocol.weatherArrayList) {
            for (CWeather weather : weatherProtocol.weatherArrayList) {
                // Matching is by the exact day label: today, tomorrow and the day after go to
                // containers 1, 2 and 3 with day offsets 0, 1 and 2. Other labels are skipped, and
                // a repeated label overwrites the same container with the later entry. Only
                // today's container also shows indexVal in its status text.
                if (TextUtils.equals(weather.dayType, "今天")) {
                    addWeatherItem(weather, lay_weather_container1, 0);
                    TextView weather_status = (TextView) lay_weather_container1.findViewById(R.id.textview_weather_status);
                    weather_status.setText(weather.indexVal);
                    weather_status.setVisibility(View.VISIBLE);
                } else if (TextUtils.equals(weather.dayType, "明天")) {
                    addWeatherItem(weather, lay_weather_container2, 1);
                } else if (TextUtils.equals(weather.dayType, "后天")) {
                    addWeatherItem(weather, lay_weather_container3, 2);
                }
            }
        }
    }

    /**
     * Fills the fixed child views of one day container; date is the day offset passed to getData
     * for the month/day label.
     */
    private void addWeatherItem(final CWeather weather, final View view, int date) {
        ImageView weather_icon = (ImageView) view.findViewById(R.id.imageview_weather_icon);
        TextView weather_time = (TextView) view.findViewById(R.id.textview_today);
        TextView weather_date = (TextView) view.findViewById(R.id.textview_date);
        TextView weather_info = (TextView) view.findViewById(R.id.textview_weather_info);
        TextView weather_temp = (TextView) view.findViewById(R.id.textview_weather_temperature);
        weather_time.setText(weather.dayType);
        weather_temp.setText(weather.temperature);
        weather_info.setText(weather.weatherInfo);
        weather_date.setText(getData(date));
        // An empty picture name uses the default icon, while a non-empty name that CResourceUtil
        // cannot resolve leaves the icon as it was.
        if (!TextUtils.isEmpty(weather.weatherPic)) {
            Drawable drawable = CResourceUtil.getInstance().getDrawable(weather.weatherPic);
            if (null != drawable) {
                weather_icon.setImageDrawable(drawable);
            }
        } else {
            weather_icon.setImageResource(R.drawable.weather_default_icon);
        }
    }

    /**
     * Returns the month/day of now plus intervalDay days, with negative offsets clamped to 0. The
     * 24L makes the millisecond product a long, so an offset of 2 adds 172,800,000 ms without int
     * overflow.
     */
    private String getData(int intervalDay) {
        if (intervalDay <= 0) {
            intervalDay = 0;
        }
        long nowTime = System.currentTimeMillis();
        long newTime = nowTime + (intervalDay * 24L * 60 * 60 * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(newTime);
        DateFormat format = new SimpleDateFormat("MM/dd");
        return format.format(calendar.getTime());
    }

}
