// Stand-in for the plugin platform's HostApiCallBack (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

public interface HostApiCallBack {
    void success(ComResponse response);

    void error(HostApiException e);
}
