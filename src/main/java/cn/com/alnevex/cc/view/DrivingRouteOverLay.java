/*
 * Draws a drive path on an AMap. addToMap adds one polyline through every step's points, plus
 * start, end and optional step markers; zoomToSpan fits the camera to the whole route;
 * removeFromMap takes everything off again. The visibility and colour flags are read only when
 * addToMap runs, so set them first.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.graphics.Color;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.utils.AMapUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：起终点标记与沿途折线
 */
public class DrivingRouteOverLay {
	private final AMap map;
	private final DrivePath path;
	private final LatLng start, end;
	/**
	 * Holds the start, end and step markers added by addToMap so that removeFromMap can remove
	 * them.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;
	private boolean nodeIconVisible = true;
	private boolean colorful;

	public DrivingRouteOverLay(Context context, AMap map, DrivePath path, LatLonPoint start, LatLonPoint end,
			List<LatLonPoint> throughPoints) {
		this.map = map;
		this.path = path;
		this.start = AMapUtil.convertToLatLng(start);
		this.end = AMapUtil.convertToLatLng(end);
	}

	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	/** 按路况分段着色（无路况数据时为单色） */
	public void setIsColorfulline(boolean colorful) {
		this.colorful = colorful;
	}

	public void addToMap() {
		// One colour is used for the whole line: green when colorful is set, blue otherwise.
		PolylineOptions options = new PolylineOptions().color(colorful ? Color.rgb(0, 170, 60) : Color.rgb(9, 170, 236)).width(18);
		for (DriveStep step : path.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				options.add(AMapUtil.convertToLatLng(p));
			}
		}
		line = map.addPolyline(options);
		markers.add(map.addMarker(new MarkerOptions().position(start).icon(BitmapDescriptorFactory.fromResource(R.drawable.q))));
		markers.add(map.addMarker(new MarkerOptions().position(end).icon(BitmapDescriptorFactory.fromResource(R.drawable.z))));
		if (nodeIconVisible) {
			// Starting at 1 skips the first step, and each later step gets a marker at its first
			// point, so 4 steps give 3 markers. Each step's polyline must be non-empty.
			for (int i = 1; i < path.getSteps().size(); i++) {
				markers.add(map.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(path.getSteps().get(i).getPolyline().get(0)))));
			}
		}
	}

	public void removeFromMap() {
		if (line != null) {
			line.remove();
			line = null;
		}
		for (Marker m : markers) {
			m.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		LatLngBounds.Builder b = new LatLngBounds.Builder().include(start).include(end);
		for (DriveStep step : path.getSteps()) {
			for (LatLonPoint p : step.getPolyline()) {
				b.include(AMapUtil.convertToLatLng(p));
			}
		}
		// The bounds take in the start, the end and every route point, with 80 pixels of padding.
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 80));
	}
}
