/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: moves a marker to a target.
 */
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    /** The end of the path from -> target, as the interpolator places it at time 1 (a jump returns). */
    @Override
    public LatLng apply(LatLng from) {
        float t = interpolator == null ? 1 : interpolator.getInterpolation(1);
        return new LatLng(from.latitude + (target.latitude - from.latitude) * t,
                from.longitude + (target.longitude - from.longitude) * t);
    }
}
