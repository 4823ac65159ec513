/*
 * Checks whether a place's coordinates fall inside the service area and reports the answer through
 * a CServiceCheckListener. validate stores the place, picks the first non-empty coordinate pair
 * and asks CarWashController to check it. The check runs with the shared callback, so the answer
 * arrives later. When no pair is usable or an exception is thrown, checkResult reports flag 0 at
 * once, with a null place. On success the callback first writes the server's converted coordinates
 * back into the stored place. The listener must be set before validate, because both paths call it
 * without a null check.
 */
package com.oblalor.android.car.common;

import android.text.TextUtils;

import com.oblalor.android.car.controller.CarWashController;
import com.oblalor.android.car.libs.carwash.model.SLPlace;
import com.oblalor.android.car.libs.controller.BaseController;
import com.oblalor.android.car.listener.CServiceCheckListener;
import com.oblalor.android.car.model.CCheckLatlng;

public class CServiceRangeHelper {
    public static final String TAG = "CServiceRangeHelper";
    CServiceCheckListener mServiceCheckListener;
    SLPlace mSlPlace;

    public void setServiceCheckListener(CServiceCheckListener serviceCheckListener) {
        this.mServiceCheckListener = serviceCheckListener;
    }

    /**
     * Always returns null, because errorMsg is never reassigned. The real answer goes to the
     * listener, either right away or later from the callback.
     */
    public String validate(SLPlace place) {
        mSlPlace = place;
        String errorMsg = null;
        try {
            if (place != null) {
                // Use the first complete coordinate pair; mapType tells the server which one it is
                String latitude = "";
                String longitude = "";
                // Pairs are tried in the order lat/lng, alat/alng, aalat/aalng, and the map type
                // sent is 1, 3 or 2 in turn. A place with only aalat and aalng set is therefore
                // sent with map type "2".
                String mapType = "1";
                if (!TextUtils.isEmpty(place.lat) && !TextUtils.isEmpty(place.lng)) {
                    latitude = place.lat;
                    longitude = place.lng;
                    mapType = "1";
                } else if (!TextUtils.isEmpty(place.alat) && !TextUtils.isEmpty(place.alng)) {
                    latitude = place.alat;
                    longitude = place.alng;
                    mapType = "3";
                } else if (!TextUtils.isEmpty(place.aalat) && !TextUtils.isEmpty(place.aalng)) {
                    latitude = place.aalat;
                    longitude = place.aalng;
                    mapType = "2";
                }

                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    // The pair is sent as one "latitude,longitude" string, for example
                    // "30.5,114.3".
                    CarWashController.getInstance().checkLatlngIsServiceArea(latitude + "," + longitude, mapType, callback);
                } else {
                    checkResult(errorMsg, 0);
                }
            } else {
                checkResult(errorMsg, 0);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            checkResult(errorMsg, 0);
        } catch (Exception e) {
            e.printStackTrace();
            checkResult(errorMsg, 0);
        }
        return errorMsg;
    }

    /**
     * Shared by every validate call and reads mSlPlace when the answer arrives, so a second
     * validate made before then changes which place gets updated.
     */
    private BaseController.BaseCallBack<CCheckLatlng> callback = new BaseController.BaseCallBack<CCheckLatlng>() {
        @Override
        public void onSuccess(CCheckLatlng protocol) {
            String errorMsg = "";
            try {
                // Each server string is split on the comma. If either string has no comma, data[1]
                // throws, the exception is caught, and the place keeps whatever fields were
                // already written.
                String[] data = protocol.gdLatlng.split(",");
                mSlPlace.aalat = data[0];
                mSlPlace.aalng = data[1];
                data = protocol.bdLatlng.split(",");
                mSlPlace.lat = data[0];
                mSlPlace.lng = data[1];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On success the listener gets an empty error string, the server's service flag as an
            // integer, and the updated place.
            mServiceCheckListener.result(errorMsg, Integer.valueOf(protocol.isServiceArea), mSlPlace);
        }

        @Override
        public void onFail(CCheckLatlng protocol, int errNo) {
            // On a failed request the listener gets a fixed user-facing message with flag 0.
            String errorMsg = "您所在的区域暂时不能服务,敬请期待";
            checkResult(errorMsg, 0);
        }
    };

    /**
     * The place is always passed as null here, so listeners get a place only from a successful
     * server answer.
     */
    private void checkResult(String errorMsg, int isService) {
        mServiceCheckListener.result(errorMsg, isService, null);
    }
}
