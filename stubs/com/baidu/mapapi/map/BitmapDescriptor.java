// Stand-in for the Baidu map SDK's BitmapDescriptor (com.baidu.mapapi.map), written from the app's calls.
package com.baidu.mapapi.map;

/** A marker image, kept as the app's resource id. */
public final class BitmapDescriptor {
    int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        resourceId = 0;
    }
}
