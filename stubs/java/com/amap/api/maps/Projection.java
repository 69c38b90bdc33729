/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: screen pixels ↔ coordinates, Web Mercator around the camera (256 px tiles).
 */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;

public final class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static double worldX(double lng, double zoom) {
        return (lng + 180) / 360 * 256 * Math.pow(2, zoom);
    }

    static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng point) {
        LatLng c = map.target();
        double z = map.zoom();
        return new Point((int) Math.round(worldX(point.longitude, z) - worldX(c.longitude, z) + map.width() / 2.0),
                (int) Math.round(worldY(point.latitude, z) - worldY(c.latitude, z) + map.height() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        LatLng c = map.target();
        double z = map.zoom();
        double size = 256 * Math.pow(2, z);
        double x = worldX(c.longitude, z) + point.x - map.width() / 2.0;
        double y = worldY(c.latitude, z) + point.y - map.height() / 2.0;
        double lng = x / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, lng);
    }
}
