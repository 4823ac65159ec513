// Stand-in for the Baidu map SDK's OverlayOptions (com.baidu.mapapi.map), written from the app's calls.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay builds the overlay from it. */
public abstract class OverlayOptions {
    abstract Overlay build();
}
