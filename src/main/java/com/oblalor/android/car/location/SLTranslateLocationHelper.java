/*
 * Turns raw coordinates into a city through CarWashController, caches the list of open cities, and
 * stores or reads the last chosen city in preferences. getSupportCities fills mItems from the
 * grouped server response, and isSupportCity can return true only after that list has loaded.
 * translateLocation replaces the Double.MIN_VALUE sentinel pair with fixed Beijing coordinates,
 * then builds an SLLocationInfo from the server reply. Reads of the last city fall back to
 * Beijing's id and name when nothing has been saved.
 */
package com.oblalor.android.car.location;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.controller.PreferenceUtils;
import com.oblalor.android.car.controller.model.CityEntity;
import com.oblalor.android.car.controller.model.CreativeLifeGetOpenCityListProtocol;
import com.oblalor.android.car.controller.model.FirstLetterAndCitiesEntity;
import com.oblalor.android.car.controller.model.SearchCityByLocationProtocol;
import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.libs.controller.BaseController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function: TranslateLocationHelper
 * <p/>
 */
public class SLTranslateLocationHelper {
    /**
     * The default that getLastCityId returns when no last city has been stored.
     */
    public static int BEI_JING_CITY_ID = 12;
    public static String BEI_JING_CITY_NAME = "北京";

    // 无有效经纬度时使用的默认经纬度(北京)
    public static final double DEFAULT_LAT = 40.058922;
    public static final double DEFAULT_LNG = 116.312615;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SLTranslateLocationHelper mInstance;

    private TranslateListener mListener;
    /**
     * 已开通的城市
     */
    private ArrayList<CityEntity> mItems = new ArrayList<CityEntity>();

    private SLTranslateLocationHelper() {

    }

    public static SLTranslateLocationHelper getInstance() {
        if (mInstance == null) {
            mInstance = new SLTranslateLocationHelper();
        }
        return mInstance;
    }

    /**
     * 获取开通创意生活城市信息接口
     *
     * @param callback
     */
    public void getSupportCities(final OnGetSupportCitiesCallback callback) {
        CarWashController.getInstance().requestCreativeLifeGetOpenCityList(
                new BaseController.BaseCallBack<CreativeLifeGetOpenCityListProtocol>() {
                    @Override
                    public void onSuccess(CreativeLifeGetOpenCityListProtocol arg0) {
                        List<FirstLetterAndCitiesEntity> list = arg0.mFirstLetterAndCitiesList;
                        // Clearing first makes each successful response replace the cached list
                        // rather than add to it; a null group list leaves the cache empty.
                        mItems.clear();
                        // 解析
                        if (list != null) {
                            // Flattens the letter groups into one list in server order and skips
                            // groups whose city list is null; for example, groups A=[a1,a2],
                            // B=null, C=[c1] give [a1,a2,c1].
                            for (int i = 0; i < list.size(); i++) {
                                List<CityEntity> groupList = list.get(i).mGroupList;
                                if (groupList != null) {
                                    for (int j = 0; j < groupList.size(); j++) {
                                        mItems.add(groupList.get(j));
                                    }
                                }
                            }
                        }
                        // Passes the mItems field itself, so the receiver holds the same list that
                        // later fetches clear and refill.
                        callback.supportCities(mItems);
                    }

                    @Override
                    public void onFail(CreativeLifeGetOpenCityListProtocol protocol, int errorStatus) {
                        // The error message comes from the protocol object the controller passes
                        // on failure.
                        callback.onFail(protocol.getErrMessage());
                    }
                });
    }

    public void translateLocation(double lat, double lng, final String provider, final TranslateListener listener) {

        // The listener is kept in a field, so a later call replaces it. Each response is still
        // delivered to the listener passed with its own call.
        mListener = listener;

        // 如果提供者返回的经纬度是(Double.MIN_VALUE, Double.MIN_VALUE)则默认为北京的经纬度
        if (!isAvailableGPS(lat, lng)) { // 设定回北京
            lat = DEFAULT_LAT;
            lng = DEFAULT_LNG;
        }

        CarWashController.getInstance().requestSearchCityByLocation(lat, lng,
                new BaseController.BaseCallBack<SearchCityByLocationProtocol>() {
                    @Override
                    public void onSuccess(SearchCityByLocationProtocol protocol) {
                        int cityId = protocol.cityId;
                        String cityName = protocol.cityName;
                        String currentLocation = protocol.currentLocation;

                        SLLocationInfo info = new SLLocationInfo(cityId, cityName, currentLocation);
                        info.cityId = cityId;
                        info.shortName = protocol.shortName;
                        info.provider = provider;

                        // latlng is read as "lat,lng"; for example, "39.9,116.4" sets latitude
                        // 39.9 and longitude 116.4, and these replace the coordinates that were
                        // sent.
                        String[] latlng = protocol.latlng.split(",");

                        info.setLatitude(Double.parseDouble(latlng[0]));
                        info.setLongitude(Double.parseDouble(latlng[1]));

                        listener.onTranslate(info);
                    }

                    // A failed lookup calls no listener.
                    @Override
                    public void onFail(SearchCityByLocationProtocol protocol, int errorStatus) {
                    }

                });

    }

    /**
     * 修改最后定位城市
     *
     * @param cityId
     * @param cityName
     */
    public void setLastCity(int cityId, String cityName) {
        PreferenceUtils prefUtil = PreferenceUtils.getInstance(GJApplication.getContext());
        // 城市ID为0或城市名为空时不保存
        if (cityId != 0 && cityName != null && !cityName.equals("")) {
            prefUtil.putInt(PreferenceUtils.EDefaultPreferenceKeys.KEY_LAST_CITY_ID, cityId);
            prefUtil.putString(PreferenceUtils.EDefaultPreferenceKeys.KEY_LAST_CITY_NAME, cityName);
        }
    }

    /**
     * 判断是否为有效的GPS信息
     *
     * @param lat
     * @param lng
     * @return
     */
    public boolean isAvailableGPS(double lat, double lng) {
        // Double.MIN_VALUE is the smallest positive double, not the most negative one, so only
        // that exact pair counts as having no fix; (0,0), or a pair with only one MIN_VALUE
        // coordinate, counts as valid.
        double outOfGPS = Double.MIN_VALUE;
        if (lat == outOfGPS && lng == outOfGPS) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否开通当前城市 true 表示已经开通
     * <p/>
     * 使用CityID作为城市判定
     */
    public boolean isSupportCity(int cityId) {
        // Reflects mItems as getSupportCities last filled it; before the first successful fetch,
        // every id returns false.
        if (mItems != null && !mItems.isEmpty()) {
            for (CityEntity city : mItems) {
                if (city.mCityId == cityId) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getLastCityId() {
        PreferenceUtils prefUtil = PreferenceUtils.getInstance(GJApplication.getContext());
        return prefUtil.getInt(PreferenceUtils.EDefaultPreferenceKeys.KEY_LAST_CITY_ID, BEI_JING_CITY_ID);
    }

    public String getLastCityName() {
        PreferenceUtils prefUtil = PreferenceUtils.getInstance(GJApplication.getContext());
        return prefUtil.getString(PreferenceUtils.EDefaultPreferenceKeys.KEY_LAST_CITY_NAME, BEI_JING_CITY_NAME);
    }

    // 最后定位城市
    public boolean isCurrentCity(int cityID) {
        // Compares against the stored id, which falls back to 12 when nothing is saved, so
        // isCurrentCity(12) is true before any city has been stored.
        return getLastCityId() == cityID;
    }

    /**
     * Implemented by callers of translateLocation to receive the resolved location.
     */
    public interface TranslateListener {
        public void onTranslate(SLLocationInfo info);
    }

    /**
     * supportCities receives the flattened open-city list; onFail receives the server's error
     * message.
     */
    public interface OnGetSupportCitiesCallback {
        public void supportCities(ArrayList<CityEntity> items);

        public void onFail(String msg);
    }

}
