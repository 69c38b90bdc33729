/*
 * Shows the user's position on a map, together with the dealer returned for a card number and a
 * list of nearby dealers. It also builds openPage scripts for the rescue tiles and for dealer
 * taps. The map starts positioning through activate(). Each successful fix stores latitude and
 * longitude and calls getExclusiveNetwork, which requests the card's dealer and then calls
 * getNearlyNetwork for dealers around the fix. Both HTTP callbacks parse Gson trees into
 * NetworkInfoBean objects and post message 10087 or 10088 to handler, which fills the dealer card
 * or the list and the markers. Taps build a page/value JSON object, escape it with
 * toJsStringContent and pass the script to MainActivity.instance().execScript.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.NearlyDotBaseAdapter;
import cn.com.alnevex.cc.entity.NetworkInfoBean;
import cn.com.alnevex.cc.utils.HttpUtils;
import cn.com.alnevex.cc.utils.StringUtil;
import cn.com.alnevex.cc.utils.StringUtils;
import cn.com.alnevex.cc.utils.ToastUtils;
import cn.com.alnevex.cc.view.CstListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own location source, location listener and map listener, so the map, the location
 * client and marker taps all call back into this one instance.
 */
public class FaultRescueActivity extends Activity implements AMapLocationListener, LocationSource, AMap.OnMapLoadedListener,AMap.OnMarkerClickListener{

    private MapView mapView = null;
    /**
     * Holds the last successful fix and stays 0.0 until one arrives; it feeds the nearby query,
     * both distance calculations and the own-position test in onMarkerClick.
     */
    private double latitude;
    private double longitude;
    private NearlyDotBaseAdapter baseAdapter;
    private AMap aMap = null;
    //声明AMapLocationClientOption对象
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    /**
     * Supplied by the map in activate(); onLocationChanged drops fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener listener;
    private CstListView listView;
    /**
     * Replaced by a new list on every nearby-dealer response; it backs the adapter, the markers,
     * row taps and selectedIndex.
     */
    private List<NetworkInfoBean> list;
    private ProgressDialog dialog;
    /**
     * Read once in onCreate from the "data" extra and sent as the cardNo query parameter; stays
     * null if the extra is absent.
     */
    private String cardNo;
    private TextView textViewDealerName;
    private TextView textViewDistance;
    private TextView textViewAddress;
    private TextView textViewAppointment;
    private TextView textViewResreservationService;
    private TextView textViewReservationMaintenance;
    private TextView textViewCharacteristicService;
    /**
     * Scratch bean, replaced for each array element while the nearby list is parsed.
     */
    private NetworkInfoBean nearlyNetworkInfoBean;
    private TextView headTextView;
    private LinearLayout linearLayoutBack;
    private RelativeLayout myRelativeLayout;
    /**
     * Shared builder, overwritten before each addMarker call in both onMarkerClick and handler.
     */
    private MarkerOptions markerOption;
    private RelativeLayout processRl;
    private RelativeLayout introductionRl;
    private RelativeLayout cameraRl;
    private RelativeLayout commonRl;
    private RelativeLayout relativeLayoutCall;
    /**
     * The marker drawn with the selected icon for list.get(selectedIndex).
     */
    private Marker selectedMarker;
    /**
     * Index into list of the selected dealer, or -1 before any dealer marker has been tapped.
     */
    private int selectedIndex = -1;
    /**
     * Dealer for the card number; written by the HTTP callback and read by handler and by the
     * dealer-card click.
     */
    private NetworkInfoBean networkInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init() looks up its views.
        setContentView(R.layout.activity_fault_rescue);
        getParseParams("data");
        init();
        // Forwards the saved state to the map view, pairing with mapView.onSaveInstanceState
        // below.
        mapView.onCreate(savedInstanceState);

    }
    //初始化
    private void init() {
        mapView = (MapView) findViewById(R.id.fault_rescue_mapView);
        linearLayoutBack = (LinearLayout) findViewById(R.id.ushang_head_linearLayout);
        headTextView = (TextView) findViewById(R.id.ushang_head_textView);
        listView = (CstListView) findViewById(R.id.dot_listView);
        processRl = (RelativeLayout) findViewById(R.id.fault_process_rl);
        introductionRl = (RelativeLayout) findViewById(R.id.fault_introduction_rl);
        cameraRl = (RelativeLayout) findViewById(R.id.fault_camera_rl);
        commonRl = (RelativeLayout) findViewById(R.id.fault_rescue_common_rl);
        textViewDealerName = (TextView) findViewById(R.id.dot_name_textView);
        textViewAddress = (TextView) findViewById(R.id.dot_address_textView);
        textViewDistance = (TextView) findViewById(R.id.dot_distance_textView);
        myRelativeLayout = (RelativeLayout) findViewById(R.id.my_dot_service_relativeLayout);
        textViewAppointment = (TextView) findViewById(R.id.appointment_drive_textView);
        textViewResreservationService = (TextView) findViewById(R.id.reservation_service_textView);
        textViewReservationMaintenance = (TextView) findViewById(R.id.reservation_maintenance_textView);
        textViewCharacteristicService = (TextView) findViewById(R.id.characteristic_service_textView);
        relativeLayoutCall = (RelativeLayout) findViewById(R.id.fault_call_rl);
        listView.setFocusable(false);
        aMap = mapView.getMap();
        // Registering this activity as the location source before enabling my-location lets the
        // map call activate(), which starts positioning.
        aMap.setLocationSource(this);
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMarkerClickListener(this);//mark点的击监听

        linearLayoutBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headTextView.setText(R.string.faultRescueText);
        processRl.setOnClickListener(clickListener);
        introductionRl.setOnClickListener(clickListener);
        cameraRl.setOnClickListener(clickListener);
        commonRl.setOnClickListener(clickListener);
        relativeLayoutCall.setOnClickListener(clickListener);
        myRelativeLayout.setOnClickListener(clickListener);
        // A row tap opens the detail page with the bean at that position of list as its value.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject json = new JSONObject();
                try {
                    json.put("page", "carLife/Mall4S/mall4S-detail.html");
                    json.put("value", list.get(position));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MainActivity.instance().execScript("openPage('" + toJsStringContent(json.toString()) + "')");
            }
        });
    }
    //转义为单引号JS字符串内容
    private static String toJsStringContent(String text) {
        // Escapes backslash, single quote, CR, LF, U+2028 and U+2029 so the text can sit inside
        // the single-quoted openPage('...') literal; for example a'b\c becomes a\'b\\c.
        // Backslashes are doubled so escapes already present in the JSON text survive when the
        // script is parsed.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                sb.append("\\\\");
            } else if (c == '\'') {
                sb.append("\\'");
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == (char) 0x2028 || c == (char) 0x2029) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
    /*
    *位置改变时执行
    * */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 marks a successful fix; any other code shows a toast with the code
        // and its message instead.
        if (listener != null && aMapLocation != null) {
            if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                listener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                // Runs on every successful fix, so both dealer requests are made again for each
                // new position.
                getExclusiveNetwork();//获取专用网点
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Toast.makeText(this, errText, Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The listener is refreshed on every call, but the client is built and started only on the
        // first call, while it is still null.
        listener = onLocationChangedListener;
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Interval in milliseconds between fixes; the cache is turned off so cached positions
            // are not returned.
            mLocationOption.setInterval(2000);
            mLocationOption.setOnceLocationLatest(true);
            mLocationOption.setLocationCacheEnable(false);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            mLocationClient.setLocationListener(this);
            mLocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {

    }
//地图加载成功后执行
    @Override
    public void onMapLoaded() {
        // Zoom level 16 is applied only once the map reports it has finished loading.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));//调整地图比例尺
    }
//地图marker点击事件
    @Override
    public boolean onMarkerClick(Marker marker) {
        // A marker at exactly the stored fix coordinates counts as the user's own position;
        // returning true consumes the tap and leaves every marker unchanged.
        if ((marker.getPosition().latitude == latitude && marker.getPosition().longitude == longitude)) {
            //自己的位置
            return true;
        } else {
            // The tapped marker is removed and redrawn below with the selected icon if a dealer in
            // list has its exact coordinates; a marker matching no dealer is not redrawn.
            marker.remove();
            //原来选中的地址
            if (selectedIndex != -1) {
                if (selectedMarker != null) {
                    selectedMarker.remove();
                }
                markerOption = new MarkerOptions();
                markerOption.position(new LatLng(list.get(selectedIndex).getLat(), list.get(selectedIndex).getLon()));
                markerOption.title(list.get(selectedIndex).getDealerName());
                markerOption.draggable(false);//不可拖动
                markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_normal)));
                aMap.addMarker(markerOption);
            }
            //找当前选中的地址
            for (int i = 0; i < list.size(); i++) {
                // Dealers are matched by exact coordinates. If several share a spot, each gets a
                // selected marker, but selectedIndex and selectedMarker keep only the last match.
                if (list.get(i).getLat() == marker.getPosition().latitude && list.get(i).getLon() == marker.getPosition().longitude) {
                    markerOption = new MarkerOptions();
                    markerOption.position(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude));
                    markerOption.title(marker.getTitle()).snippet(marker.getSnippet());
                    markerOption.draggable(false);//不可拖动
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_selected)));
                    selectedIndex = i;
                    selectedMarker = aMap.addMarker(markerOption);
                }
            }
            // Returning false leaves the map's default marker handling active.
            return false;
        }
    }
    /**
     * 在onDestroy方法中销毁地图和定位
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();//销毁地图
        // The client exists only if activate() has run.
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();//重新绘制加载地图
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();//暂停地图
        mLocationClient.stopLocation();//停止定位
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);//保存地图当前的状态
    }
    //获取参数：卡号在名为 key 的 extra 中
    private void getParseParams(String key) {
        // getStringExtra returns null when the key is absent.
        cardNo = getIntent().getStringExtra(key);
    }
    /**
     * Dispatches on view id: the dealer card opens the detail page for networkInfoBean, the call
     * tile only shows a toast, and the four rescue tiles each open their page with an empty value.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_dot_service_relativeLayout://专营单位
                    JSONObject serviceJson = new JSONObject();
                    try {
                        serviceJson.put("page", "carLife/Mall4S/mall4S-detail.html");
                        serviceJson.put("value", networkInfoBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MainActivity.instance().execScript("openPage('" + toJsStringContent(serviceJson.toString()) + "')");
                    break;
                case R.id.fault_call_rl://打电话
                    Toast.makeText(FaultRescueActivity.this, "打电话", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.fault_process_rl://事故处理流程
                    Toast.makeText(FaultRescueActivity.this, "事故处理流程", Toast.LENGTH_SHORT).show();
                    JSONObject processJson = nativeToH5("carLife/rescue/accident.html", "");
                    MainActivity.instance().execScript("openPage('" + toJsStringContent(processJson.toString()) + "')");
                    break;
                case R.id.fault_introduction_rl://责任划分介绍
                    JSONObject introductionJson = nativeToH5("carLife/rescue/duty.html", "");
                    MainActivity.instance().execScript("openPage('" + toJsStringContent(introductionJson.toString()) + "')");
                    Toast.makeText(FaultRescueActivity.this, "责任划分介绍", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.fault_camera_rl://事故拍照技巧
                    JSONObject cameraJson = nativeToH5("carLife/rescue/photograph.html", "");
                    MainActivity.instance().execScript("openPage('" + toJsStringContent(cameraJson.toString()) + "')");
                    Toast.makeText(FaultRescueActivity.this, "事故拍照技巧", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.fault_rescue_common_rl://常用救援电话
                    JSONObject commonJson = nativeToH5("carLife/rescue/helpTel.html", "");
                    MainActivity.instance().execScript("openPage('" + toJsStringContent(commonJson.toString()) + "')");
                    Toast.makeText(FaultRescueActivity.this, "常用救援电话", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    //原生传到H5
    private JSONObject nativeToH5(String page, String value) {
        // Wraps a page path and a value as a page/value object; put failures are only logged, and
        // the object is returned in every case.
        JSONObject json = new JSONObject();
        try {
            json.put("page", page);
            json.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * Created on the UI thread while the activity is constructed, so messages posted from the HTTP
     * callbacks are handled on that thread, where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 10087 means networkInfoBean has been filled; its distance is in kilometres and is
            // shown with a Km suffix.
            if (msg.what == 10087) {
                textViewDealerName.setText(networkInfoBean.getDealerName());
                textViewAddress.setText(networkInfoBean.getAddress());
                textViewDistance.setText(networkInfoBean.getDistance()+"Km");
                textViewResreservationService.setText(networkInfoBean.getMaintain());
                textViewReservationMaintenance.setText(networkInfoBean.getRepair());
                textViewCharacteristicService.setText(networkInfoBean.getSpecialService());
            } else if (msg.what == 10088) {
                baseAdapter = new NearlyDotBaseAdapter(list, FaultRescueActivity.this);
                listView.setAdapter(baseAdapter);
                for (int i = 0; i < list.size(); i++) {
                    markerOption = new MarkerOptions();
                    markerOption.position(new LatLng(list.get(i).getLat(),list.get(i).getLon()));
                    markerOption.title(list.get(i).getDealerName());
                    markerOption.draggable(false);//不可拖动
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.marker_normal)));
                    aMap.addMarker(markerOption);
                }
            }
        }
    };

    /**
     * 获取专用网点
     * cardNo     String     卡号
     */
    private void getExclusiveNetwork() {
        Map<String, String> map = new HashMap<>();
        map.put("cardNo", cardNo);
        // On failure only the progress dialog is dismissed, through runOnUiThread.
        HttpUtils.doGet("osapp/common/getMyDealerInfo", map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-successful response is ignored and leaves the dealer card unchanged.
                if (response.isSuccessful()) {
                    String string = response.body().string().toString();
                    try {
                        JsonParser jsonParser = new JsonParser();
                        // Expects an object with a shopBaseInfo object holding name, address, id,
                        // phone, positonX and positonY, plus top-level strings for the maintain,
                        // repair and special services. A missing key or non-string value throws
                        // inside the try; the exception is caught and discarded, so no 10087
                        // message is sent.
                        JsonObject jsonObject = jsonParser.parse(string).getAsJsonObject();
                        JsonObject shopBaseInfoObject = jsonObject.getAsJsonObject("shopBaseInfo");
                        String dealerName = StringUtils.parseEmpty(shopBaseInfoObject.get("dealerName").getAsString());//专营单位的名称
                        String address = StringUtils.parseEmpty(shopBaseInfoObject.get("address").getAsString());//专营单位的地址
                        String dealerId = shopBaseInfoObject.get("dealerId").getAsString();//专营单位的ID
                        String shopMaintainInfo = StringUtils.parseEmpty(jsonObject.get("shopMaintainInfo").getAsString());//专营单位预约保养服务
                        String repair = StringUtils.parseEmpty(jsonObject.get("shopRepairInfo").getAsString());//专营单位的预约维修服务
                        String specialService = StringUtils.parseEmpty(jsonObject.get("shopSpecialServiceInfo").getAsString());//专营单位的特色服务
                        String salesTel = StringUtils.parseEmpty(shopBaseInfoObject.get("salesTel").getAsString());//专营单位的销售电话
                        // positonX is used as latitude and positonY as longitude.
                        double lat = shopBaseInfoObject.get("positonX").getAsDouble();//专营单位的x坐标
                        double lon = shopBaseInfoObject.get("positonY").getAsDouble();//专营单位的y坐标
                        LatLng latLng1 = new LatLng(latitude, longitude);
                        LatLng latLng2 = new LatLng(lat, lon);
                        // calculateLineDistance gives metres between the fix and the dealer;
                        // dividing by 1000 gives kilometres, for example 2500 m becomes 2.5 before
                        // int2Double.
                        float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
                        distance = distance / 1000;
                        double count = StringUtil.int2Double(distance);
                        networkInfoBean = new NetworkInfoBean();
                        networkInfoBean.setId(dealerId);
                        networkInfoBean.setDealerName(dealerName);
                        networkInfoBean.setAddress(address);
                        networkInfoBean.setMaintain(shopMaintainInfo);
                        networkInfoBean.setRepair(repair);
                        networkInfoBean.setSpecialService(specialService);
                        networkInfoBean.setSalesTel(salesTel);
                        networkInfoBean.setLat(lat);
                        networkInfoBean.setLon(lon);
                        networkInfoBean.setDistance(count);
                        handler.sendEmptyMessage(10087);
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Called as soon as doGet returns, regardless of whether the callback above has run or
        // succeeded.
        getNearlyNetwork();
    }
    /**
     * 获取附近网点
     * lat      String   纬度
     * lng      String   经度
     * distance String   距离
     */
    private void getNearlyNetwork() {
        // The dialog is built on the first call and reused afterwards; the failure path in
        // getExclusiveNetwork dismisses this same dialog.
        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("lat", String.valueOf(latitude));
        map.put("lng", String.valueOf(longitude));
        map.put("distance", "5000");
        HttpUtils.doGet("osapp/common/find4sshop", map, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastUtils.showToast(FaultRescueActivity.this, "拉取数据失败");
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response code is not checked here; the body is parsed whatever the status.
                dialog.dismiss();
                String string = response.body().string().toString();
                Log.e("nearly", string);
                try {
                    JsonParser parser = new JsonParser();
                    // Expects a top-level array of dealer objects. list is replaced before the
                    // loop, so if an element lacks a key the exception is caught and discarded,
                    // list keeps the entries parsed so far, and no 10088 message is sent.
                    JsonArray jsonArray = parser.parse(string).getAsJsonArray();
                    list = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            nearlyNetworkInfoBean = new NetworkInfoBean();
                            String dealerName = jsonArray.get(i).getAsJsonObject().get("dealerName").getAsString();
                            String address = jsonArray.get(i).getAsJsonObject().get("address").getAsString();
                            // dealerName and address are stored as received, while the four
                            // service fields pass through StringUtils.parseEmpty.
                            String testDrive = StringUtils.parseEmpty(jsonArray.get(i).getAsJsonObject().get("testDrive").getAsString());
                            String maintain = StringUtils.parseEmpty(jsonArray.get(i).getAsJsonObject().get("maintain").getAsString());
                            String repair = StringUtils.parseEmpty(jsonArray.get(i).getAsJsonObject().get("repair").getAsString());
                            String specialService = StringUtils.parseEmpty(jsonArray.get(i).getAsJsonObject().get("specialService").getAsString());
                            Log.e("dealerName",dealerName);
                            double lat = jsonArray.get(i).getAsJsonObject().get("lat").getAsDouble();
                            double lng = jsonArray.get(i).getAsJsonObject().get("lng").getAsDouble();
                            LatLng latLng1 = new LatLng(latitude, longitude);
                            LatLng latLng2 = new LatLng(lat, lng);
                            // Distance in metres from the current fix, converted to kilometres the
                            // same way as for the card's dealer.
                            float distance = AMapUtils.calculateLineDistance(latLng1, latLng2);
                            distance = distance / 1000;
                            double count = StringUtil.int2Double(distance);
                            nearlyNetworkInfoBean.setDealerName(dealerName);
                            nearlyNetworkInfoBean.setAddress(address);
                            nearlyNetworkInfoBean.setTestDrive(testDrive);
                            nearlyNetworkInfoBean.setMaintain(maintain);
                            nearlyNetworkInfoBean.setRepair(repair);
                            nearlyNetworkInfoBean.setSpecialService(specialService);
                            nearlyNetworkInfoBean.setLat(lat);
                            nearlyNetworkInfoBean.setLon(lng);
                            nearlyNetworkInfoBean.setDistance(count);
                            list.add(nearlyNetworkInfoBean);
                        }
                        // Sent only after every element has parsed, so the handler always receives
                        // a complete list.
                        handler.sendEmptyMessage(10088);
                    }
                } catch (Exception e) {}
            }
        });
    }

}
