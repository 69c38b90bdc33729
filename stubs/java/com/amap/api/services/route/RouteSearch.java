/*
 * Stand-in for the AMap search SDK (com.amap.api.services; a server that can't be reached here),
 * computed from the sample places of places.tsv: drive paths run from the start through the pass
 * points to the end; their length is the great-circle length of the legs times a road factor,
 * their time that length at the strategy's speed. Strategy 5 (several strategies) gives three paths, any other one; a point outside China's
 * mainland gives error 3003, as the service does.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.location.GeoData;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteSearch {
    public static final int DRIVING_MULTI_STRATEGY = 5;
    private static final String[] NAMES = {"速度最快", "距离最短", "躲避拥堵"};
    private static final double[] FACTORS = {1.25, 1.1, 1.2};
    private static final double[] SPEEDS_KMH = {50, 35, 40};

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        final LatLonPoint from, to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final int mode;
        final List<LatLonPoint> passedBy;

        /**
         * The avoidPolygons and avoidRoad arguments are ignored in this stub, whereas the AMap SDK
         * plans the drive around those areas and that road.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedBy = passedBy;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(query.fromAndTo.from);
        if (query.passedBy != null) {
            points.addAll(query.passedBy);
        }
        points.add(query.fromAndTo.to);
        DriveRouteResult result = null;
        int code = 3003;
        if (inChina(points)) {
            List<DriveStep> steps = new ArrayList<DriveStep>();
            double length = 0;
            for (int i = 1; i < points.size(); i++) {
                LatLonPoint a = points.get(i - 1), b = points.get(i);
                double leg = GeoData.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
                // Each step's polyline here is only the two end points of its leg, a straight
                // segment, whereas the AMap SDK returns the shape of the road point by point.
                steps.add(new DriveStep(Arrays.asList(a, b), (float) leg));
                length += leg;
            }
            List<DrivePath> paths = new ArrayList<DrivePath>();
            // The mode picks only how many paths come back, and path 0 is always "速度最快", whereas
            // the AMap SDK plans each strategy number by its own rule.
            for (int s = 0; s < (query.mode == DRIVING_MULTI_STRATEGY ? 3 : 1); s++) {
                double metres = length * FACTORS[s];
                paths.add(new DrivePath(NAMES[s], (float) metres, Math.round(metres / (SPEEDS_KMH[s] / 3.6)), steps));
            }
            result = new DriveRouteResult(query.fromAndTo.from, query.fromAndTo.to, paths);
            code = Search.SUCCESS;
        }
        final DriveRouteResult delivered = result;
        final int rCode = code;
        final OnRouteSearchListener l = listener;
        Search.deliver(new Runnable() {
            @Override
            public void run() {
                l.onDriveRouteSearched(delivered, rCode);
            }
        });
    }

    private static boolean inChina(List<LatLonPoint> points) {
        for (LatLonPoint p : points) {
            if (p.getLatitude() < 18 || p.getLatitude() > 54 || p.getLongitude() < 73 || p.getLongitude() > 135) {
                return false;
            }
        }
        return true;
    }
}
