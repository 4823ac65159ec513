// Stand-in for the RongCloud IM kit's UIUserInfo (io.rong.imkit.model), written from the app's calls.
package io.rong.imkit.model;

public class UIUserInfo {
    private final String userId;
    private final String name;

    public UIUserInfo(String userId, String name) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
