/*
 * Stand-in data for the AMap SDKs: the sample places of places.tsv (name, address, type,
 * coordinates, province, city, city code), read once, and great-circle distance.
 */
package com.amap.api.location;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeoData {
    public static final class Place {
        public final String name, address, type, province, city, cityCode;
        public final double latitude, longitude;

        Place(String[] f) {
            name = f[0];
            address = f[1];
            type = f[2];
            latitude = f[3].isEmpty() ? Double.NaN : Double.parseDouble(f[3]);
            longitude = f[4].isEmpty() ? Double.NaN : Double.parseDouble(f[4]);
            province = f[5];
            city = f[6];
            cityCode = f[7];
        }

        /** A line or an area has no single point. */
        public boolean located() {
            return !Double.isNaN(latitude);
        }

        /** The address up to its district ("上海市黄浦区"), else the city. */
        public String district() {
            int end = Math.max(address.indexOf('区'), address.indexOf('县'));
            return end > 0 ? address.substring(0, end + 1) : city;
        }
    }

    private static List<Place> all;

    private GeoData() {
    }

    /** Every sample place, with or without a point. */
    public static synchronized List<Place> all() {
        if (all == null) {
            List<Place> list = new ArrayList<Place>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    GeoData.class.getResourceAsStream("/com/amap/api/places.tsv"), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.startsWith("#") && !line.trim().isEmpty()) {
                        list.add(new Place(line.split("\t")));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("places.tsv", e);
            }
            all = Collections.unmodifiableList(list);
        }
        return all;
    }

    /** The places that have a point. */
    public static List<Place> places() {
        List<Place> located = new ArrayList<Place>();
        for (Place p : all()) {
            if (p.located()) {
                located.add(p);
            }
        }
        return located;
    }

    /** Metres between two points on a sphere of the earth's mean radius. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public static Place nearest(double lat, double lng) {
        Place best = null;
        for (Place p : places()) {
            if (best == null || distance(lat, lng, p.latitude, p.longitude) < distance(lat, lng, best.latitude, best.longitude)) {
                best = p;
            }
        }
        return best;
    }
}
