// Stand-in for the plugin platform's HostApiManager (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

import android.content.Context;

/**
 * Holds the host's HostApi. A request is handed to it and its answer returned: the ComResponse it
 * reports through success, or its HostApiException thrown.
 */
public class HostApiManager {
    private static final HostApiManager sInstance = new HostApiManager();

    private HostApi hostApi;

    public static HostApiManager getInstance() {
        return sInstance;
    }

    public void init(HostApi hostApi) {
        this.hostApi = hostApi;
    }

    public ComResponse request(Context context, ComRequest request) throws HostApiException {
        if (hostApi == null) {
            throw new HostApiException("no host api");
        }
        final ComResponse[] response = new ComResponse[1];
        final HostApiException[] error = new HostApiException[1];
        hostApi.hostMethod(context, request, new HostApiCallBack() {
            @Override
            public void success(ComResponse r) {
                response[0] = r;
            }

            @Override
            public void error(HostApiException e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        return response[0];
    }
}
