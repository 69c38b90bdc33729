/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: which controls and gestures the map offers (it draws no controls
 * and has no rotate gesture, so these settings change nothing here).
 */
package com.amap.api.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setLogoBottomMargin(int margin) {
    }
}
