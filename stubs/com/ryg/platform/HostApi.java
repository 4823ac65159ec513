// Stand-in for the plugin platform's HostApi (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

import android.content.Context;

/** What the host app offers to plugins; the app implements it and registers it with HostApiManager. */
public interface HostApi {
    void hostMethod(Context context, ComRequest request, HostApiCallBack callback);
}
