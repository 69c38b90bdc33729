/*
 * Places a marker for each POI on an AMap and keeps the markers in the same order as the POI list,
 * so list positions and marker indexes match. addToMap must run before showPoiWindow or
 * getPoiIndex can find anything, and removeFromMap takes the markers off and empties the list.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.com.alnevex.cc.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 检索到的地点标记；标记的object为其在列表中的序号
 */
public class MyPoiOverlay {
	private final AMap map;
	private final List<PoiItem> pois;
	private final Context context;
	private final ArrayList<Marker> markers = new ArrayList<Marker>();

	public MyPoiOverlay(AMap map, List<PoiItem> pois, Context context) {
		this.map = map;
		this.pois = pois;
		this.context = context;
	}

	public void addToMap() {
		for (int i = 0; i < pois.size(); i++) {
			PoiItem poi = pois.get(i);
			// The icon bitmap is decoded again for each POI.
			Marker marker = map.addMarker(new MarkerOptions()
					.position(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()))
					.title(poi.getTitle()).snippet(poi.getSnippet())
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.marker_normal))));
			marker.setObject(i);
			markers.add(marker);
		}
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
	}

	public void zoomToSpan() {
		// With no POIs, the camera is left where it is.
		if (pois.isEmpty()) {
			return;
		}
		LatLngBounds.Builder b = new LatLngBounds.Builder();
		for (PoiItem poi : pois) {
			b.include(new LatLng(poi.getLatLonPoint().getLatitude(), poi.getLatLonPoint().getLongitude()));
		}
		map.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 100));
	}

	public Marker showPoiWindow(int index) {
		// index must be below the number of markers added, or get throws.
		Marker marker = markers.get(index);
		marker.showInfoWindow();
		return marker;
	}

	/** 标记在列表中的序号，不是本层的标记时为列表长度 */
	public int getPoiIndex(Marker marker) {
		int index = markers.indexOf(marker);
		// Example: with 5 markers, a foreign marker gives 5, so callers must check the result
		// against the list size.
		return index < 0 ? markers.size() : index;
	}
}
