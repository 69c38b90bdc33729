/*
 * Plans driving routes on an AMap map from a start point to a destination taken from the intent
 * extras, optionally passing through waypoints, and hands the chosen route to navigation.
 * initViews reads the extras, picks the start as the car location or else the user location,
 * places start and end markers, and issues an asynchronous drive query. routeListener stores the
 * result, draws path 0 and fills up to three route panels through showTimeAndDis. Clicking a panel
 * redraws that path with addRoute and recolours the panels. The strategy of the drawn path, kept
 * in type, is what start_navigate sends to GPSNaviActivity.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.AMapUtil;
import cn.com.alnevex.cc.utils.GlobalUtil;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.DrivingRouteOverLay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 路线规划
 */
@ContentView(R.layout.route_plan_activity)
public class TRoutePlanActivity extends BaseActivity {

	/**
	 * Lifecycle methods below forward onCreate, onResume, onPause and onDestroy to this view; it
	 * is set to null once destroyed.
	 */
	@ViewInject(R.id.carMapView)
	private MapView mMapView;

	@ViewInject(R.id.iv_back)
	private ImageView backIv;

	@ViewInject(R.id.Traffic_icon)
	private ImageView trafficIcon;

	@ViewInject(R.id.start_navigate)
	private TextView carNavigate;

	@ViewInject(R.id.highSpeed_Precedence)
	private LinearLayout mHighSpeedPrecedence;

	@ViewInject(R.id.scheme_two)
	private LinearLayout mSchemeTwo;

	@ViewInject(R.id.scheme_three)
	private LinearLayout mSchemeThree;

	@ViewInject(R.id.highSpeed_Precedence_distance)
	private TextView mHighSpeedDistanceTv;

	@ViewInject(R.id.highSpeed_Precedence_time)
	private TextView mHighSpeedTimeTv;

	@ViewInject(R.id.highSpeed_Precedence_title)
	private TextView mHighSpeedPrecedenceTitle;

	@ViewInject(R.id.scheme_two_distance)
	private TextView mSchemeTwoDistanceTv;

	@ViewInject(R.id.scheme_two_time)
	private TextView mSchemeTwoTimeTv;

	@ViewInject(R.id.scheme_two_title)
	private TextView mSchemeTwoTitle;

	@ViewInject(R.id.scheme_three_distance)
	private TextView mSchemeThreeDistanceTv;

	@ViewInject(R.id.scheme_three_time)
	private TextView mSchemeThreeTimeTv;

	@ViewInject(R.id.scheme_three_title)
	private TextView mSchemeThreeTitle;

	/**
	 * Taken from mMapView in initViews; every marker and route overlay is added to it.
	 */
	private AMap mMap;
	
	/**
	 * Created in initViews before routeLine runs, since routeLine sends its query through it.
	 */
	private RouteSearch mSearch = null;
	// 路线计算的数据
	private DriveRouteResult mDriveRouteResult;

	/**
	 * Strategy text of the most recently drawn path, set by addRoute; it stays null until a search
	 * succeeds, which is what start_navigate checks. The int parameter of routeLine has the same
	 * name and shadows it.
	 */
	private String type;

	/**
	 * Waypoints parsed from the "passpoint" extra; left null when that list is empty, and passed
	 * to the drive query as its pass-by points.
	 */
	private List<LatLonPoint> llps;
	
	/**
	 * Start and end of the route, fixed in initViews and reused by routeLine and the navigation
	 * bundle.
	 */
	private LatLonPoint sLLP,eLLP;
	/**
	 * Holds the waypoint markers drawn by drawMarker; addRoute clears it before redrawing them.
	 */
	private List<Marker> passPointMarkers = new ArrayList<Marker>();
	
	@Override
	public void initViews() {
		super.initViews();
		// The MapView must receive onCreate before its map is fetched and used.
		mMapView.onCreate(savedInstanceState);
		if (mMap == null) {
			mMap = mMapView.getMap();
		}

		Bundle bundle = getIntent().getExtras();
		// Bundle.getDouble returns 0.0 for a missing key, so an absent destination becomes
		// latitude 0, longitude 0.
		double elng = bundle.getDouble("elng");
		double elat = bundle.getDouble("elat");
		
		// Each SearchItem's lat and lng strings are parsed with Double.parseDouble, so a
		// non-numeric value throws; lat "31.2" and lng "121.4" become LatLonPoint(31.2, 121.4),
		// latitude first.
		List<SearchItem> items = (List<SearchItem>) bundle.getSerializable("passpoint");
		if(items.size()>0){
			llps = new ArrayList<LatLonPoint>();
			for(SearchItem si : items){
				llps.add(new LatLonPoint(Double.parseDouble(si.lat),Double.parseDouble(si.lng)));
			}
		}
		// The car location wins over the user location; if neither is known, the start stays at 0,
		// 0.
		double slng = 0, slat = 0;

		LatLng carLL = SysApp.getInstance().getCarLatLng();
		LatLng personLL = SysApp.getInstance().getCurLatLng();
		if (carLL != null) {
			slng = carLL.longitude;
			slat = carLL.latitude;
		} else if (personLL != null) {
			slng = personLL.longitude;
			slat = personLL.latitude;
		}

		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setRotateGesturesEnabled(false);
		
		// LatLonPoint takes latitude first, then longitude.
		sLLP = new LatLonPoint(slat, slng);
		
		eLLP = new LatLonPoint(elat, elng);
		
		// These start and end markers are wiped by mMap.clear() when the search returns, so they
		// show only while the query runs.
		mMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(sLLP))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.q)));
		mMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(eLLP))
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.z)));
		
		// The listener is attached before the first query so the asynchronous result is delivered.
		mSearch = new RouteSearch(this);
		mSearch.setRouteSearchListener(routeListener);
		List<LatLng> list = new ArrayList<LatLng>();
		list.add(new LatLng(elat, elng));
		// The argument becomes the mode value of the DriveRouteQuery built in routeLine.
		routeLine(5);

	}
	
	/**
	 * Renders the inflated layout into a bitmap marker titled "passPoint" and records it in
	 * passPointMarkers; addRoute calls it once per waypoint.
	 */
	public void drawMarker(LatLng ll){
		View view = getLayoutInflater().inflate(R.layout.tujingdian_ioc, null);
        final TextView view1 = (TextView)view.findViewById(R.id.tujingdian_nub);
		BitmapDescriptor bd =  BitmapDescriptorFactory.fromView(view);
		MarkerOptions options = new MarkerOptions();
		options.position(ll);
		options.icon(bd);
		options.title("passPoint");
		Marker marker = mMap.addMarker(options);
		passPointMarkers.add(marker);
	}

	/**
	 * Only driving results are handled; the bus, walk and ride callbacks are left empty.
	 */
	private RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
			// Closes the dialog opened by routeLine on every outcome.
			closeLoadingDialog();
			// The map is cleared before the result is checked, so on failure the start and end
			// markers are gone too.
			mMap.clear();
			// Only 1000, the AMap search success code, counts as success; any other code, a null
			// result or an empty path list shows the same no-route toast.
			if (errorCode == 1000) {
				if (result != null && result.getPaths() != null) {
					// An empty path list leaves the panels as they were and shows the no-route message.
					if (result.getPaths().size() > 0) {
						// Kept so that panel clicks can later redraw paths 1 and 2 through
						// addRoute without a new search.
						mDriveRouteResult = result;
						addRoute(0);
						showTimeAndDis(result);
					} else {
						ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
					}

				} else {
					ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
				}

			} else {
				ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
			}
		}

		@Override
		public void onBusRouteSearched(BusRouteResult arg0, int arg1) {
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {
		}
		
		@Override
		public void onRideRouteSearched(RideRouteResult arg0, int arg1) {
		}

	};
	
	/**
	 * Shows the loading dialog, then sends a drive query from sLLP to eLLP through llps (null when
	 * there are no waypoints), with no avoid areas and an empty avoid-road string; the answer
	 * arrives in routeListener.onDriveRouteSearched.
	 */
	private void routeLine(int type) {
		showLoadingDialog();
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(sLLP,eLLP);
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
				type, llps, null, "");

		mSearch.calculateDriveRouteAsyn(query);
	}

	@Override
	public void initDatas() {
		// All six controls share one listener; onOptiClick switches on these same ids.
		trafficIcon.setOnClickListener(optiClickListener);
		carNavigate.setOnClickListener(optiClickListener);
		mHighSpeedPrecedence.setOnClickListener(optiClickListener);
		mSchemeTwo.setOnClickListener(optiClickListener);
		mSchemeThree.setOnClickListener(optiClickListener);
		backIv.setOnClickListener(optiClickListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view after the activity's own teardown.
		mMapView.onDestroy();
		mMapView = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		// AMap needs the MapView to follow the activity's pause and resume.
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	// 添加选择路线
	private void addRoute(int pathNum) {
		// pathNum indexes mDriveRouteResult's paths (0 to 2 from the panels). All overlays are
		// cleared, the chosen path is drawn with node icons hidden and the camera zooms to it,
		// then waypoint markers are redrawn because clear removed them.
		mMap.clear();// 清理地图上的所有覆盖物
		// Null before the first successful search; a click then only clears the map.
		if (mDriveRouteResult != null) {
			final DrivePath drivePath = mDriveRouteResult.getPaths().get(
					pathNum);
			DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
					this.getApplicationContext(), mMap, drivePath,
					mDriveRouteResult.getStartPos(),
					mDriveRouteResult.getTargetPos(), null);
			drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
			drivingRouteOverlay.removeFromMap();
			drivingRouteOverlay.addToMap();
			drivingRouteOverlay.zoomToSpan();
			
			// Recorded from the drawn path, so navigation follows whichever panel was last picked.
			type = drivePath.getStrategy();
			
			// The marker list is emptied so it only holds markers for the current drawing.
			if(llps != null && llps.size()>0){
				passPointMarkers.clear();
				for(LatLonPoint llp : llps){
					drawMarker(new LatLng(llp.getLatitude(),llp.getLongitude()));
				}
			}
			
		}
	}

	// 显示两两多个路况的距离和时间
	private void showTimeAndDis(DriveRouteResult driveRouteResult) {
		// Fills one panel per path for one, two or three paths; a result with more than three
		// paths updates nothing. Each panel gets the path strategy, a duration text and a distance
		// text whose float is cast to int, so 1234.7 becomes 1234 before formatting.
		if (driveRouteResult.getPaths().size() == 1) {
			mHighSpeedPrecedenceTitle.setText(driveRouteResult.getPaths()
					.get(0).getStrategy());
			mHighSpeedTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(0)
							.getDuration()));
			mHighSpeedDistanceTv
					.setText(GlobalUtil
							.getDiscriptByDistance((int) driveRouteResult
									.getPaths().get(0).getDistance()));
		} else if (driveRouteResult.getPaths().size() == 2) {
			// The second and third panels are made visible only when that many paths exist.
			mSchemeTwo.setVisibility(View.VISIBLE);
			mHighSpeedPrecedenceTitle.setText(driveRouteResult.getPaths()
					.get(0).getStrategy());
			mHighSpeedTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(0)
							.getDuration()));
			mHighSpeedDistanceTv
					.setText(GlobalUtil
							.getDiscriptByDistance((int) driveRouteResult
									.getPaths().get(0).getDistance()));

			mSchemeTwoTitle.setText(driveRouteResult.getPaths().get(1)
					.getStrategy());
			mSchemeTwoTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(1)
							.getDuration()));
			mSchemeTwoDistanceTv
					.setText(GlobalUtil
							.getDiscriptByDistance((int) driveRouteResult
									.getPaths().get(1).getDistance()));
		} else if (driveRouteResult.getPaths().size() == 3) {
			mSchemeTwo.setVisibility(View.VISIBLE);
			mSchemeThree.setVisibility(View.VISIBLE);
			mHighSpeedPrecedenceTitle.setText(driveRouteResult.getPaths()
					.get(0).getStrategy());
			mHighSpeedTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(0)
							.getDuration()));
			mHighSpeedDistanceTv
					.setText(GlobalUtil
							.getDiscriptByDistance((int) driveRouteResult
									.getPaths().get(0).getDistance()));

			mSchemeTwoTitle.setText(driveRouteResult.getPaths().get(1)
					.getStrategy());
			mSchemeTwoTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(1)
							.getDuration()));
			mSchemeTwoDistanceTv
					.setText(GlobalUtil
							.getDiscriptByDistance((int) driveRouteResult
									.getPaths().get(1).getDistance()));

			mSchemeThreeTitle.setText(driveRouteResult.getPaths().get(2)
					.getStrategy());
			mSchemeThreeTimeTv.setText(GlobalUtil
					.getDiscriptByTime(driveRouteResult.getPaths().get(2)
							.getDuration()));
			mSchemeThreeDistanceTv.setText(GlobalUtil
					.getDiscriptByDistance((int) driveRouteResult.getPaths()
							.get(2).getDistance()));
		}
	}

	@Override
	public void onOptiClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.Traffic_icon:
			// The icon's tag holds the traffic state; a null tag counts as off, so the first click
			// turns traffic on and sets the tag true, and the next click turns it off.
			if (v.getTag() != null && (Boolean) v.getTag()) {
				((ImageView) v).setImageResource(R.drawable.traffic_off);
				mMap.setTrafficEnabled(false);
				v.setTag(false);
			} else {
				((ImageView) v).setImageResource(R.drawable.traffic_on);
				mMap.setTrafficEnabled(true);
				v.setTag(true);
			}
			break;
		case R.id.highSpeed_Precedence:
			// The chosen panel's texts get rgb(9, 170, 236) and the other two panels get rgb(153,
			// 153, 153); the next two cases repeat this for paths 1 and 2.
			addRoute(0);
			mHighSpeedDistanceTv.setTextColor(Color.rgb(9, 170, 236));
			mHighSpeedTimeTv.setTextColor(Color.rgb(9, 170, 236));
			mHighSpeedPrecedenceTitle.setTextColor(Color.rgb(9, 170, 236));

			mSchemeThreeTitle.setTextColor(Color.rgb(153, 153, 153));
			mSchemeThreeTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeThreeDistanceTv.setTextColor(Color.rgb(153, 153, 153));

			mSchemeTwoDistanceTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeTwoTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeTwoTitle.setTextColor(Color.rgb(153, 153, 153));
			break;
		case R.id.scheme_two:
			addRoute(1);
			mHighSpeedDistanceTv.setTextColor(Color.rgb(153, 153, 153));
			mHighSpeedTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mHighSpeedPrecedenceTitle.setTextColor(Color.rgb(153, 153, 153));

			mSchemeThreeTitle.setTextColor(Color.rgb(153, 153, 153));
			mSchemeThreeTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeThreeDistanceTv.setTextColor(Color.rgb(153, 153, 153));

			mSchemeTwoDistanceTv.setTextColor(Color.rgb(9, 170, 236));
			mSchemeTwoTimeTv.setTextColor(Color.rgb(9, 170, 236));
			mSchemeTwoTitle.setTextColor(Color.rgb(9, 170, 236));
			break;
		case R.id.scheme_three:
			addRoute(2);
			mHighSpeedDistanceTv.setTextColor(Color.rgb(153, 153, 153));
			mHighSpeedTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mHighSpeedPrecedenceTitle.setTextColor(Color.rgb(153, 153, 153));

			mSchemeTwoDistanceTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeTwoTimeTv.setTextColor(Color.rgb(153, 153, 153));
			mSchemeTwoTitle.setTextColor(Color.rgb(153, 153, 153));

			mSchemeThreeTitle.setTextColor(Color.rgb(9, 170, 236));
			mSchemeThreeTimeTv.setTextColor(Color.rgb(9, 170, 236));
			mSchemeThreeDistanceTv.setTextColor(Color.rgb(9, 170, 236));
			break;
		case R.id.start_navigate:
			// A null type means no path has been drawn yet, so there is no strategy to send.
			if (type != null) {
				// The bundle carries the start and end coordinates, a fixed address text and the
				// drawn path's strategy.
				Intent intent = new Intent(this, GPSNaviActivity.class);
				Bundle bundle = new Bundle();
				bundle.putDouble("slng", sLLP.getLongitude());
				bundle.putDouble("slat", sLLP.getLatitude());
				bundle.putDouble("elng", eLLP.getLongitude());
				bundle.putDouble("elat", eLLP.getLatitude());
				bundle.putString("address", "地址");

				bundle.putString("type", type);
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				ToastUtil.show(getApplication(), "对不起，导航失败！");
			}
			break;

		}
	}
}
