/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: a marker on the map; pinned to a screen pixel after setPositionByPixels.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public final class Marker {
    /** The map that shows the marker, as the SDK's map object sees it. */
    public interface Host {
        LatLng fromScreen(int x, int y);

        void remove(Object overlay);
    }

    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private float rotateAngle;
    private int[] pixels;
    private Animation animation;
    private float alpha = 1;
    private String snippet;
    private Object object;

    public Marker(Host host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        icon = options.icon;
        title = options.title;
        rotateAngle = options.rotateAngle;
        snippet = options.snippet;
    }

    public String getSnippet() {
        return snippet;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** The stand-in draws no info window. */
    public void showInfoWindow() {
    }

    public void hideInfoWindow() {
    }

    public LatLng getPosition() {
        return pixels != null ? host.fromScreen(pixels[0], pixels[1]) : position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    public void setPositionByPixels(int x, int y) {
        pixels = new int[] {x, y};
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the animation to its end at once. */
    public boolean startAnimation() {
        if (animation == null) {
            return false;
        }
        setPosition(animation.apply(getPosition()));
        return true;
    }

    public void remove() {
        host.remove(this);
    }
}
