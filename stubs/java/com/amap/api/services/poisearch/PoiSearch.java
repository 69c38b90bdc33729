/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: places whose name or type holds the keyword (any
 * place when there is none), within the bound's radius (else in the query's city), nearest first;
 * a centre outside China's mainland gives error 3003, as the service does.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.location.GeoData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Search;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword, city;

        /**
         * The type argument is dropped in this stub, so only the keyword and city narrow the
         * search, whereas the AMap SDK also limits the results to the POI types given there.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        PoiResult result = null;
        int code = 3003;
        double lat = bound == null ? 0 : bound.center.getLatitude(), lng = bound == null ? 0 : bound.center.getLongitude();
        if (bound == null || lat >= 18 && lat <= 54 && lng >= 73 && lng <= 135) {
            ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
            for (GeoData.Place p : GeoData.places()) {
                boolean named = query.keyword == null || query.keyword.isEmpty()
                        || p.name.contains(query.keyword) || p.type.contains(query.keyword);
                int metres = bound == null ? 0 : (int) Math.round(GeoData.distance(lat, lng, p.latitude, p.longitude));
                boolean inside = bound == null ? p.cityCode.equals(query.city) || p.city.equals(query.city) : metres <= bound.radius;
                if (named && inside) {
                    pois.add(new PoiItem(p.name, new LatLonPoint(p.latitude, p.longitude), p.address, p.cityCode, metres));
                }
            }
            Collections.sort(pois, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return a.getDistance() - b.getDistance();
                }
            });
            result = new PoiResult(query, pois);
            code = Search.SUCCESS;
        }
        final PoiResult delivered = result;
        final int rCode = code;
        final OnPoiSearchListener l = listener;
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                l.onPoiSearched(delivered, rCode);
            }
        });
    }
}
