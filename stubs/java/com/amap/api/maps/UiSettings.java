/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: which controls and gestures the map offers.
 */
package com.amap.api.maps;

public final class UiSettings {
    boolean zoomControls = true, rotateGestures = true, myLocationButton;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setLogoBottomMargin(int margin) {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControls;
    }
}
