/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: camera moves.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            void apply(AMap map) {
                // Only the target and zoom reach the map, so the tilt and bearing of the position
                // are dropped, whereas the SDK's camera applies them as well.
                map.setCamera(position.target, position.zoom);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return newCameraPosition(new CameraPosition(target, zoom, 0, 0));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            void apply(AMap map) {
                map.setCamera(map.target(), zoom);
            }
        };
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return newLatLngBoundsRect(bounds, padding, padding, padding, padding);
    }

    /** The largest zoom at which the box, with the padding pixels given per side, fits the view. */
    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int left, final int right,
                                                   final int top, final int bottom) {
        return new CameraUpdate() {
            @Override
            void apply(AMap map) {
                LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                float zoom = map.getMaxZoomLevel();
                while (zoom > 3) {
                    double w = Projection.worldX(bounds.northeast.longitude, zoom) - Projection.worldX(bounds.southwest.longitude, zoom);
                    double h = Projection.worldY(bounds.southwest.latitude, zoom) - Projection.worldY(bounds.northeast.latitude, zoom);
                    if (w <= map.width() - left - right && h <= map.height() - top - bottom) {
                        break;
                    }
                    zoom -= 0.5f;
                }
                map.setCamera(centre, zoom);
            }
        };
    }
}
