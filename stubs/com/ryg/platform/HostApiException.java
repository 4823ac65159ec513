// Stand-in for the plugin platform's HostApiException (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

public class HostApiException extends Exception {
    public HostApiException(String message) {
        super(message);
    }
}
