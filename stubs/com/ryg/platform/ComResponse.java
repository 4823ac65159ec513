// Stand-in for the plugin platform's ComResponse (com.ryg.platform), written from the app's calls.
package com.ryg.platform;

/** The host's answer to a ComRequest. */
public class ComResponse {
}
