/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: a reverse-geocoding result.
 */
package com.amap.api.services.geocoder;

public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
