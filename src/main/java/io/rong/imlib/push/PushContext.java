/*
 * Process-wide helper that decides which installed app hosts the shared push connection. It
 * records every app exposing the command service in a version table and fingerprints that set as
 * two hashes. On start-up it schedules a sync when the fingerprints no longer match the installed
 * packages. Otherwise it may schedule a connect, when this app has the highest push version and no
 * other package runs PushService with an equal or higher one. Sync binds each changed peer, reads
 * its AppVersion over IPC on a private handler thread and waits on a latch before rewriting the
 * table. Heartbeats, syncs and connects arrive as alarm broadcasts to PushReceiver.
 */
package io.rong.imlib.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sea_monster.core.network.DefaultHttpHandler;
import com.sea_monster.core.network.HttpHandler;

import io.rong.database.Version;
import io.rong.database.VersionDao;
import io.rong.imlib.IVersionHandler;
import io.rong.imlib.common.RLog;
import io.rong.imlib.common.RongVersionDatabase;
import io.rong.imlib.model.AppVersion;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PushContext extends ContextWrapper {

    /**
     * Set only by init; null until then, which CommandService checks before initializing.
     */
    static PushContext instance;

    public static PushContext getInstance() {
        return instance;
    }

    /**
     * Replaces any existing instance on every call; CommandService.onCreate checks getInstance()
     * for null first so only one is created there.
     */
    public static void init(Context context) {
        instance = new PushContext(context);
    }


    public enum Status {
        CONNECTED, DISCONNECTED, SYNC_VERSION
    }

    /**
     * Runs on the IPCHandler thread; it carries the delayed remote getVersion calls so they do not
     * run on the main thread, where ServiceConnection callbacks arrive.
     */
    Handler mWorkHandler;

    public PushContext(Context base) {
        super(base);

        RongVersionDatabase.init(PushContext.this);
        HandlerThread thread = new HandlerThread("IPCHandler");
        thread.start();

        mWorkHandler = new Handler(thread.getLooper());

        final BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>(25);

        ThreadFactory mThreadFactory = new ThreadFactory() {

            private final AtomicInteger mCount = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                return new Thread(r, "ConnectTask #" + mCount.getAndIncrement());
            }
        };

        ThreadPoolExecutor mHttpPool = new ThreadPoolExecutor(2, 3, 1, TimeUnit.SECONDS, workQueue, mThreadFactory);
        mHttpHandler = new DefaultHttpHandler(this, mHttpPool);

        try {
            // Builds this app's own version from the package manager and upserts it, so the table
            // includes the current app before the fingerprints are computed; if the lookup fails,
            // mVersion stays null and isNewestVersion returns false.
            mVersion = new AppVersion(base);
            RongVersionDatabase.getVersionDao().insertOrReplace(mVersion);
        } catch (PackageManager.NameNotFoundException e) {
            RLog.w(this, "init", e);
        }

        // Must follow the upsert above so the fingerprints and mNewestVersion account for this
        // app.
        initValidateCode();

        // A changed set of peers only schedules a sync and leaves connecting to the sync handler.
        // Otherwise this app connects if it is newest and online, and no other package runs
        // PushService or the running one has a lower push version code. For example, ours 3
        // against running 2 connects, but 3 against 3 does not.
        if (validateNeedSyncVersion()) {

            sendSyncVersionCommand(PushContext.this);

        } else if (isNewestVersion() && validateNetworkEnable()) {
            Version version = getRunningPushServiceVersion();

            if (version == null) {
                sendConnectCommand(PushContext.this, null);

            } else if (getCurrentVersion().getPushVersionCode() > version.getPushVersionCode()) {

                sendConnectCommand(PushContext.this, null);
            }

        }
    }

    HttpHandler mHttpHandler;

    public HttpHandler getHttpHandler() {
        return mHttpHandler;
    }

    /**
     * Highest stored version, set by initValidateCode; stays null while the table has no rows.
     */
    AppVersion mNewestVersion;

    AppVersion mVersion;

    /**
     * Fingerprints of the version table: the hash of all AppIds concatenated in ascending order,
     * and the hash of each row's AppKey followed by its app version code; both stay 0 until
     * initValidateCode finds a row.
     */
    int mPackageValidateCode;
    int mVersionValidateCode;

    /**
     * With no rows it returns early and keeps the previous codes and mNewestVersion. For rows
     * a.app (key k1, code 5) and b.app (k2, 7), the package string is "a.appb.app" and the version
     * string "k15k27".
     */
    private void initValidateCode() {
        List<Version> versions = RongVersionDatabase.getVersionDao().queryBuilder().orderAsc(VersionDao.Properties.AppId).list();
        StringBuilder builder = new StringBuilder();
        if (versions == null || versions.size() == 0)
            return;

        StringBuilder versionBuilder = new StringBuilder();
        for (Version version : versions) {
            builder.append(version.getAppId());

            versionBuilder.append(version.getAppKey()).append(version.getAppVersionCode());
        }

        mPackageValidateCode = builder.toString().hashCode();

        mVersionValidateCode = versionBuilder.toString().hashCode();


        // Sorted by push version code, then SDK version code, then AppId, all descending, so push
        // code 4 beats 3 whatever the SDK codes.
        Version version = RongVersionDatabase.getVersionDao().queryBuilder()
                .orderDesc(VersionDao.Properties.PushVersionCode, VersionDao.Properties.SDKVersionCode, VersionDao.Properties.AppId)
                .limit(1).unique();
        if (version != null) {
            mNewestVersion = new AppVersion(version);
        }
    }

    public int getPackageValidateCode() {
        return mPackageValidateCode;
    }


    public int getVersionValidateCode() {
        return mVersionValidateCode;
    }

    /**
     * Sends an explicit broadcast to PushReceiver limited to the given context's package; the send
     * itself goes through this wrapper.
     */
    public void startPushService(Context context) {
        Intent intent = new Intent(context, PushReceiver.class);
        intent.setPackage(context.getPackageName());
        this.sendBroadcast(intent);
    }

    /**
     * The same component, action and request code 0 give a matching PendingIntent, so cancel drops
     * any pending heartbeat before the new one is set. ELAPSED_REALTIME does not wake the device;
     * a timeout of 180000 fires three minutes from now, or at the next wake-up after that.
     */
    public void startNextHeartbeat(long timeout) {
        Intent intent = new Intent(this, PushReceiver.class);

        RLog.i(PushContext.this, "Heartbeat", "start_next");

        AlarmManager mAlarmMng = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        intent.setAction(PushConst.PushAction.ACTION_HEARTBEAT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mAlarmMng.cancel(mPendingIntent);
        mAlarmMng.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + timeout, mPendingIntent);
    }

    /**
     * Builds the same intent as startNextHeartbeat (no package, same action, request code 0) so
     * the PendingIntent matches and that alarm is removed.
     */
    public void cancelHeartbeat() {
        Intent intent = new Intent(this, PushReceiver.class);

        RLog.i(PushContext.this, "Heartbeat", "cancel");

        AlarmManager mAlarmMng = (AlarmManager) this.getSystemService(ALARM_SERVICE);
        intent.setAction(PushConst.PushAction.ACTION_HEARTBEAT);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mAlarmMng.cancel(mPendingIntent);
    }

    /**
     * Must run off the main thread, since it blocks on a latch released from the IPCHandler thread
     * after service callbacks. A package resolving the command service is queued for binding if it
     * has no row, if its RongCloud meta-data key differs, or if its installed versionCode is
     * higher than stored. Each recorded package seen is removed from versionMap, so the rows left
     * afterwards belong to packages no longer offering the service and are deleted before the
     * fingerprints are rebuilt.
     */
    public void syncVersion() {

        if (Thread.currentThread().equals(getMainLooper().getThread())) {
            throw new RuntimeException("CheckEnv Cannot Run at mainThread");
        }

        final PackageManager pm = getPackageManager();
        Intent intent = new Intent("io.rong.command");
        List<ResolveInfo> infos = pm.queryIntentServices(intent, PackageManager.GET_SIGNATURES);

        ApplicationInfo aInfo;
        PackageInfo pInfo;

        List<Version> versions = RongVersionDatabase.getVersionDao().loadAll();
        Map<String, Version> versionMap = new HashMap<String, Version>();
        for (Version item : versions) {
            versionMap.put(item.getAppId(), item);
        }

        List<ApplicationInfo> infoList = new ArrayList<ApplicationInfo>();

        for (ResolveInfo info : infos) {

            try {
                aInfo = pm.getApplicationInfo(info.serviceInfo.packageName, PackageManager.GET_META_DATA);
                pInfo = pm.getPackageInfo(info.serviceInfo.packageName, 0);

                if (versionMap.containsKey(aInfo.packageName)) {
                    Version version = versionMap.get(aInfo.packageName);

                    if (!version.getAppKey().equals(aInfo.metaData.getString("RongCloud")) || version.getAppVersionCode() < pInfo.versionCode) {
                        infoList.add(aInfo);
                    }

                    versionMap.remove(aInfo.packageName);

                } else {

                    infoList.add(aInfo);
                }

            } catch (PackageManager.NameNotFoundException e) {
                // A package that vanished between the query and this lookup is skipped; its row
                // stays in versionMap and so is deleted below.
                e.printStackTrace();
            }
            RLog.d(this, "Push_Sync", info.serviceInfo.packageName);
        }

        if (infoList.size() > 0) {

            // One count per queued package: a failed bindService counts down at once, a successful
            // one counts down in ServiceConnectionListener after its query.
            final CountDownLatch count = new CountDownLatch(infoList.size());

            for (ApplicationInfo info : infoList) {
                RLog.d(this, "SYNC-BIND", info.packageName);
                Intent commandIntent = new Intent("io.rong.command");
                commandIntent.setPackage(info.packageName);
                if (!bindService(commandIntent, new ServiceConnectionListener(info.packageName, count), Context.BIND_AUTO_CREATE)) {
                    count.countDown();
                }
            }

            try {
                if (count.getCount() > 0) {
                    count.await();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (versionMap.size() > 0) {
            Iterator<Version> iter = versionMap.values().iterator();
            while (iter.hasNext()) {
                Version v = iter.next();
                RongVersionDatabase.getVersionDao().delete(v);
            }
        }

        initValidateCode();
    }


    /**
     * Binds to one peer; 200 ms after connecting it reads the peer's AppVersion on the IPCHandler
     * thread, upserts it, unbinds and releases one latch count, the finally block doing so even
     * when the remote call throws.
     */
    class ServiceConnectionListener implements ServiceConnection {
        IVersionHandler mHandler;

        String packageName;
        boolean mIsBind;
        CountDownLatch count;

        public IVersionHandler getHandler() {
            return mHandler;
        }

        public ServiceConnectionListener(String packageName, CountDownLatch count) {
            this.packageName = packageName;
            this.count = count;
        }

        public boolean isBind() {
            return mIsBind;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            RLog.i(this, "onServiceConnected", name != null ? name.toString() : "-------");
            mHandler = IVersionHandler.Stub.asInterface(service);
            mIsBind = true;

            mWorkHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        IVersionHandler handler = mHandler;
                        // Null if onServiceDisconnected ran first; the row is then left unchanged,
                        // no unbind is tried because mIsBind is false, and the count is still
                        // released.
                        if (handler != null) {
                            AppVersion version = handler.getVersion();
                            RongVersionDatabase.getVersionDao().insertOrReplace(version);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (ServiceConnectionListener.this.isBind()) {
                                unbindService(ServiceConnectionListener.this);
                            }
                        } catch (IllegalArgumentException e) {
                            RLog.e(this, "onServiceConnected", "IllegalArgumentException");
                        }

                        count.countDown();
                    }
                }
            }, 200);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            RLog.i(this, "onServiceDisconnected", name != null ? name.toString() : "-------");

            mHandler = null;
            mIsBind = false;
        }
    }

    public AppVersion getNewestVersion() {
        return mNewestVersion;
    }

    /**
     * True when this app's push version code is at least the stored highest, e.g. ours 5 against
     * newest 5 is true and 4 is false; false when mVersion is null.
     */
    public boolean isNewestVersion() {
        return mVersion != null && mVersion.getPushVersionCode() >= mNewestVersion.getPushVersionCode() ? true : false;
    }

    public AppVersion getCurrentVersion() {
        return mVersion;
    }


    /**
     * Returns the stored version, looked up by package as AppId, of the first running PushService
     * found in another package; this app's own package is skipped, and null means no other package
     * runs it.
     */
    public AppVersion getRunningPushServiceVersion() {

        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
            if (!info.service.getPackageName().equals(getPackageName())) {
                if (info.service.getClassName().equals(PushService.class.getName())) {

                    RLog.i(PushContext.this, "RUNNING_PUSH", info.service.getClassName() + ":" + info.service.getPackageName());

                    Version version = RongVersionDatabase.getVersionDao().queryBuilder().where(VersionDao.Properties.AppId.eq(info.service.getPackageName())).unique();
                    return new AppVersion(version);
                }
            }
        }

        return null;
    }


    /**
     * True whenever an active network exists, even one not connected; validateNetworkEnable is the
     * stricter check.
     */
    public boolean hasNetworkInfo() {
        ConnectivityManager mConnectivity = (ConnectivityManager) this.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivity.getActiveNetworkInfo();
        return (info == null) ? false : true;
    }

    /**
     * Schedules ACTION_SYNC_VERSION to this package's PushReceiver; cancelling first means
     * repeated calls keep only the latest alarm.
     */
    public void sendSyncVersionCommand(Context context) {
        Intent intent = new Intent(this, PushReceiver.class);
        intent.setAction(PushConst.ACTION_SYNC_VERSION);
        intent.setPackage(getPackageName());// protect
        PendingIntent syncPI = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(syncPI);

        // nextInt(50) yields 0 to 49, so the delay is 0 to 4900 ms in 100 ms steps, e.g. 37 gives
        // 3700 ms.
        int time = (new Random().nextInt(50)) * 100; //0~5S随机

        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, syncPI);
        RLog.i(PushContext.this, "sendSyncVersionCommand", "" + time);
    }

    /**
     * Uses the same random delay as sync but a different action, so its PendingIntent differs and
     * it does not cancel a pending sync alarm.
     */
    public void sendConnectCommand(Context context, String packageName) {
        Intent intent = new Intent(this, PushReceiver.class);
        intent.setAction(PushConst.PushAction.ACTION_CONNECT);
        // A null or empty packageName leaves the intent with no package limit; any other value
        // limits it to this app's package, not to packageName.
        intent.setPackage(TextUtils.isEmpty(packageName) ? null : getPackageName());// protect

        PendingIntent connectPI = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(connectPI);

        int time = (new Random().nextInt(50)) * 100; //0~5S随机

        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + time, connectPI);

        RLog.i(PushContext.this, "sendConnectCommand", "" + time);
    }

    /**
     * Returns false only when both fingerprints match. Package names sorted by Collator are
     * concatenated and compared by hash with mPackageValidateCode. Only if that matches are each
     * package's RongCloud key and versionCode concatenated and compared with mVersionValidateCode.
     * A missing meta-data bundle appends "null".
     */
    public boolean validateNeedSyncVersion() {

        boolean result = true;

        PackageManager pm = getPackageManager();
        Intent commonIntent = new Intent("io.rong.command");
        List<ResolveInfo> infos = pm.queryIntentServices(commonIntent, PackageManager.GET_SIGNATURES);

        Collections.sort(infos, new Comparator<ResolveInfo>() {
            private final Collator mCollator = Collator.getInstance();

            @Override
            public int compare(ResolveInfo object1, ResolveInfo object2) {
                return mCollator.compare(object1.serviceInfo.packageName, object2.serviceInfo.packageName);
            }

        });

        StringBuilder stringBuilder = new StringBuilder();

        for (ResolveInfo info : infos) {
            stringBuilder.append(info.serviceInfo.packageName);
        }

        if (getPackageValidateCode() == stringBuilder.toString().hashCode()) {
            stringBuilder = new StringBuilder();

            for (ResolveInfo info : infos) {

                try {
                    ApplicationInfo aInfo = pm.getApplicationInfo(info.serviceInfo.packageName, PackageManager.GET_META_DATA);
                    PackageInfo pInfo = pm.getPackageInfo(info.serviceInfo.packageName, 0);

                    stringBuilder.append(aInfo.metaData != null ? aInfo.metaData.getString("RongCloud") : null).append(pInfo.versionCode);

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            if (getVersionValidateCode() == stringBuilder.toString().hashCode()) {
                result = false;
            }
        }


        return result;
    }

    /**
     * Needs an active network that is connected with state CONNECTED; a missing
     * ConnectivityManager also gives false.
     */
    public boolean validateNetworkEnable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
