/*
 * Plans driving routes with the AMap route search from the car's position, or the user's position
 * if the car's is unknown, to an end point and optional waypoints passed in the intent. initViews
 * reads the extras, places start and end markers and fires one asynchronous search. routeListener
 * receives the result, draws the first path and fills up to three summary rows. Tapping a row
 * redraws that path and highlights its texts. The navigate button hands the endpoints and the
 * drawn path's strategy to GPSNaviActivity. The map view is driven through the activity's pause,
 * resume and destroy callbacks.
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

@ContentView(R.layout.route_plan_activity)
public class RoutePlanActivity extends BaseActivity {

    @ViewInject(R.id.carMapView)
    private MapView mMapView;
    private AMap mMap;
    private RouteSearch mSearch = null;
    /**
     * Strategy text of the path drawn last; it is null until a route has been drawn, and while
     * null it blocks navigation.
     */
    private String type;
    private LatLonPoint eLLP;
    private LatLonPoint sLLP;
    /**
     * Latest successful search result; addRoute reads its paths by index.
     */
    private DriveRouteResult mDriveRouteResult;
    /**
     * Waypoints for the query; null when the intent carried an empty passpoint list.
     */
    private List<LatLonPoint> llps;
    @ViewInject(R.id.iv_back)
    private ImageView backIv;
    @ViewInject(R.id.highSpeed_Precedence_time)
    private TextView mHighSpeedTimeTv;
    @ViewInject(R.id.highSpeed_Precedence_distance)
    private TextView mHighSpeedDistanceTv;
    @ViewInject(R.id.scheme_two_time)
    private TextView mSchemeTwoTimeTv;
    @ViewInject(R.id.scheme_two_distance)
    private TextView mSchemeTwoDistanceTv;
    @ViewInject(R.id.scheme_three_time)
    private TextView mSchemeThreeTimeTv;
    @ViewInject(R.id.scheme_three_distance)
    private TextView mSchemeThreeDistanceTv;
    @ViewInject(R.id.scheme_two_title)
    private TextView mSchemeTwoTitle;
    @ViewInject(R.id.scheme_two)
    private LinearLayout mSchemeTwo;
    @ViewInject(R.id.scheme_three_title)
    private TextView mSchemeThreeTitle;
    @ViewInject(R.id.scheme_three)
    private LinearLayout mSchemeThree;
    @ViewInject(R.id.highSpeed_Precedence_title)
    private TextView mHighSpeedPrecedenceTitle;
    @ViewInject(R.id.highSpeed_Precedence)
    private LinearLayout mHighSpeedPrecedence;

    @ViewInject(R.id.Traffic_icon)
    private ImageView trafficIcon;
    @ViewInject(R.id.start_navigate)
    private TextView carNavigate;

    @Override
    public void initViews() {
        super.initViews();
        // The map view receives the saved state through onCreate before the map is fetched from
        // it.
        mMapView.onCreate(savedInstanceState);
        if (mMap == null) {
            mMap = mMapView.getMap();
        }
        // elng and elat read as 0 when those keys are missing from the extras.
        Bundle bundle = getIntent().getExtras();
        double elng = bundle.getDouble("elng");
        double elat = bundle.getDouble("elat");
        // passpoint must be present, because its size is read without a null check.
        @SuppressWarnings("unchecked")
        List<SearchItem> points = (List<SearchItem>)bundle.getSerializable("passpoint");
        //途经点坐标
        if(points.size() > 0){
            llps = new ArrayList<LatLonPoint>();
            for(SearchItem item : points){
                // SearchItem holds coordinates as strings; a non-numeric value throws
                // NumberFormatException here.
                llps.add(new LatLonPoint(Double.parseDouble(item.lat),Double.parseDouble(item.lng)));
            }
        }


        LatLng llT = SysApp.getInstance().getCarLatLng();
        LatLng person = SysApp.getInstance().getCurLatLng();
        double slng = 0;
        double slat = 0;
        // The start point falls back from the car position to the user's position, and to 0,0 when
        // neither is known.
        if (llT != null) {
            slng = llT.longitude;
            slat = llT.latitude;
        } else if (person != null) {
            slng = person.longitude;
            slat = person.latitude;
        }
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        sLLP = new LatLonPoint(slat, slng);
        eLLP = new LatLonPoint(elat, elng);
        // The start and end markers use the q and z drawables; the first search result clears them
        // again through mMap.clear().
        mMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(sLLP)).icon(BitmapDescriptorFactory.fromResource(R.drawable.q)));
        mMap.addMarker(new MarkerOptions().position(AMapUtil.convertToLatLng(eLLP)).icon(BitmapDescriptorFactory.fromResource(R.drawable.z)));

        mSearch = new RouteSearch(this);
        // The listener is set before any search is fired, so the asynchronous result reaches
        // routeListener.
        mSearch.setRouteSearchListener(routeListener);

        List<LatLng> list = new ArrayList<LatLng>();

        list.add(new LatLng(elat, elng));
        // The search is fired once when the screen opens, and the strategy value 5 is passed to
        // the query as is.
        routeLine(5);
    }


    //地图标记
    private List<Marker> passPointMarkers = new ArrayList<Marker>();
    /**
     * Adds a waypoint marker drawn from the tujingdian_ioc layout and keeps it in
     * passPointMarkers, which holds only the markers added since the last addRoute call.
     */
    public void drawMarker(LatLng latlng){
        View passPointV = getLayoutInflater().inflate(R.layout.tujingdian_ioc, null);
        TextView idTv = (TextView)passPointV.findViewById(R.id.tujingdian_nub);
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(passPointV);
        MarkerOptions mrkOptions = new MarkerOptions();
        mrkOptions.position(latlng);
        mrkOptions.icon(bitmap);
        mrkOptions.title("passPoint");
        Marker passPonitMarker = mMap.addMarker(mrkOptions);
        passPointMarkers.add(passPonitMarker);
    }

    private void routeLine(int strategy) {
        // 起点终点list
        showLoadingDialog();

        // 第四个参数表示避让区域--------------------------------
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(sLLP, eLLP);
        // llps may be null when there are no waypoints, and no avoid areas or roads are passed.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, strategy, llps, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
        mSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
    }

    private RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onBusRouteSearched(BusRouteResult result, int rCode) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
            // The dialog is closed and the map cleared on every result, so a failed search leaves
            // the map with no markers.
            closeLoadingDialog();
            mMap.clear();
            // Only result code 1000 counts as success; any other code, a null result, null paths
            // or an empty path list all end in the same toast.
            if (rCode == 1000) {
                if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                    if (driveRouteResult.getPaths().size() > 0) {
                        // The result is stored before drawing because addRoute reads the paths
                        // from this field.
                        mDriveRouteResult = driveRouteResult;

                        addRoute(0);
                        showTimeAndDis(driveRouteResult);

                    }else {
                        ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
                    }
                }else {
                    ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
                }
            }else {
                ToastUtil.show(getApplication(), "对不起，没有搜索到相关路线！");
            }
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

        }
    };


    @Override
    public void initDatas() {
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
        mMapView.onDestroy();
        mMapView = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }



    private void addRoute(int i) {
        // Clearing also removes the start and end markers and any earlier waypoint markers before
        // the chosen path is drawn.
        mMap.clear();// 清理地图上的所有覆盖物
        // Nothing is drawn before a successful search has stored a result.
        if (mDriveRouteResult == null) {
            return;
        }
        // i must be below the number of paths in the stored result.
        final DrivePath drivePath = mDriveRouteResult.getPaths().get(i);
        DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(this.getApplicationContext(), mMap, drivePath, mDriveRouteResult.getStartPos(), mDriveRouteResult.getTargetPos(), null);
        drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
        // Removing before adding leaves a single copy of this overlay's lines, and zoomToSpan then
        // frames the whole path.
        drivingRouteOverlay.removeFromMap();
        drivingRouteOverlay.addToMap();
        drivingRouteOverlay.zoomToSpan();
        // The drawn path's strategy is kept for the navigate button.
        type = drivePath.getStrategy();

        if (llps != null && llps.size() > 0) {
            // mMap.clear() has already wiped the old markers, so the list is reset before the
            // waypoints are redrawn on top of the route.
            passPointMarkers.clear();
            for (LatLonPoint llp : llps) {
                drawMarker(new LatLng(llp.getLatitude(),llp.getLongitude()));
            }
        }

    }

    /**
     * 显示时间和距离
     *
     * @param mDriveRouteResult
     */
    private void showTimeAndDis(DriveRouteResult mDriveRouteResult) {
        // Each branch fills as many rows as there are paths, up to three, and the first row always
        // comes from path 0. For example, two paths fill the first row and scheme_two, while
        // scheme_three keeps its layout visibility. Distances are cast to int before formatting.
        if (mDriveRouteResult.getPaths().size() == 1) {// 一条路线
            mHighSpeedPrecedenceTitle.setText(mDriveRouteResult.getPaths().get(0).getStrategy());
            mHighSpeedTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(0).getDuration()));
            mHighSpeedDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(0).getDistance()));
        } else if (mDriveRouteResult.getPaths().size() == 2) {// 两条路线
            mSchemeTwo.setVisibility(View.VISIBLE);
            mHighSpeedPrecedenceTitle.setText(mDriveRouteResult.getPaths().get(0).getStrategy());
            mHighSpeedTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(0).getDuration()));
            mHighSpeedDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(0).getDistance()));

            mSchemeTwoTitle.setText(mDriveRouteResult.getPaths().get(1).getStrategy());
            mSchemeTwoTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(1).getDuration()));
            mSchemeTwoDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(1).getDistance()));
        } else if (mDriveRouteResult.getPaths().size() == 3) {// 三条路线
            mSchemeTwo.setVisibility(View.VISIBLE);
            mSchemeThree.setVisibility(View.VISIBLE);
            mHighSpeedPrecedenceTitle.setText(mDriveRouteResult.getPaths().get(0).getStrategy());
            mHighSpeedTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(0).getDuration()));
            mHighSpeedDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(0).getDistance()));

            mSchemeTwoTitle.setText(mDriveRouteResult.getPaths().get(1).getStrategy());
            mSchemeTwoTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(1).getDuration()));
            mSchemeTwoDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(1).getDistance()));

            mSchemeThreeTitle.setText(mDriveRouteResult.getPaths().get(2).getStrategy());
            mSchemeThreeTimeTv.setText(GlobalUtil.getDiscriptByTime(mDriveRouteResult.getPaths().get(2).getDuration()));
            mSchemeThreeDistanceTv.setText(GlobalUtil.getDiscriptByDistance((int) mDriveRouteResult.getPaths().get(2).getDistance()));
        }
    }

    @Override
    public void onOptiClick(View view) {
        switch (view.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.Traffic_icon:
                // The tag holds the on/off state, and a missing tag counts as off, so the first
                // tap turns traffic on.
                if (view.getTag() != null && ((Boolean) view.getTag())) {
                    ((ImageView) view).setImageResource(R.drawable.traffic_off);
                    mMap.setTrafficEnabled(false);
                    view.setTag(false);
                } else {
                    ((ImageView) view).setImageResource(R.drawable.traffic_on);
                    mMap.setTrafficEnabled(true);
                    view.setTag(true);
                }
                break;
            case R.id.highSpeed_Precedence:
                // Each row redraws its own path and paints its texts blue (9,170,236), while the
                // other two rows turn grey (153,153,153).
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
                // type is set only by addRoute, so navigating before any route is drawn shows a
                // failure toast.
                if(type == null){
                    ToastUtil.show(getApplication(), "对不起，导航失败！");
                    return;
                }

                Intent intent = new Intent(this, GPSNaviActivity.class);
                Bundle bundle = new Bundle();
                // Only the endpoints, a fixed address label and the strategy go into the bundle;
                // the waypoints are not passed on.
                bundle.putDouble("slng", sLLP.getLongitude());
                bundle.putDouble("slat", sLLP.getLatitude());
                bundle.putDouble("elng", eLLP.getLongitude());
                bundle.putDouble("elat", eLLP.getLatitude());
                bundle.putString("address", "地址");
                bundle.putString("type", type);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            default:
                break;
        }

    }
}
