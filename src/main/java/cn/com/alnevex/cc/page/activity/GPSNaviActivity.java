/*
 * Draws a driving route on an AMap map. initDatas reads start and end coordinates, the wanted
 * strategy and the destination text from the intent extras, then starts an asynchronous drive
 * route search. onDriveRouteSearched picks a path, draws it as an overlay, zooms to it and shows
 * strategy, distance and duration. The other route callbacks do nothing, the back arrow closes the
 * screen, and the map view is created in initDatas and destroyed in onDestroy.
 */
package cn.com.alnevex.cc.page.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.GlobalUtil;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.DrivingRouteOverLay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 导航：按所选策略显示起点到终点的驾车路线、目的地、里程与时间
 */
@ContentView(R.layout.activity_gps_navi)
public class GPSNaviActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
	@ViewInject(R.id.navi_mapView)
	private MapView mapView;
	@ViewInject(R.id.iv_back)
	private ImageView backIv;
	@ViewInject(R.id.tv_navi_address)
	private TextView addressTv;
	@ViewInject(R.id.tv_navi_info)
	private TextView infoTv;
	private AMap aMap;
	private String type;

	@Override
	public void initDatas() {
		// The MapView needs onCreate before getMap is used.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		backIv.setOnClickListener(optiClickListener);
		Bundle bundle = getIntent().getExtras();
		// type is null when the caller sends none, and then no path matches it below.
		type = bundle.getString("type");
		addressTv.setText(bundle.getString("address"));
		RouteSearch search = new RouteSearch(this);
		search.setRouteSearchListener(this);
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				new LatLonPoint(bundle.getDouble("slat"), bundle.getDouble("slng")),
				new LatLonPoint(bundle.getDouble("elat"), bundle.getDouble("elng")));
		// Results arrive in onDriveRouteSearched.
		search.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, 5, null, null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Any code other than 1000, a null result or an empty path list shows a toast and leaves
		// the map without a route.
		if (rCode != 1000 || result == null || result.getPaths().isEmpty()) {
			ToastUtil.show(context, "对不起，没有搜索到相关路线！");
			return;
		}
		// Starts from the first path, and each path whose strategy equals type replaces it, so the
		// last match wins. Example: strategies [A, B, A] with type A select the third; with no
		// match, the first stays.
		DrivePath path = result.getPaths().get(0);
		for (DrivePath p : result.getPaths()) {
			if (p.getStrategy().equals(type)) {
				path = p;
			}
		}
		DrivingRouteOverLay overlay = new DrivingRouteOverLay(this, aMap, path, result.getStartPos(), result.getTargetPos(), null);
		overlay.setNodeIconVisibility(false);
		overlay.addToMap();
		overlay.zoomToSpan();
		// The int cast drops the fraction of the distance, so 1234.9 becomes 1234 before
		// formatting.
		infoTv.setText(path.getStrategy() + "  全程" + GlobalUtil.getDiscriptByDistance((int) path.getDistance())
				+ "，约" + GlobalUtil.getDiscriptByTime(path.getDuration()));
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	@Override
	public void onOptiClick(View v) {
		if (v.getId() == R.id.iv_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The map view is released before the activity's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}
}
