// Stand-in for the plugin platform's ComRequest (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

/** A request from a plugin to the host, named by its action. */
public class ComRequest {
    private final String actionName;

    public ComRequest(String actionName) {
        this.actionName = actionName;
    }

    public String getActionName() {
        return actionName;
    }
}
