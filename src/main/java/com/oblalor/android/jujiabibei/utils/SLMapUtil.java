/*
 * Computes the great-circle distance in meters with the haversine formula, on a sphere of radius
 * 6371000 m.
 */
package com.oblalor.android.jujiabibei.utils;

/**
 * 地图计算。
 */
public class SLMapUtil {
    /** 地球平均半径（米） */
    private static final double EARTH_RADIUS = 6371000.0;

    /**
     * 两点（纬度、经度，度）之间的球面直线距离，单位米。
     */
    public static double bmapCalculateLineDistance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // Example: two points one degree of latitude apart give a = sin²(0.5°), so the result is
        // 6371000·π/180 ≈ 111195 m.
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
