/*
 * Stand-in for the AMap 3D map SDK (com.amap.api.maps), whose renderer needs native libraries
 * that load on no machine here: the map object. It keeps the overlays, the camera and the
 * listeners in memory; MapView lays it out, draws it and hands it the user's touches (a drag pans
 * the camera, a tap hits a marker or else the map). onMapLoaded fires once, after the first layout.
 */
package com.amap.api.maps;

import android.graphics.Point;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap implements Marker.Host {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    final List<Marker> markers = new ArrayList<Marker>();
    final List<Polyline> polylines = new ArrayList<Polyline>();
    final List<Circle> circles = new ArrayList<Circle>();
    private LatLng target = new LatLng(39.90923, 116.397428);
    private float zoom = 10;
    private boolean traffic, buildings = true, loaded, myLocation;
    private LocationSource locationSource;
    /**
     * The user's position that the location source last gave (drawn as the blue dot); the first
     * one brings the camera there.
     */
    LatLng myPosition;
    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(android.location.Location location) {
            boolean first = myPosition == null;
            myPosition = new LatLng(location.getLatitude(), location.getLongitude());
            view.invalidate();
            if (first) {
                setCamera(myPosition, zoom);
            }
        }
    };
    private OnMapLoadedListener loadedListener;
    private OnCameraChangeListener cameraListener;
    private OnMapClickListener clickListener;
    private OnMapTouchListener touchListener;
    private OnMarkerClickListener markerListener;
    private float downX, downY, lastX, lastY;
    private boolean dragged;

    AMap(MapView view) {
        this.view = view;
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    LatLng target() {
        return target;
    }

    float zoom() {
        return zoom;
    }

    /**
     * In this stub, camera moves from moveCamera, animateCamera and the first location fix fire
     * only onCameraChange. onCameraChangeFinish comes only at the end of a drag, whereas the SDK
     * ends every camera move with it.
     */
    void setCamera(LatLng target, float zoom) {
        if (target != null) {
            this.target = target;
        }
        this.zoom = Math.max(3, Math.min(getMaxZoomLevel(), zoom));
        view.invalidate();
        if (cameraListener != null) {
            cameraListener.onCameraChange(getCameraPosition());
        }
    }

    void laidOut() {
        if (!loaded) {
            loaded = true;
            if (loadedListener != null) {
                loadedListener.onMapLoaded();
            }
        }
    }

    void touch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        // This stub handles only one-finger drags and taps and never consults UiSettings. So there
        // is no pinch zoom, rotation or tilt, and a drag pans even when the app has turned
        // gestures off. The SDK offers those gestures and honours UiSettings.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragged |= Math.abs(event.getX() - downX) > 8 || Math.abs(event.getY() - downY) > 8;
                if (dragged) {
                    Point centre = new Point((int) (width() / 2 - (event.getX() - lastX)), (int) (height() / 2 - (event.getY() - lastY)));
                    lastX = event.getX();
                    lastY = event.getY();
                    setCamera(projection.fromScreenLocation(centre), zoom);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    if (cameraListener != null) {
                        cameraListener.onCameraChangeFinish(getCameraPosition());
                    }
                } else {
                    tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
    }

    private void tap(float x, float y) {
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            Point p = projection.toScreenLocation(m.getPosition());
            int w = m.getIcon() == null ? 40 : m.getIcon().getBitmap().getWidth();
            int h = m.getIcon() == null ? 40 : m.getIcon().getBitmap().getHeight();
            if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y) {
                if (markerListener != null) {
                    // The listener's answer is ignored here: returning false neither shows an info
                    // window nor moves the camera to the marker, as it does in the SDK.
                    markerListener.onMarkerClick(m);
                }
                return;
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    @Override
    public LatLng fromScreen(int x, int y) {
        return projection.fromScreenLocation(new Point(x, y));
    }

    @Override
    public void remove(Object overlay) {
        markers.remove(overlay);
        polylines.remove(overlay);
        circles.remove(overlay);
        view.invalidate();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline line = new Polyline(this, options);
        polylines.add(line);
        view.invalidate();
        return line;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        view.invalidate();
        return circle;
    }

    /** The circles on the map (the SDK keeps them for its renderer). */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<Marker>(markers);
    }

    /** Removes the overlays (the blue dot stays either way: it is not an overlay here). */
    public void clear(boolean keepMyLocation) {
        clear();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        update.apply(this);
    }

    public void animateCamera(CameraUpdate update) {
        // This stub moves the camera at once, with no animation.
        update.apply(this);
    }

    public CameraPosition getCameraPosition() {
        // Tilt and bearing are always 0 in this stub, whereas the SDK keeps the camera's real tilt
        // and bearing.
        return new CameraPosition(target, zoom, 0, 0);
    }

    public float getMaxZoomLevel() {
        return 19;
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setTrafficEnabled(boolean enabled) {
        traffic = enabled;
        view.invalidate();
    }

    public boolean isTrafficEnabled() {
        return traffic;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** As the SDK does: enabling activates the location source, disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (locationSource != null && enabled != myLocation) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
        myLocation = enabled;
    }

    public void showBuildings(boolean enabled) {
        // Nothing in this stub reads the flag, so buildings are never drawn either way, unlike the
        // SDK, which shows or hides them.
        buildings = enabled;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }
}
