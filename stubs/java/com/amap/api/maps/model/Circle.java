/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: a circle on the map (radius in metres).
 */
package com.amap.api.maps.model;

public final class Circle {
    private final Marker.Host host;
    private final LatLng center;
    private final double radius;
    private final int fillColor, strokeColor;

    public Circle(Marker.Host host, CircleOptions options) {
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        host.remove(this);
    }
}
