/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: distances on the map.
 */
package com.amap.api.maps;

import com.amap.api.location.GeoData;
import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    private AMapUtils() {
    }

    /** Great-circle distance in metres. */
    public static float calculateLineDistance(LatLng a, LatLng b) {
        return (float) GeoData.distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }
}
