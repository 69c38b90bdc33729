/*
 * Shows nearby fuel stations on an AMap map along with local fuel prices. Turning on the map's
 * location layer makes the map call activate, which starts a high-accuracy location client. Each
 * successful fix in onLocationChanged stores the coordinates and city, and getGas then requests
 * prices over HTTP; any response also starts poiSearch for fuel stations within 3000 m. Search
 * results become map markers plus one pager page per station, and onMarkerClick and the pager
 * listener keep the tapped marker and the shown page in step. Map clicks and drags hide the pager
 * and restore the last selected marker.
 */
package cn.com.alnevex.cc.page.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.ViewPagerAdapter;
import cn.com.alnevex.cc.utils.DestilyUtil;
import cn.com.alnevex.cc.utils.HttpUtils;
import cn.com.alnevex.cc.utils.ToastUtils;
import cn.com.alnevex.cc.view.CustomViewPager;
import cn.com.alnevex.cc.view.MyPoiOverlay;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 附近加油站点
 */
public class GasUpServiceActivity extends Activity implements AMapLocationListener, LocationSource,
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnMapTouchListener {
    /**
     * 地图默认缩放级别
     */
    private static final int zoomLevel = 16;
    /*
      * 地图类对象
      */
    private MapView mapView = null;
    /**
     * 地图管理对象
     */
    private AMap aMap = null;
    /**
     * 上标
     */
    private LinearLayout linearLayoutBack;
    /**
     * 上标文字
     */
    private TextView headTextView;
    /*
     * 定位监听
     */
    private LocationSource.OnLocationChangedListener listener;
    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * 检索对象
     */
    private PoiSearch poiSearch;
    /**
     * 检索条件
     */
    private PoiSearch.Query query;
    /**
     * poi搜索结果
     */
    private PoiResult result;
    /**
     * 检索查询结果
     */
    private List<PoiItem> poiItems;
    /**
     * 检索覆盖物类
     */
    private MyPoiOverlay poiOverlay;
    /**
     * 上一个点击的点
     */
    private Marker mlastMarker;//保存上次点击的marker
    /**
     * 当前的marker
     */
    private Marker detailMarker;//当前点击的marker
    /**
     * 手势控制类
     */
    private UiSettings mUiSettings;
    /**
     * 放大余缩小摁钮
     */
    private TextView boostTextView, narrowTextView;
    /**
     * 切换图标top
     */
    private RelativeLayout relativeLayout;
    /**
     * 加油站顶部导航栏
     */
    private TabLayout tabLayout;
    /**
     * ViewPager
     */
    private CustomViewPager viewPager;
    /**
     * PageViewAdapter
     */
    private ViewPagerAdapter pageAdapter;
    /**
     * 数据集合
     */
    private ArrayList<View> listViews;
    /**
     * 自定义Tab上标题
     */
    private TextView textView, textView1;
    /**
     * 定位的经纬度
     */
    private double latitude, longitude;
    /**
     * 城市编码
     */
    private String cityCode;
    /**
     * 城市名称
     */
    private String city;
    /**
     * 加载数据提示框
     */
    private ProgressDialog dia;
    /**
     * 92# 95# 价格文本
     */
    private TextView gasTextView,gasTextViewTwo;
    /**
     * 92#,95#汽油 价格
     */
    private double p92, p95;
    /**
     * Created on the main thread with no explicit Looper, so it binds to the main looper and
     * handleMessage runs on the UI thread. getGas posts here from the HTTP callback thread so that
     * the price views are updated on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by getGas after the price array has been scanned. It labels both tabs,
                // fills in the prices and reveals the zoom buttons and the tab row that onCreate
                // hid.
                case 10086:
                    textView.setText("92#");
                    textView1.setText("95#");
                    // A price that was never found stays 0, and because the ternary promotes 0 to
                    // double it shows as "0.0元/L". A price of 6.5 shows as "6.5元/L".
                    gasTextView.setText((p92 > 0 ? p92 : 0) + "元/L");
                    gasTextViewTwo.setText((p95 > 0 ? p95 : 0) + "元/L");
                    boostTextView.setVisibility(View.VISIBLE);
                    narrowTextView.setVisibility(View.VISIBLE);
                    relativeLayout.setVisibility(View.VISIBLE);
                    break;
                // Sent when the response had no data array for the city, so the tabs and buttons
                // stay hidden.
                case 10010:
                    Toast.makeText(GasUpServiceActivity.this, "未查询到该城市油价信息", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearly_service);
        mapView = (MapView) findViewById(R.id.nearly_service_mapView);
        linearLayoutBack = (LinearLayout) findViewById(R.id.ushang_head_linearLayout);
        relativeLayout = (RelativeLayout) findViewById(R.id.tablayout_relativeLayout);
        headTextView = (TextView) findViewById(R.id.ushang_head_textView);
        boostTextView = (TextView) findViewById(R.id.scale_boost_textView);
        narrowTextView = (TextView) findViewById(R.id.scale_narrow_textView);
        viewPager = (CustomViewPager) findViewById(R.id.vp_pager);
        //设置ViewPageItemView  之间间隔
        viewPager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.fab_margin));
        //设置预加载
        viewPager.setOffscreenPageLimit(3);
        //获取地图对象
        mapView.onCreate(savedInstanceState);
        // getMap is called only after mapView.onCreate has received the saved state. The lifecycle
        // methods below forward onResume, onPause, onSaveInstanceState and onDestroy to the same
        // view.
        aMap = mapView.getMap();
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnMapClickListener(this);
        // Enabling the location layer makes the map call activate with its own listener, and that
        // is what starts positioning. The location source therefore has to be set first, as it is
        // above.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMarkerClickListener(this);
        // onTouch uses this listener to drop the selection when the map is dragged.
        aMap.setOnMapTouchListener(this);
        //设置手势
        mUiSettings = aMap.getUiSettings();
        //隐藏缩放按钮
        mUiSettings.setZoomControlsEnabled(false);
        linearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        boostTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap changes the zoom by one level from the current camera, e.g. 16 becomes
                // 17 here and 15 with the narrow button.
                float currentMapZoom = aMap.getCameraPosition().zoom;//获取当前的地图的缩放级别
                aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom + 1));//+1
            }
        });
        narrowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float currentMapZoom = aMap.getCameraPosition().zoom;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(currentMapZoom - 1));
            }
        });
        headTextView.setText(R.string.gasServiceText);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // The tab row stays hidden until the handler receives 10086 with prices.
        relativeLayout.setVisibility(View.GONE);
        //初始化自定义Tab
        initTabItem();
        //修改TabLayout 分割线
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        // The TabLayout's first child is its strip of tab views. Drawing a middle divider on that
        // strip separates the two price tabs, with DestilyUtil.dp2px(8, this) as the divider
        // padding.
        tabStrip.setDividerPadding(DestilyUtil.dp2px(8, this));
        tabStrip.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        tabStrip.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.divider_shape));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A page change, whether from a swipe or from setCurrentItem in onMarkerClick,
                // selects the matching marker: showPoiWindow returns the marker at the page's
                // index and onMarkerClick highlights it. When onMarkerClick then asks for the page
                // that is already shown, ViewPager does not fire onPageSelected again, so the
                // round trip ends there.
                Marker marker = poiOverlay.showPoiWindow(position);
                onMarkerClick(marker);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    /**
     * 定位成功回调事件
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive before activate has supplied the map listener are ignored, and so are
        // null fixes.
        if (listener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Handing the fix to the map listener updates the map's my-location display. The
                // stored coordinates and city then drive the price request and the station search,
                // so every successful fix starts both.
                listener.onLocationChanged(amapLocation);
                //获取纬度
                latitude = amapLocation.getLatitude();
                //获取经度
                longitude = amapLocation.getLongitude();
                //城市编码
                cityCode = amapLocation.getCityCode();
                //城市名称
                city = amapLocation.getCity();
                //获得油价
                getGas();
            } else {
                // A non-zero error code only chooses which toast to show. Without
                // ACCESS_FINE_LOCATION the user is asked to check the permission; otherwise the
                // failure is reported as a network problem.
                boolean locationPermission = checkLocationPermission();
                if (!locationPermission) {
                    Toast.makeText(this, "请检查定位权限是否开启", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "定位失败,请检查网络 ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is replaced on every call, but the client is built only on the first call,
        // so later activations reuse the existing client.
        listener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
            // Asks for the latest fix, which makes this a single fix in high-accuracy mode, with
            // the location cache turned off.
            mLocationOption.setOnceLocationLatest(true);
            //关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //启动定位
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {

    }

    /**
     * 地图渲染完成回调事件
     */
    @Override
    public void onMapLoaded() {
        // Applies the default zoom of 16 once the map has rendered.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }


    /**
     * 地图标记点 点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // The return value tells AMap whether the click is consumed. Markers that carry an object
        // return false, so the map's default marker handling still runs; all other markers return
        // true.
        boolean flag = true;
        // 选中的时候重新设置R图标
        if (marker.getObject() != null) {
            // Markers that carry an object are handled as station markers. The pager is shown, the
            // previous selection is restored, this marker gets the selected icon and the pager
            // moves to its index.
            whetherToShowDetailInfo(true);
            try {
                // getPoiIndex maps the marker back to a position, and that position is used both
                // for the overlay and for setCurrentItem. For example, the third station marker
                // gives 2 and selects the third page.
                int index = poiOverlay.getPoiIndex(marker);
                // The first selection has nothing to restore. Later selections reset the previous
                // marker, which also nulls mlastMarker, before this marker takes its place.
                if (mlastMarker == null) {
                    mlastMarker = marker;
                } else {
                    // 将之前被点击的marker置为原来的状态
                    resetlastmarker();
                    mlastMarker = marker;
                }
                detailMarker = marker;
                detailMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_selected)));
                //切换到对应的页面
                viewPager.setCurrentItem(index);
            } catch (Exception e) {
            }
            flag = false;
        } else {
            // Markers without an object hide the pager and restore the previously selected station
            // marker.
            whetherToShowDetailInfo(false);
            if (mlastMarker != null) {
                resetlastmarker();
            }
        }
        return flag;
    }

    /**
     * 初始化自定义Tab
     */
    private void initTabItem() {
        // Both tabs inflate the same layout. The first tab's label and price views are kept for
        // 92# and the second tab's for 95#, and handleMessage fills them in.
        View view = LayoutInflater.from(this).inflate(R.layout.gas_up_view_layout, null);
        textView = (TextView) view.findViewById(R.id.gas_textView);
        gasTextView = (TextView) view.findViewById(R.id.gas_price_textView);
        //设置TabLayout指示器的颜色
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorNearlyBottomNavigation));
        // With an indicator height of 0, no selection bar is drawn under either tab.
        tabLayout.setSelectedTabIndicatorHeight(0);
        TabLayout.Tab tab = tabLayout.newTab()
                .setCustomView(view);
        // Passing false to addTab leaves the tab unselected.
        tabLayout.addTab(tab, false);
        View view1 = LayoutInflater.from(this).inflate(R.layout.gas_up_view_layout, null);
        textView1 = (TextView) view1.findViewById(R.id.gas_textView);
        gasTextViewTwo = (TextView) view1.findViewById(R.id.gas_price_textView);
        TabLayout.Tab tab1 = tabLayout.newTab()
                .setCustomView(view1);
        tabLayout.addTab(tab1, false);
    }

    /**
     * 活动生命周期
     */
    @Override
    protected void onDestroy() {
        // Releases the map and, if activate created one, the location client.
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }

    }

    /**
     * 必须重写以下方法
     */
    @Override
    protected void onResume() {
        // Restarting the client on each resume yields a new fix, which in turn sends a new price
        // request and starts a new station search.
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume()，重新绘制加载地图
        mapView.onResume();
        //重新开始定位（onPause 停止了定位）
        if (null != mLocationClient) {
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onPause() {
        // Stops location updates while the activity is hidden; onResume starts them again.
        super.onPause();
        // 在activity执行onPause时执行mMapView.onPause()，暂停地图的绘制
        mapView.onPause();
        //停止定位
        mLocationClient.stopLocation();
    }

    /**
     * 必须重写以下方法
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The map view saves its state into the same bundle that onCreate later passes back to
        // mapView.onCreate.
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState(outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 获得油价
     */
    private void getGas() {
        //加载提示框
        if (dia == null) {
            // The dialog is created once and reused on later fixes, and touches outside it do not
            // dismiss it.
            dia = new ProgressDialog(this);
        }
        dia.setMessage("加载中....");
        dia.setCanceledOnTouchOutside(false);
        dia.show();
        Map<String, String> params = new HashMap<>();
        // The city name from the last fix is the only request parameter.
        params.put("city", city);
        // OkHttp runs both callbacks on a background thread. onFailure switches to the UI thread
        // for the dialog and the toast, and onResponse reports prices through handler.
        HttpUtils.doGet("osapp/common/oilInfo", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dia.dismiss();
                        ToastUtils.showToast(GasUpServiceActivity.this, "拉取数据失败");
                    }
                });
            }

            // Any HTTP response starts the station search before the prices are parsed, so markers
            // appear even when the body holds no usable price.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //加载地图覆盖物
                poiSearch("加油站");
                dia.dismiss();
                if (response.isSuccessful()) {
                    // The body is read as text and parsed with Gson, and the prices are used only
                    // when resultcode is 200.
                    String json = response.body().string().toString();
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject result = parser.parse(json).getAsJsonObject();
                        if (result.get("resultcode").getAsInt() == 200) {
                            JsonArray jsonArray = result.getAsJsonObject("result").getAsJsonArray("data");
                            if (jsonArray != null) {
                                // Entries are scanned in order. Each entry whose "price" object
                                // has "E93" overwrites p92, each one with "E97" overwrites p95,
                                // and the scan stops once both are positive. For entries {E93:6.1}
                                // then {E93:6.2, E97:6.6}, the first sets p92 to 6.1 and the
                                // second sets 6.2 and 6.6 and ends the loop.
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    if (jsonArray.get(i).getAsJsonObject().getAsJsonObject("price").has("E93")) {
                                        p92 = jsonArray.get(i).getAsJsonObject().getAsJsonObject("price").get("E93").getAsDouble();
                                    }
                                    if (jsonArray.get(i).getAsJsonObject().getAsJsonObject("price").has("E97")) {
                                        p95 = jsonArray.get(i).getAsJsonObject().getAsJsonObject("price").get("E97").getAsDouble();
                                    }
                                    if (p92 > 0 && p95 > 0) {
                                        break;
                                    }
                                }
                                // Also sent when no entry held a key, in which case the missing
                                // price shows as 0.0.
                                handler.sendEmptyMessage(10086);
                            } else {
                                handler.sendEmptyMessage(10010);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }
    /**
     * POI查询
     */
    private void poiSearch(String keyCode) {
        //构造检索条件
        query = new PoiSearch.Query(keyCode, "", cityCode);
        //构造 PoiSearch对象
        poiSearch = new PoiSearch(this, query);
        //设置地理范围
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude, longitude), 3000));
        // The query holds the keyword, an empty type and the city code from the last fix, and the
        // bound limits it to 3000 m around the stored coordinates. The outcome arrives through
        // this listener after searchPOIAsyn.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            /**
             * POI信息查询回调方法
             */
            @Override
            public void onPoiSearched(PoiResult poiResult, int rCode) {
                //1000 表示检索成功
                if (rCode == 1000) {
                    // The results belong to the latest call only if their query equals the query
                    // field, which each poiSearch call replaces. Results from an earlier query are
                    // dropped.
                    if (poiResult != null && poiResult.getQuery() != null) {
                        if (poiResult.getQuery().equals(query)) {// 是否是同一条
                            result = poiResult;
                            poiItems = result.getPois();// 取得第一页的poiitem数据

                            // An empty result leaves the previous markers and pages in place.
                            if (poiItems != null && poiItems.size() > 0) {
                                whetherToShowDetailInfo(true);
                                // The previous selection is restored while the old overlay still
                                // exists, because resetlastmarker looks the marker up through
                                // poiOverlay.
                                if (mlastMarker != null) {
                                    resetlastmarker();
                                }
                                if (poiOverlay != null) {
                                    poiOverlay.removeFromMap();
                                }
                                // clear(true) removes the other overlays from the map but keeps
                                // the my-location layer.
                                aMap.clear(true);
                                poiOverlay = new MyPoiOverlay(aMap, poiItems, GasUpServiceActivity.this);
                                poiOverlay.addToMap();
                                poiOverlay.zoomToSpan();
                                // One pager page for each POI, in poiItems order, in place of the
                                // pages of an earlier search.
                                listViews = null;
                                for (int i = 0; i < poiItems.size(); i++) {
                                    initListViews(i, poiItems);
                                }
                                pageAdapter = new ViewPagerAdapter(listViews);
                                pageAdapter.notifyDataSetChanged();
                                viewPager.setAdapter(pageAdapter);
                                // The first station is selected at once, which shows the pager and
                                // highlights marker 0.
                                Marker marker = poiOverlay.showPoiWindow(0);
                                onMarkerClick(marker);
                            }
                        }
                    }
                } else {
                    // Any rCode other than 1000 only produces a toast.
                    Toast.makeText(GasUpServiceActivity.this, "检索失败", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * POI信息查询回调方法
             */
            @Override
            public void onPoiItemSearched(PoiItem poiItem, int rCode) {

            }
        });

        // The search runs asynchronously, and onPoiSearched is called later with the outcome.
        poiSearch.searchPOIAsyn();
    }

    /**
     * 初始化ViewPage  Item View
     */
    private void initListViews(int i, List<PoiItem> poiItems) {
        // The page list is created on first use. poiSearch sets it to null beforehand, so each
        // search starts a fresh list.
        if (listViews == null) {
            listViews = new ArrayList<>();
        }
        View view = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_layout, null);
        TextView addressTextView = (TextView) view.findViewById(R.id.address_textView);
        TextView distanceTextView = (TextView) view.findViewById(R.id.distance_textView);
        TextView areaTextView = (TextView) view.findViewById(R.id.area_textView);
        TextView navigationTextView = (TextView) view.findViewById(R.id.navigation_textView);
        areaTextView.setText(poiItems.get(i).getTitle());
        addressTextView.setText(getResources().getText(R.string.address) + poiItems.get(i).getSnippet());
        // getDistance is in metres and is converted to kilometres before formatting. For example,
        // 1530 becomes 1.53, which is passed to DestilyUtil.int2Double.
        distanceTextView.setText(DestilyUtil.int2Double((double) poiItems.get(i).getDistance() / 1000) + "km");
        //设置布局内容
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The navigation button sends the station's LatLonPoint as "lalg" and the stored fix as
        // "myLa" and "myLg". Because it reads from the list passed in here, each page keeps
        // pointing at its own station.
        navigationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GasUpServiceActivity.this, AlneVexNearlyNavigationActivity.class);
                intent.putExtra("lalg", poiItems.get(i).getLatLonPoint());
                intent.putExtra("myLa", latitude);
                intent.putExtra("myLg", longitude);
                startActivity(intent);

            }
        });

        listViews.add(view);
    }

    /**
     * 设置View  是否显示
     */
    private void whetherToShowDetailInfo(boolean isToShow) {
        // Showing or hiding the pager is how station details appear and disappear; the tabs and
        // zoom buttons are left as they are.
        if (isToShow) {
            viewPager.setVisibility(View.VISIBLE);
        } else {
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * 将之前被点击的marker置为原来的状态
     */
    private void resetlastmarker() {
        // The marker's index in the overlay decides how it is restored. An index within poiItems
        // gets the normal icon and has its info window hidden.
        int index = poiOverlay.getPoiIndex(mlastMarker);
        if (index < poiItems.size()) {
            mlastMarker.hideInfoWindow();
            mlastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_normal)));
        } else {
            mlastMarker.showInfoWindow();
            mlastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_selected)));
        }
        // mlastMarker is cleared in both branches, so a caller that needs a current selection must
        // set it again afterwards, as onMarkerClick does.
        mlastMarker = null;

    }

    /**
     * 单击地图回调
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map hides the station details and restores the last selected marker.
        whetherToShowDetailInfo(false);
        if (mlastMarker != null) {
            resetlastmarker();
        }
    }

    /**
     * 手势控制事件
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        // Only dragging (ACTION_MOVE) drops the selection; other touch actions leave it unchanged.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_MOVE://移动
                whetherToShowDetailInfo(false);
                if (mlastMarker != null) {
                    resetlastmarker();
                }
                break;
        }
    }

    /**
     * 权限检测
     *
     * @return
     */
    private boolean checkLocationPermission() {
        // Returns true only when ACCESS_FINE_LOCATION is granted to this package.
        // onLocationChanged uses the result only to choose a toast.
        boolean flag = false;
        String pkName = getPackageName();
        int perm = getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                pkName);
        if (perm == PackageManager.PERMISSION_GRANTED) {
            flag = true;
        }
        return flag;
    }
}
