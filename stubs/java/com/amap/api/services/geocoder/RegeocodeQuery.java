/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: the point of a reverse-geocoding query.
 */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    final LatLonPoint point;
    final float radius;

    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.radius = radius;
    }
}
