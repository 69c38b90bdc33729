/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: a point's address is the nearest place's (its own address within the query radius, else the place's district), with that place's province and city.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.location.GeoData;
import com.amap.api.services.core.Search;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        double lat = query.point.getLatitude(), lng = query.point.getLongitude();
        GeoData.Place p = GeoData.nearest(lat, lng);
        String address = GeoData.distance(lat, lng, p.latitude, p.longitude) <= query.radius ? p.address : p.district();
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address, p.province, p.city, p.cityCode));
        final OnGeocodeSearchListener l = listener;
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                l.onRegeocodeSearched(result, Search.SUCCESS);
            }
        });
    }
}
