// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location): a device that reports a
// location from a setting. Written from the app's calls.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the location given by the system property {@code ccar.location} ("lat,lng" or "lat,lng,address"; the
 * address text, when given, goes with the fix). Without it, the app's default city
 * (SLTranslateLocationHelper.DEFAULT_LAT/DEFAULT_LNG, 40.058922,116.312615, 北京市海淀区) is reported. Fixes are
 * delivered on the main thread after start(), once, or every scan span when that is 1000 ms or more, until stop().
 */
public class LocationClient {
    public static final String LOCATION_PROPERTY = "ccar.location";
    private static final String DEFAULT_LOCATION = "40.058922,116.312615,北京市海淀区";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static BDLocation readLocation() {
        String[] latLng = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",", 3);
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        location.setAddrStr(latLng.length > 2 ? latLng[2].trim() : null);
        return location;
    }
}
