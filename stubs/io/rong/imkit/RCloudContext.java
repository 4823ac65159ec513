// Stand-in for the RongCloud IM kit's RCloudContext (io.rong.imkit), written from the app's calls.
package io.rong.imkit;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.model.UIUserInfo;
import io.rong.imlib.RongIMClient;

/** Holds the IM client and the user infos known so far, by user id. */
public class RCloudContext {
    private static final RCloudContext sInstance = new RCloudContext();

    private final RongIMClient rongIMClient = new RongIMClient();
    private final Map<String, UIUserInfo> userInfos = new HashMap<String, UIUserInfo>();

    public static RCloudContext getInstance() {
        return sInstance;
    }

    public RongIMClient getRongIMClient() {
        return rongIMClient;
    }

    public synchronized UIUserInfo getUserInfo(String userId) {
        return userInfos.get(userId);
    }

    public synchronized void putUserInfo(UIUserInfo userInfo) {
        userInfos.put(userInfo.getUserId(), userInfo);
    }
}
