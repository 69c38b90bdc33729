/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: a line on the map.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final Marker.Host host;
    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(Marker.Host host, PolylineOptions options) {
        this.host = host;
        points = new ArrayList<LatLng>(options.points);
        color = options.color;
        width = options.width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public void remove() {
        host.remove(this);
    }
}
