// Stand-in for the RongCloud IM library's RongVersionDatabase (io.rong.imlib.common), written from the app's calls.
package io.rong.imlib.common;

import android.content.Context;

import io.rong.database.VersionDao;

/** Holds the table of app versions (one VersionDao for the process). */
public class RongVersionDatabase {
    private static VersionDao sVersionDao;

    public static synchronized void init(Context context) {
        if (sVersionDao == null) {
            sVersionDao = new VersionDao();
        }
    }

    public static synchronized VersionDao getVersionDao() {
        return sVersionDao;
    }
}
