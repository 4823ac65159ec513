/*
 * Keeps the list of service areas and decides whether a place can be served.
 * loadServiceAreaFromFile uses the in-memory list, then the cached file in the app's files
 * directory, and only if both are empty asks CarWashController over the network. The network
 * callback hands the response to processData, which stores it, notifies the listener and writes
 * the cache on a background task. validate reads the shared mServiceAreaData, so its area check
 * only applies once a load has filled it.
 */
package com.oblalor.android.car.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.oblalor.android.car.libs.GJApplication;
import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.listener.CServiceAreaListener;
import com.oblalor.android.jujiabibei.model.SLData;
import com.oblalor.android.jujiabibei.model.SLPlace;
import com.oblalor.android.jujiabibei.model.SLServiceArea;
import com.oblalor.android.car.libs.carwash.utils.SLApolloUtils;
import com.oblalor.android.car.libs.carwash.utils.SLLog;
import com.oblalor.android.jujiabibei.utils.SLMapUtil;
import com.oblalor.android.car.libs.carwash.utils.SLStreamUtil;
import com.oblalor.android.car.libs.controller.BaseController;

import java.io.File;

public class CServiceAreaHelper {
    public static final String TAG = "CServiceAreaHelper";
    /**
     * Name of the cache file in the app's files directory; saveData writes it and
     * loadServiceAreaFromFile reads it back.
     */
    private static final String CACHE_FILE_NAME = "file_c_service_area";

    /**
     * First of two fixed points; validate rejects any place within 1000 metres of either one
     * before looking at the service areas.
     */
    double ex_lat1 = 39.971761974317;
    double ex_lng1 = 116.44752864767;

    double ex_lat2 = 39.956195726687;
    double ex_lng2 = 116.40328064239;

    CServiceAreaListener mServiceAreaListener;

    /**
     * Null until a load succeeds; loadServiceAreaFromFile and processData replace it with the
     * whole new object.
     */
    SLData<SLServiceArea> mServiceAreaData;

    public void setServiceAreaListener(CServiceAreaListener listener) {
        this.mServiceAreaListener = listener;
    }

    public SLData<SLServiceArea> getServiceAreaData() {
        return mServiceAreaData;
    }

    /**
     * The cache is read only when memory holds no areas, so a list already in memory is never
     * overwritten from disk here.
     */
    public void loadServiceAreaFromFile() {
        if (mServiceAreaData == null || mServiceAreaData.mDataList == null
                || mServiceAreaData.mDataList.size() < 1) {
            // 从cache中加载区域
            String path = GJApplication.getContext().getFilesDir().getPath()
                    + File.separator + CACHE_FILE_NAME;
            File file = new File(path);

            if (file.exists()) {
                mServiceAreaData = (SLData<SLServiceArea>) SLStreamUtil
                        .deserializeObject(file.getAbsolutePath());
            }
        }
        SLLog.d(TAG, "service areas:" + mServiceAreaData);

        // With no areas after the cache read, the listener is not called here; it is called later
        // from processData if the request succeeds.
        if (mServiceAreaData == null || mServiceAreaData.mDataList == null
                || mServiceAreaData.mDataList.size() < 1) {
            loadServiceAreaFromNet();
        } else {
            // The listener is told only when mPlaceData is present, even though the checks above
            // look at mDataList.
            if (mServiceAreaListener != null && mServiceAreaData != null
                    && mServiceAreaData.mPlaceData != null) {
                mServiceAreaListener.onServiceAreaLoaded(mServiceAreaData);
            }
        }
    }

    public void loadServiceAreaFromNet() {
        CarWashController.getInstance().getServiceArea(callback);
    }

    /**
     * Returns null when the place can be served, otherwise a user-facing message; with no areas
     * loaded, any place outside the two fixed zones passes.
     */
    public String validate(SLPlace place) {
        String errorMsg = null;
        if (TextUtils.isEmpty(place.alat) || TextUtils.isEmpty(place.alng)) {
            SLLog.w(TAG, "not amap latlng." + place);
        }

        // 两个固定地点1000米内的地址不能服务
        try {
            double start_lat = Double.valueOf(place.lat);
            double start_lng = Double.valueOf(place.lng);

            // Each coordinate is replaced on its own, so a place with alat set but alng empty
            // pairs the alat value with the plain lng value.
            if (!TextUtils.isEmpty(place.alat)) {
                start_lat = Double.valueOf(place.alat);
            }

            if (!TextUtils.isEmpty(place.alng)) {
                start_lng = Double.valueOf(place.alng);
            }

            double distance1 = SLMapUtil.bmapCalculateLineDistance(start_lat,
                    start_lng, ex_lat1, ex_lng1);

            SLLog.d(TAG, "amap:" + distance1 + " start:" + start_lat + " lng:"
                    + start_lng + " end:" + ex_lat1 + " lng:" + ex_lng1);

            if (distance1 < 1000) {
                errorMsg = "对不起,该地址不在服务范围内.";
                return errorMsg;
            }

            double distance2 = SLMapUtil.bmapCalculateLineDistance(start_lat,
                    start_lng, ex_lat2, ex_lng2);
            SLLog.d(TAG, "amap:" + distance2 + " start:" + start_lat + " lng:"
                    + start_lng + " end:" + ex_lat2 + " lng:" + ex_lng2);

            if (distance2 < 1000) {
                errorMsg = "对不起,该地址不在服务范围内.";
                return errorMsg;
            }
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        }

        if (mServiceAreaData != null && mServiceAreaData.mDataList != null
                && mServiceAreaData.mDataList.size() > 0) {
            // 按区域类型判断: 第一个包含该地址的 type=1 区域可服务, type=10 区域不能服务
            errorMsg = "您所在的区域暂时不能服务,敬请期待";

            try {
                double start_lat = Double.valueOf(place.lat);
                double start_lng = Double.valueOf(place.lng);

                if (!TextUtils.isEmpty(place.alat)) {
                    start_lat = Double.valueOf(place.alat);
                }

                if (!TextUtils.isEmpty(place.alng)) {
                    start_lng = Double.valueOf(place.alng);
                }

                // Starts as "cannot serve" so a place that matches no area keeps the message; only
                // a matching type "1" area clears it.
                boolean isStop = true;

                for (SLServiceArea serviceArea : mServiceAreaData.mDataList) {
                    double distance = SLMapUtil.bmapCalculateLineDistance(
                            start_lat, start_lng, serviceArea.lat,
                            serviceArea.lng);
                    SLLog.d(
                            TAG,
                            "amap:" + distance + " start:" + start_lat
                                    + " lng:" + start_lng + " end:"
                                    + serviceArea.lat + " lng:"
                                    + serviceArea.lng + " service distance:"
                                    + serviceArea.distance);
                    // The first area whose radius contains the place decides the result. Example:
                    // a type "1" area with distance 5000 and a computed distance of 3000 gives
                    // 3000 < 5000, so the place is served. Areas whose distance is 0 or less, and
                    // types other than "1" and "10", never match.
                    if ("1".equals(serviceArea.type)) {
                        // 在该区域范围内, 可以服务
                        if(serviceArea.distance >0 && distance < serviceArea.distance ){
                            isStop = false;
                            break;
                        }
                    } else if ("10".equals(serviceArea.type)) {
                        // 在该区域范围内, 不能服务
                        if(serviceArea.distance >0 && distance < serviceArea.distance) {
                            isStop = true;
                            break;
                        }
                    }
                }

                if (!isStop) {
                    errorMsg = null;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return errorMsg;
    }

    /**
     * onFail is empty: a failed request leaves mServiceAreaData unchanged and the listener is
     * never called.
     */
    private BaseController.BaseCallBack<SLServiceArea> callback = new BaseController.BaseCallBack<SLServiceArea>() {

        @Override
        public void onSuccess(SLServiceArea responseBean) {
            processData(responseBean);
        }

        @Override
        public void onFail(SLServiceArea responseBean, int reqCode) {
        }
    };

    public void processData(SLServiceArea responseBean) {
        try {
            if (responseBean.cSLServiceAreaLData != null) {
                SLData<SLServiceArea> data = responseBean.cSLServiceAreaLData;
                // A response with no list is ignored, so the areas already held stay in use.
                if (data != null && data.mDataList != null) {
                    mServiceAreaData = data;
                    // 通知监听者服务区域已加载
                    if (mServiceAreaListener != null && mServiceAreaData != null
                            && mServiceAreaData.mPlaceData != null) {
                        mServiceAreaListener
                                .onServiceAreaLoaded(mServiceAreaData);
                    }
                    // The listener is called before the cache write is queued, so it does not wait
                    // for disk I/O.
                    saveData(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveData(final SLData<SLServiceArea> data) {
        // Serialization runs off the calling thread; the path is built the same way as in
        // loadServiceAreaFromFile so the loader finds the file.
        SLApolloUtils.execute(false, new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                String filesDirPath = GJApplication.getContext().getFilesDir()
                        .getPath();
                String filePath = filesDirPath + File.separator
                        + CACHE_FILE_NAME;
                File file = new File(filePath);
                SLStreamUtil.serializeObject(data, file.getAbsolutePath());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
            }
        }, (Void[]) null);
    }
}
