/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: a geocoding result (never produced: the callers only reverse-geocode).
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
