/*
 * Shows one day's driving trips as a swipeable row of trip cards over an AMap map that draws the
 * selected trip's track. initViews parses the "dayRoutes" JSON array from the intent and prepares
 * the map. initDatas waits for the map to load, then builds the pager and asks MainActivity's
 * script to fetch the chosen trip's detail. That detail comes back through initRouteDatas, reached
 * via the static instance(); it caches the detail per page index, fills the summary texts and the
 * card's counts, and redraws the track. Changing page reuses a cached detail or sends a new script
 * request.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.ViewPagerAdapter;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.DisplayUtil;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.driving_trajectory_view)
public class DrivingTrajectory extends BaseActivity {
    private static final String TAG = "DrivingTrajectory";
    @ViewInject(R.id.ViewBack)
    private LinearLayout backLlyt;
    /**
     * Set in initViews and cleared in onDestroy, so instance() returns the open screen or null.
     */
    private static DrivingTrajectory instance = null;
    /**
     * These three counters are reset to zero in initRouteDatas before each trip detail is shown,
     * and are then written to that card's speed_up, speed_down and sharp_turn views.
     */
    private int mJaSuCount;
    private int mJianSuCount;
    private int mJiZhuanWanCount;
    @ViewInject(R.id.cost_time_view)
    private TextView CostTime;
    @ViewInject(R.id.cost_oil_view)
    private TextView CostOil;
    @ViewInject(R.id.cost_money_view)
    private TextView CostMoney;
    @ViewInject(R.id.aver_speed_view)
    private TextView AverDriving;
    @ViewInject(R.id.driving_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.driving_map)
    private MapView mMapView;
    private AMap mMap;
    private List<View> lists = new ArrayList();
    private View drivingView;
    private TextView pageIndex;
    private TextView pageTotal;
    private ViewPagerAdapter adapter;
    private int mIndex;
    /**
     * routeDatas, pointLists and views are all sized to the trip count in showDrivingViewpager and
     * indexed by page position; routeDatas caches each trip's detail, and views keeps each card so
     * initRouteDatas can update it later.
     */
    private JSONObject[] routeDatas = null;
    private List<LatLng>[] pointLists = null;
    private View[] views;
    private TextView speedUp;
    private TextView speedDown;
    private TextView sharpTurn;
    private JSONArray mRouteArrayList = null;

    @Override
    public void initViews() {
        super.initViews();
        instance = this;
        // The MapView must get its lifecycle onCreate before initMapView reads the AMap from it.
        mMapView.onCreate(savedInstanceState);
        initMapView();
        //接收传递的参数
        Intent intent = getIntent();
        mIndex = intent.getIntExtra("index", 0);
        String routeInfoList = intent.getStringExtra("dayRoutes");
        try {
            // The extra must hold a JSON array of trip objects, each later read for
            // drivingHistoryId, startTime, endTime, startAddressName and endAddressName.
            mRouteArrayList = (JSONArray) (new JSONTokener(routeInfoList)).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        backLlyt.setOnClickListener(optiClickListener);
    }


    @Override
    public void initDatas() {
        // Work waits for the map to finish loading, so the camera move and the later bounds fit
        // apply to a ready map.
        mMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The map starts centred on the app's current location at zoom 12, until a trip's
                // track bounds replace this view.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SysApp.getInstance().getCurLatLng(), 12));
                mMap.getUiSettings().setZoomControlsEnabled(false);
                showDrivingViewpager(mIndex);

                try {
                    String curRouteId = ((JSONObject) mRouteArrayList.get(mIndex)).getString("drivingHistoryId");
                    // The request carries the page index alongside the trip id, matching the index
                    // parameter that initRouteDatas stores the detail under.
                    MainActivity.instance().execScript("getOneTrajectoryData('" + mIndex + "','" + curRouteId + "')");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Inflates one card per trip and adds it to both views and lists, then wires up the pager.
     * Only the card for the selected page is filled with detail later.
     */
    private void showDrivingViewpager(int index) {
        int len = mRouteArrayList.length();
        routeDatas = new JSONObject[len];
        pointLists = new List[len];
        views = new View[len];
        for (int i = 0; i < len; i++) {
            drivingView = getLayoutInflater().inflate(R.layout.driving_viewpager, null);
            TextView startAddr = (TextView) drivingView.findViewById(R.id.start_addr);
            TextView endAddr = (TextView) drivingView.findViewById(R.id.end_addr);
            TextView startTime = (TextView) drivingView.findViewById(R.id.start_time);
            TextView endTime = (TextView) drivingView.findViewById(R.id.end_time);
            // pageIndex and pageTotal are overwritten on each pass, so after the loop they refer
            // to the last card.
            pageIndex = (TextView) drivingView.findViewById(R.id.page_index_num);
            pageTotal = (TextView) drivingView.findViewById(R.id.page_total_num);
            try {
                JSONObject obj = (JSONObject) mRouteArrayList.get(i);
                // substring(11, 16) keeps the HH:mm part of a "yyyy-MM-dd HH:mm:ss" string. A
                // string shorter than 16 characters throws StringIndexOutOfBoundsException, which
                // this JSONException catch does not handle.
                String sTime = obj.getString("startTime").substring(11, 16);
                String eTime = obj.getString("endTime").substring(11, 16);
                startAddr.setText(obj.getString("startAddressName"));
                endAddr.setText(obj.getString("endAddressName"));
                startTime.setText(sTime);
                endTime.setText(eTime);
                // Page numbers are shown 1-based; for example, the first of three trips reads 1
                // and 3.
                pageIndex.setText(String.valueOf(i + 1));
                pageTotal.setText(String.valueOf(len));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            views[i] = drivingView;
            lists.add(drivingView);
        }
        adapter = new ViewPagerAdapter(lists);
        viewPager.setAdapter(adapter);
        // The current item is set before the listener is attached, so this first selection does
        // not reach onPageSelected; initDatas sends that first request instead.
        viewPager.setCurrentItem(index);
        // With the limit equal to the trip count, every card stays in the pager, so updates to
        // views[index] land on a live page.
        viewPager.setOffscreenPageLimit(len);
        viewPager.setPageMargin(5);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                int currentIndex = viewPager.getCurrentItem();
                try {
                    // A cached detail is redrawn without a new request. The "null" string passed
                    // as carDevice is not read in initRouteDatas.
                    if (routeDatas[currentIndex] != null) {
                        initRouteDatas(routeDatas[currentIndex], currentIndex, "null");
                    } else {
                        String routeId = ((JSONObject) mRouteArrayList.get(currentIndex)).getString("drivingHistoryId");
                        MainActivity.instance().execScript("getOneTrajectoryData('" + currentIndex + "','" + routeId + "')");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * 设置地图
     */
    private void initMapView() {
        if (mMap == null) {
            mMap = mMapView.getMap();
        }
        mMap.getUiSettings().setRotateGesturesEnabled(false);
    }

    /**
     * Called with a trip's detail JSON, which must have spendTime, avrgSpeed, mileage, oil and
     * addressPoints. It requires showDrivingViewpager to have run already, so that routeDatas and
     * views exist and index is within range.
     */
    public void initRouteDatas(JSONObject routData, int index, String carDevice) {
        closeLoadingDialog();
        mJaSuCount = 0;
        mJianSuCount = 0;
        mJiZhuanWanCount = 0;
        routeDatas[index] = routData;
        try {
            LOG.e("======里程=", routData.getString("spendTime") + "时速+===" + routData.getString("avrgSpeed"));
            // spendTime is read as minutes and formatted by caculateTime.
            String costTime = caculateTime(routData.getDouble("spendTime"));
            CostMoney.setText("里程：" + String.valueOf(routData.getDouble("mileage")) + "km");
            AverDriving.setText("时速：" + String.valueOf(routData.getDouble("avrgSpeed")) + "km/h");
            CostTime.setText("耗时：" + costTime);
            CostOil.setText("耗油：" + String.valueOf(routData.getDouble("oil")) + "L");

            speedUp = (TextView) views[index].findViewById(R.id.speed_up);
            speedDown = (TextView) views[index].findViewById(R.id.speed_down);
            sharpTurn = (TextView) views[index].findViewById(R.id.sharp_turn);
            // The track is drawn before the counters are written to the card, so the card shows
            // their values after drawing.
            drivingRouteLine(routData, index);
            speedUp.setText(String.valueOf(mJaSuCount));
            speedDown.setText(String.valueOf(mJianSuCount));
            sharpTurn.setText(String.valueOf(mJiZhuanWanCount));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将分钟时间转换成小时
     *
     * @param t
     */
    private String caculateTime(double t) {
        // The fraction is dropped, and up to 60 minutes stay in minutes: 60.0 gives "60分钟", while
        // 125.7 becomes 125, giving 125/60 = 2 and 125%60 = 5, so "2小时5分".
        int timeMinute = (int) t;
        String strTime;
        if (timeMinute <= 60) {
            strTime = timeMinute + "分钟";
        } else {
            strTime = timeMinute / 60 + "小时" + timeMinute % 60 + "分";
        }
        return strTime;
    }

    /**
     * 画路线
     */
    private void drivingRouteLine(JSONObject routData, int index) {
        //刷新地图清理
        mMap.clear();
        PolylineOptions po = new PolylineOptions();
        try {
            String addressPoint = routData.getString("addressPoints");
            // JSONObject.getString turns a JSON null into the text "null", so a trip without
            // points leaves the map cleared and draws nothing.
            if (!"null".equals(addressPoint)) {
                JSONArray addressPointsList = (JSONArray) (new JSONTokener(addressPoint)).nextValue();
                // Each point is a [longitude, latitude] array, which is why index 1 becomes the
                // LatLng latitude. An empty array throws here and is caught below.
                JSONArray startPoints = (JSONArray) addressPointsList.get(0);
                JSONArray endPoints = (JSONArray) addressPointsList.get(addressPointsList.length() - 1);
                LatLng startPoint = new LatLng(startPoints.getDouble(1), startPoints.getDouble(0));
                LatLng endPoint = new LatLng(endPoints.getDouble(1), endPoints.getDouble(0));
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // Points go into the polyline and the bounds builder only while pointLists[index]
                // is null.
                if (pointLists[index] == null) {
                    for (int i = 0; i < addressPointsList.length(); i++) {
                        JSONArray ja = (JSONArray) addressPointsList.get(i);
                        LatLng point = new LatLng(ja.getDouble(1), ja.getDouble(0));
                        po.add(point);
                        builder.include(point);
                    }
                }
                po.color(0xFF09ACEE).width(DisplayUtil.dip2px(this, 6));
                // The camera is fitted to the bounds of all track points with 90 dp of padding.
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), DisplayUtil.dip2px(this, 90)));
                mMap.addPolyline(po);
                BitmapDescriptor sbitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.q));
                BitmapDescriptor ebitmap = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.z));
                MarkerOptions startMarker = new MarkerOptions();
                MarkerOptions endMarker = new MarkerOptions();
                startMarker.position(startPoint).icon(sbitmap);
                endMarker.position(endPoint).icon(ebitmap);
                mMap.addMarker(startMarker);
                mMap.addMarker(endMarker);

                addressPointsList.length();
                Log.i(TAG, addressPoint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        // instance is cleared before teardown, so script callbacks that go through instance() get
        // null instead of a destroyed screen.
        instance = null;
        super.onDestroy();
        mMapView.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The MapView is told of the pause and resume so the map follows the activity lifecycle.
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    public static DrivingTrajectory instance() {
        return instance;
    }


    @Override
    public void onOptiClick(View v) {
        switch (v.getId()) {
            case R.id.ViewBack:
                //工具栏的返回键
                DrivingTrajectory.this.finish();
                break;
        }

    }
}
