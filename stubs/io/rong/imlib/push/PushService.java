// Stand-in for the RongCloud IM library's PushService (io.rong.imlib.push), written from the app's calls.
package io.rong.imlib.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that would hold the push connection; no push server is reachable here, so it does nothing. */
public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
