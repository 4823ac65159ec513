// Stand-in for the Baidu map SDK's Projection (com.baidu.mapapi.map), written from the app's calls.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Maps a point of the map view to coordinates: the view's center is the map's center, and the
 * scale is that of a Web Mercator map of 256-pixel tiles at the current zoom.
 */
public final class Projection {
    private final MapView mapView;
    private final BaiduMap map;

    Projection(MapView mapView, BaiduMap map) {
        this.mapView = mapView;
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double worldSize = 256 * Math.pow(2, status.zoom);
        double centerX = (status.target.longitude + 180) / 360 * worldSize;
        double sinLat = Math.sin(Math.toRadians(status.target.latitude));
        double centerY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * worldSize;
        double x = centerX + point.x - mapView.getWidth() / 2.0;
        double y = centerY + point.y - mapView.getHeight() / 2.0;
        double lng = x / worldSize * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lng);
    }
}
