// Stand-in for sea_monster's HttpHandler (com.sea_monster.core.network), bundled with RongCloud;
// written from the app's calls.
package com.sea_monster.core.network;

/** Runs HTTP work off the calling thread. */
public interface HttpHandler {
}
