/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: one place found, with its distance from the search centre.
 */
package com.amap.api.services.core;

public class PoiItem {
    private final String title, snippet, cityCode;
    private final LatLonPoint point;
    private final int distance;

    public PoiItem(String title, LatLonPoint point, String snippet, String cityCode, int distance) {
        this.title = title;
        this.point = point;
        this.snippet = snippet;
        this.cityCode = cityCode;
        this.distance = distance;
    }

    public String getTitle() {
        return title;
    }

    /** The address. */
    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getCityCode() {
        return cityCode;
    }

    /** Metres from the centre of the search bound. */
    public int getDistance() {
        return distance;
    }
}
