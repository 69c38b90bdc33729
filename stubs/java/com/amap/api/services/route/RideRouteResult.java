/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: a ride route result (never produced: the callers only plan drives).
 */
package com.amap.api.services.route;

public class RideRouteResult {
}
