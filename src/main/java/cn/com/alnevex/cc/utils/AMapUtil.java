/*
 * Map helpers that reverse geocode a position and convert coordinates between WGS-84 and GCJ-02.
 * On a successful geocode, the city and province are stored on SysApp and LoadingActivity is
 * opened with the token and city. fromGpsToGd applies the offset from transformLat and
 * transformLng, and fromGdToGps inverts it by repeated forward conversion.
 */
package cn.com.alnevex.cc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.alnevex.cc.application.SysApp;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cepreitr.ibv.android.catech.avtivity.LoadingActivity;

public class AMapUtil {
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * 逆地理编码当前位置，记下城市与省份，再打开3D车型（带令牌与城市）
	 */
	public static void getAddr(LatLng latLng, final Context context, final String token) {
		GeocodeSearch search = new GeocodeSearch(context);
		search.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
				// Any result code other than 1000, or a null result, only shows a toast; nothing
				// is stored and nothing is launched.
				if (rCode != 1000 || result == null) {
					ToastUtil.show(context, "获取城市失败");
					return;
				}
				RegeocodeAddress address = result.getRegeocodeAddress();
				SysApp.getInstance().setProvince(address.getCity());
				SysApp.getInstance().setShengfen(address.getProvince());
				Intent intent = new Intent(context, LoadingActivity.class);
				intent.putExtra("AUTHED_TOKEN", token);
				intent.putExtra("CURCITY", address.getCity());
				// A non-Activity context, such as the application, has no task of its own, so
				// starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}

			@Override
			public void onGeocodeSearched(GeocodeResult result, int rCode) {
			}
		});
		// The query is asynchronous and the listener above gets the answer later, so this method
		// returns before anything is stored.
		search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), 200, "autonavi"));
	}

	/**
	 * WGS-84 转 GCJ-02（国内地图坐标）
	 */
	public static LatLng fromGpsToGd(LatLng gps, Context context) {
		// Both transforms take the point's offset from longitude 105 and latitude 35 as x and y.
		double dLat = transformLat(gps.longitude - 105.0, gps.latitude - 35.0);
		double dLng = transformLng(gps.longitude - 105.0, gps.latitude - 35.0);
		double radLat = Math.toRadians(gps.latitude);
		double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		// The transform outputs are divided by curvature radii built from A, EE and the latitude,
		// which turns them into offsets in degrees.
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new LatLng(gps.latitude + dLat, gps.longitude + dLng);
	}

	/**
	 * GCJ-02 转 WGS-84：反复修正直到正算回到原点
	 */
	public static LatLng fromGdToGps(LatLng gd, Context context) {
		double lat = gd.latitude, lng = gd.longitude;
		// Runs ten fixed passes with no convergence test: each pass converts the current guess
		// forward and subtracts how far it lands from gd. Example: if the forward shift is about
		// +0.002 degrees of latitude, the first pass moves the guess 0.002 south, and later passes
		// correct for the small change in shift at the new spot.
		for (int i = 0; i < 10; i++) {
			LatLng back = fromGpsToGd(new LatLng(lat, lng), context);
			lat -= back.latitude - gd.latitude;
			lng -= back.longitude - gd.longitude;
		}
		return new LatLng(lat, lng);
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}
}
