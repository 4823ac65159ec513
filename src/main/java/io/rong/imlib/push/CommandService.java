/*
 * Runs on-demand commands for the push layer and answers version queries from peer apps through a
 * bound interface. onCreate sets up PushContext, the version table and the notification manager if
 * PushContext does not exist yet, so the stub and onHandleIntent can use
 * PushContext.getInstance(). A sync-version intent refreshes the stored peer versions. Then, if
 * this app has the highest push version and the network is up, it schedules a connect when no
 * other package is running PushService.
 */
package io.rong.imlib.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import io.rong.imlib.IVersionHandler;
import io.rong.imlib.common.RLog;
import io.rong.imlib.common.RongVersionDatabase;
import io.rong.imlib.model.AppVersion;
import io.rong.imlib.notification.RongNotificationManager;

public class CommandService extends IntentService {

    /**
     * Returned to any binder; PushContext.syncVersion in a peer binds with the command action and
     * calls getVersion here to read this app's AppVersion.
     */
    IVersionHandler.Stub mStub = new IVersionHandler.Stub() {

        @Override
        public AppVersion getVersion() throws RemoteException {
            RLog.i(this, "Stub", "getVersion");
            if (PushContext.getInstance() == null)    throw new RuntimeException("RongCloudSDK is not init");

            return PushContext.getInstance().getCurrentVersion();
        }
    };

    public CommandService() {
        super("RongCommandService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (PushContext.getInstance() == null) {
            PushContext.init(this);
            RongVersionDatabase.init(this);
            RongNotificationManager.init(this);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        RLog.i(this, "onBind", intent.toString());
        return mStub;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Runs on the IntentService worker thread, which syncVersion requires because it blocks
        // until every bound peer has answered.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(PushConst.ACTION_SYNC_VERSION)) {

                PushContext.getInstance().syncVersion();

                if (PushContext.getInstance().isNewestVersion() && PushContext.getInstance().validateNetworkEnable()) {
                    AppVersion runVersion = PushContext.getInstance().getRunningPushServiceVersion();
                    if (runVersion == null) {
                        RLog.i(this, "SYNC_CONNECT", "getRunningPushServiceVersion null");
                        PushContext.getInstance().sendConnectCommand(this, null);

                    } else {
                        RLog.i(this, "SYNC_CONNECT", runVersion.getAppId() + ":" + runVersion.getPushVersionCode());
                    }
                }

            }
        }
    }
}
