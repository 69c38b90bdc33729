/*
 * An Android screen that turns a JSON array of saved destinations from the intent into swipeable
 * pages and marks the selected one on an AMap map. It asks RouteSearch for a driving route from
 * the app's stored location and writes that route's distance and duration on the page. Each page
 * can send the destination's coordinates to the car through a script run in MainActivity, or
 * subscribe to or cancel a weekly schedule on the server. The subscription dialog fills shared
 * fields that subscribes() and cancleOrder() read, and a successful reply writes the result back
 * into routeList so the dialog shows it next time. The screen also hosts a PIN dialog, an
 * image-and-SMS code dialog and a 60-second countdown on the code button, all reachable through
 * the static instance.
 */
package cn.com.alnevex.cc.page.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.ViewPagerAdapter;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.utils.HUDUtil;
import cn.com.alnevex.cc.utils.JSONWrapper;
import cn.com.alnevex.cc.utils.MyUtils;
import cn.com.alnevex.cc.utils.Notification;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.DrivingRouteOverLay;
import cn.com.alnevex.cc.view.InputPinDialog;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressLint("InflateParams") public class AutoNaviRouteActivity extends Activity implements View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
     * after destruction.
     */
    private static  AutoNaviRouteActivity sInstance = null;
    private SysApp application;
    private LayoutInflater mInflater;
    private Dialog mAuthDialog;
    private EditText mImageAuthCode;
    private EditText mAuthCodeNode;
    private ImageView mSentCodeImageView;
    private TextView codeButton;
    /**
     * Id of the image code last given to getCode; sentCode sends it back together with the typed
     * image code.
     */
    private String mCodeId;
    /**
     * Base URL from SysApp, prefixed to both API paths used here.
     */
    String SERVER;
    //创建Map对象
    private AMap mMap;
    private MapView mMapView;
    private List<View> lists = new ArrayList<View>();//页卡列表
    /**
     * Parsed address array; page positions, button tags and views all index into it, and subscribe
     * or cancel success writes orderedId, orderedTime and orderedDay back into its entries.
     */
    private JSONArray routeList = null;
    /**
     * One inflated page per address, in the same order as routeList; gainLatLng takes the distance
     * label from here.
     */
    private View[] views;
    private ViewPagerAdapter adapter;//适配器
    private ViewPager viewPager;
    //缓存信息
    private String routeId  =  "";
    private String time     =  "";
    private String day      =  "";
    private String type     =  "cycle";
    private String addrWGS  =  "";
    private String name     =  "";
    private String orderID  =  "";
    private String orderTime=  "";
    private String orderDay =  "";
    /**
     * Read from the intent and sent with both the subscribe and the cancel request.
     */
    private String token    =  "";
    private String carId    =  "";
    private String mAddrName;
    /**
     * First element of the array given to showPinDialog or showConfirmDialog; passed to
     * Notification.RemoteControlFunc when the user confirms.
     */
    private String mFunctionName;
    private DriveRouteResult mDriveRouteResult;
    private InputPinDialog pinDialog;
    /**
     * Coordinates of the page last passed to gainLatLng, which runs on every page change, so the
     * send-to-car button and PIN dialog use the page on screen.
     */
    double mLat=0,mLng=0;
    /**
     * One flag per weekday button, index 0 to 6; index plus one is the day number written into the
     * day string.
     */
    private boolean[] states = new boolean[7];
    private Button[] dayBtns = new Button[7];

    /**
     * Becomes 1 on any successful HTTP reply from subscribe or cancel, checked before the reply
     * code, and is never reset here.
     */
    private int netHttp = 0;// 订阅或取消订阅成功后，返回时通知页面刷新

    /**
     * Label of the page last passed to gainLatLng; the asynchronous route result writes into
     * whichever page that is when it arrives.
     */
    private TextView disInfo;
    private int currentDistance = -1;
    private boolean useDefaultIcon = true;

    /**
     * Subscribe button last tapped; its tag is the page index that the HTTP callbacks use to
     * change its text and update routeList.
     */
    private View currentButton;
    /**
     * Assigned inside the page loop; onSubscribeClick resets it to the current time to seed the
     * time picker.
     */
    private Calendar calendar;
    private int mHour,mMinute;

    private String mPinString = "";

    private int mCurrentInputEditText = 1;    //当前正在填写的编辑框
    protected String etValue = "";

    /**
     * Replaced by setUpMap on every driving query.
     */
    private RouteSearch mRouteSearch = null;

    /**
     * Returns the activity created last, so code elsewhere can call showPinDialog, getCode or
     * showConfirmDialog on the live screen.
     */
    public static AutoNaviRouteActivity getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.auto_navi_route_activity);
        findViewById(R.id.auto_navi_route_aggregation_image).setOnClickListener(this);
        sInstance = this;
        // The MapView must receive the saved state before initMapView calls getMap on it.
        mMapView = (MapView)findViewById(R.id.auto_navi_route_mapView);
        mMapView.onCreate(savedInstance);
        initMapView();

        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The code dialog is inflated once and its fields kept, so showConfirmDialog, getCode and
        // countDownTime reuse the same views.
        View view = mInflater.inflate(R.layout.dialog_input_confirm2, null);
        view.findViewById(R.id.confirmButtonOK).setOnClickListener(this);
        view.findViewById(R.id.confirmButtonCancel).setOnClickListener(this);
        mImageAuthCode = (EditText) view.findViewById(R.id.image_authCode);
        mAuthCodeNode = (EditText) view.findViewById(R.id.authCode);
        codeButton = (TextView) view.findViewById(R.id.sentCodeButton);
        mSentCodeImageView = (ImageView) view.findViewById(R.id.sentCodeImageView) ;
        mSentCodeImageView.setOnClickListener(this);
        codeButton.setOnClickListener(this);

        mAuthDialog = new Dialog(this, R.style.Translucent_NoTitle);
        mAuthDialog.setContentView(view);


        // Depends on MainActivity.instance() being non-null when this screen is created.
        application = (SysApp)MainActivity.instance().getApplication();
        SERVER = application.getBaseUrl();

        final Intent intent = getIntent();
		/*取得传递过来的数据*/
        token=intent.getStringExtra("token");
        carId = intent.getStringExtra("carId");

		/*取得地址列表数据进行传递*/
        String addressListStr=intent.getStringExtra("addressListStr");
        try {
            JSONArray addressList=(JSONArray)new JSONTokener(addressListStr).nextValue();
            this.routeList = addressList;

            views = new View[addressList.length()]; //初始化ViewPager列表页
            for (int m = 0; m < addressList.length(); m++) {
				/*设置ViewPage布局*/
                View myView = getLayoutInflater().inflate(R.layout.viewpager_layout, null);
                views[m] = myView;

                JSONObject route = (JSONObject)addressList.get(m);
                TextView mTVName = (TextView)myView.findViewById(R.id.address_name);

                mTVName.setText(route.getString("name"));
                // A route without orderedId throws here; the catch keeps the page but leaves its
                // subscribe button without a listener.
                try {
                    String orderId = route.getString("orderedId");
                    Button btnSubscribe = (Button)myView.findViewById(R.id.subscribes);
                    if (orderId != null && !orderId.equals("")) {
                        btnSubscribe.setText("已订阅");
                    }
                    //触发订阅事件
                    btnSubscribe.setTag(m);
                    calendar = Calendar.getInstance();
                    btnSubscribe.setOnClickListener(new Button.OnClickListener() {
                        @Override
                        public void onClick(final View subView) {
                            currentButton = subView;
                            AutoNaviRouteActivity.this.onSubscribeClick((Integer) subView.getTag());
                        }
                    });
                }catch(Exception e) {
                    e.printStackTrace();
                }

                // Sends whichever destination mLat and mLng hold, with an empty PIN, by handing
                // MainActivity a script call whose argument is this object serialised as a JSON
                // literal.
                myView.findViewById(R.id.sent_car).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JSONObject JSON = new JSONObject();
                        try {
                            JSON.put("cmd","SendToCar");
                            JSON.put("notifyTuType", 1);
                            JSON.put("lat", AutoNaviRouteActivity.this.mLat);
                            JSON.put("lng", AutoNaviRouteActivity.this.mLng);
                            JSON.put("pin","");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MainActivity.instance().execScript("RemoteControlFunc(" + JSON + ")");
                    }
                });
				/*增加到列表中 */
                lists.add(myView);
            }
            //填充ViewPager的数据适配器
            adapter = new ViewPagerAdapter(lists);
            viewPager =  (ViewPager)findViewById(R.id.viewPager);
			/*先把适配器和ViewPage结合再进行设置毁掉页面 setCurrentItem*/
            viewPager.setAdapter(adapter);
            // The starting page comes from the "currentId" extra, default 0; the page listener is
            // added after this, so it does not fire for the first page.
            viewPager.setCurrentItem(intent.getIntExtra("currentId",0));
            // Each page shown becomes the destination that "send to car" and the PIN dialog use.
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    gainLatLng(position, routeList, true);
                }
            });


            findViewById(R.id.icon_back_bottom).setOnClickListener(this);

            // Explicit call for the starting page, because the listener above is not yet in place
            // when setCurrentItem runs.
            gainLatLng(viewPager.getCurrentItem(),addressList,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a PIN entry dialog; confirming sends the current destination with the typed PIN to
     * Notification.RemoteControlFunc under the function name taken from index 0 of the array.
     */
    public void showPinDialog(JSONArray jsonArray){
        // Keeps at most one PIN dialog open by dismissing any that is showing first.
        closePinDialog();

        try {
            mFunctionName = jsonArray.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        InputPinDialog.Builder builder = new InputPinDialog.Builder(AutoNaviRouteActivity.this);

        builder.setPositiveButton("确定", new InputPinDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, String input)
            {
                dialog.dismiss();

                JSONObject JSON = new JSONObject();
                try {
                    JSON.put("cmd","SendToCar");
                    JSON.put("notifyTuType", 1);
                    JSON.put("lat", AutoNaviRouteActivity.this.mLat);
                    JSON.put("lng", AutoNaviRouteActivity.this.mLng);
                    JSON.put("pin", input);

                    Notification.RemoteControlFunc(JSON,mFunctionName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        builder.setNegativeButton("取消",new InputPinDialog.OnButtonClickListener(){
            @Override
            public void onButtonClick(Dialog dialog, String input) {

            }
        });
        pinDialog = builder.create();
        pinDialog.show();
    }

    public void closePinDialog(){
        if(pinDialog!= null && pinDialog.isShowing()){
            pinDialog.dismiss();
            pinDialog = null;
        }
    }

    /**
     * Posts the subscription fields as a form; on reply code 0 the route at currentButton's index
     * gets the server's data as orderedId plus the sent time and day, so the next dialog opening
     * shows them as the previous schedule.
     */
    private void subscribes(){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = SERVER + "/api/destination/order";
        RequestParams params = new RequestParams();
        params.put("routeId",this.routeId);
        params.put("time",this.time);
        params.put("token",this.token);
        params.put("day",this.day);
        params.put("type",this.type);
        params.put("addrWGS", this.addrWGS);
        params.put("name",name);
        params.put("id", this.orderID);

        // The null context and null headers send the request with no extra headers and no context
        // tied to it.
        client.post(null, url, null, params, "application/x-www-form-urlencoded", new JsonHttpResponseHandler() {
            //服务器返回数据时的处理
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Marks the back navigation for a page refresh even when the reply code reports
                // failure.
                netHttp = 1;
                JSONWrapper netData = new JSONWrapper(response);
                String data = netData.getString("data");
                Log.i("111", "服务器返回回来的数据：" + data);
                int code = netData.getInt("code");
                if (code == 0){
                    HUDUtil.showStatus("订阅成功");
                    ((Button)currentButton).setText("已订阅");
                    int position = (int)currentButton.getTag();
                    try {
                        JSONObject oRoute = (JSONObject) routeList.get(position);
                        oRoute.put("orderedId", data);
                        oRoute.put("orderedTime", time);
                        oRoute.put("orderedDay", day);
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    HUDUtil.showStatus("订阅失败");
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HUDUtil.showStatus("订阅失败");
            }
        });
    }

    /**
     * Builds the weekday and time dialog for one route, loads that route's fields, and fills the
     * controls from its previous order if one exists; an out-of-range index does nothing.
     */
    private void onSubscribeClick(final int position){
        if (position < 0 || position >= routeList.length()){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog  .Builder(this);
        View view = getLayoutInflater().inflate(R.layout.time_dialog, null);

        // Seven buttons mapped in order to states[0] to states[6].
        int[] btnIds = new int[] {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6, R.id.button7};
        for (int index = 0; index < btnIds.length; index++){
            dayBtns[index] = (Button)view.findViewById(btnIds[index]);
            dayBtns[index].setTag(index);
            dayBtns[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    AutoNaviRouteActivity.this.onDayClick((Integer)view.getTag());
                }
            });
        }
        final TimePicker timePicker = (TimePicker)view.findViewById(R.id.time_picker);
        // The picker starts at the current time and is overwritten further down when the route
        // already has an order.
        calendar.setTime(new Date());
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        builder.setView(view);
        // Builds day from the selected flags, e.g. states[0] and states[2] true give "1,3,", and
        // time without zero padding, e.g. 8 hours 5 minutes gives "8:5:00".
        builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick (DialogInterface dialogInterface, int i) {
                day="";
                for (int index = 0; index < states.length; index++){
                    if (states[index]){
                        day = day +(index + 1) + ",";
                    }
                }
                if (day.equals("")) {
                    HUDUtil.showStatus("请先设定星期几");
                } else {
                    mHour = timePicker.getCurrentHour();
                    mMinute = timePicker.getCurrentMinute();
                    time = mHour + ":"+mMinute+":00";
                    dialogInterface.cancel();

                    AutoNaviRouteActivity.this.subscribes();
                }
            }
        });

        // Every one of these keys must exist; a missing key throws before the dialog is shown, and
        // the fields keep their earlier values.
        try {
            JSONObject oRoute = (JSONObject) routeList.get(position);
            this.routeId    =   oRoute.getString("addrId");
            this.addrWGS    =   oRoute.getString("lng") + "," + oRoute.getString("lat");
            this.name       =   oRoute.getString("name");
            this.orderID    =   oRoute.getString("orderedId");
            orderTime = oRoute.getString("orderedTime");
            orderDay = oRoute.getString("orderedDay");

            // With an existing order the negative button cancels it on the server instead of only
            // closing the dialog.
            if(this.orderID != null && !this.orderID.equals("")){
                builder.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cancleOrder();
                    }
                });
            } else {
                builder.setNegativeButton("取  消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
            }
            final AlertDialog dialog = builder.create();
            // A cancel view inside the layout closes the dialog too, so the dialog must be created
            // first.
            view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.cancel();
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // states and dayBtns are fields shared across openings, so every toggle is cleared before
        // the previous schedule is applied; this runs right after show() on the same thread,
        // before any tap can arrive.
        for (int i = 0; i < dayBtns.length; i++  ){
            states[i] = false;
            dayBtns[i].setBackgroundResource(R.drawable.buttonstyle3);
        }
        // A route with no order, time or day gets the plain prompt; otherwise the previous
        // schedule is shown in red.
        if (this.orderID.equals("") && this.orderTime.equals("") && this.orderDay.equals("")) {
            ((TextView)view.findViewById(R.id.warmning_time)).setText("设置时间");
            ((TextView)view.findViewById(R.id.warmning_time)).setTextColor(Color.BLACK);
        } else {
            ((TextView)view.findViewById(R.id.warmning_time)).setText("时间为上次订阅时间");
            ((TextView)view.findViewById(R.id.warmning_time)).setTextColor(Color.RED);

            //设置星期几和时间
            String[] times = this.orderTime.split(":");
            TimePicker tpPicker = (TimePicker)view.findViewById(R.id.time_picker);
            tpPicker.setCurrentHour(Integer.parseInt(times[0]));
            tpPicker.setCurrentMinute(Integer.parseInt(times[1]));
            String[] days = this.orderDay.split(",");
            for (int index = 0; index < days.length; index++){
                dayBtns[Integer.parseInt(days[index]) - 1].setBackgroundResource(R.drawable.buttonstyle4);
                states[Integer.parseInt(days[index]) - 1] = true;
            }
        }

        // Cleared so only the OK button's new values are posted; closing the dialog another way
        // leaves them empty.
        this.day = "";
        this.time = "";
    }

    /* 从地址列表取得终点经纬度并在地图上标注 */
    private void gainLatLng(int i, JSONArray addressList, boolean isDriving) {
        JSONObject route = null;
        LatLng endLatLng = null;
        try {
            route=(JSONObject)addressList.get(i);
            double lat = Double.parseDouble(route.getString("lat"));
            mLat = lat;
            double lng = Double.parseDouble(route.getString("lng"));
            mLng = lng;

            disInfo = (TextView)views[i].findViewById(R.id.distance_info);

            Map<String,String> mapCurrent = SysApp.getInstance().getLocation();
            // The user's position starts the drive whose distance the page shows; a missing or
            // non-numeric value throws NumberFormatException, which the JSONException catch does
            // not handle.
            LatLonPoint from = new LatLonPoint(Double.parseDouble(mapCurrent.get("lat")), Double.parseDouble(mapCurrent.get("lng")));
            if (isDriving) {
                setUpMap();
                // Query arguments: mode 0, no waypoints, no avoid areas and an empty avoid road.
                mRouteSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(from, new LatLonPoint(lat, lng)), 0, null, null, ""));
            }


            BitmapDescriptor endBitmapDescriptor=BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.z));
            MarkerOptions endOptions = new MarkerOptions();

            endLatLng= new LatLng(lat,lng);
            endOptions.position(endLatLng);
            endOptions.icon(endBitmapDescriptor);
            mMap.addMarker(endOptions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endLatLng, 14));
    }

    //用来处理Activity的生命周期
    @Override
    public void onDestroy(){
        sInstance = null;
        super.onDestroy();
        mMapView.onDestroy();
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


    /**
     * The null check makes getMap and listener setup run once.
     */
    private void initMapView() {
        if (mMap == null) {
            mMap = mMapView.getMap();

            // 地图手势旋转
            mMap.getUiSettings().setRotateGesturesEnabled(false);

            mMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    // If the map finishes loading after gainLatLng has run, this moves the camera
                    // back to the stored user location at zoom 12.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SysApp.getInstance().getCurLatLng(), 12));
                }
            });
        }


    }

    /**
     * Creates a fresh RouteSearch and attaches routeListener, which must be in place before the
     * query starts.
     */
    private void setUpMap() {
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(routeListener);
    }

    //显示路线距离和时间
    private void showNaviDistanceAndTime(int distance, int time){
        String disTime = "距离您：" + comupteNaviDistance(distance) + "    " + computeNaviTime(time);
        disInfo.setText(disTime);
    }

    public int height() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels;   //获取屏幕高度
        return height;
    }

    public int width() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;     //获取屏幕宽度

        return width;
    }

    /**
     * Takes seconds; 3725 gives 3725/3600 = 1, so "1小时", then (3725/60) % 60 = 62 % 60 = 2, so
     * "1小时2分钟"; 59 gives "0分钟" because seconds are dropped.
     */
    private String computeNaviTime(int time){
        String ts = "";
        if ((time/3600) != 0){
            ts = (time/3600) + "小时";
        }

        int mis = (time/60) % 60;
        ts = ts + mis + "分钟";
        return ts;
    }

    /**
     * Under 1000 metres shows whole metres; otherwise kilometres rounded to two decimals, e.g.
     * 1234 gives round(123.4) = 123, so "1.23公里", and 2000 gives "2.0公里" from float printing.
     */
    private String comupteNaviDistance(int distance){
        String msgDistance = "";
        if (distance < 1000) {
            msgDistance = distance + "米";
        } else {
            float f = distance/1000.0f;
            float b = (float) (Math.round(f * 100)) / 100;
            msgDistance =  b + "公里";
        }
        return msgDistance;
    }

    private void showRouteLine(){
        mMap.clear();
    }


    /**
     * Handles driving results only; the other result callbacks are empty.
     */
    private RouteSearch.OnRouteSearchListener routeListener = new RouteSearch.OnRouteSearchListener() {

        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
            mMap.clear();// 清理地图上的所有覆盖物
            // 1000 is treated as success; any other code leaves the map cleared and shows nothing.
            if (errorCode == 1000) {
                if (result != null && result.getPaths() != null) {
                    // Only the first path is drawn and measured; an empty path list shows nothing.
                    if (result.getPaths().size() > 0) {
                        mDriveRouteResult = result;
                        final DrivePath drivePath = mDriveRouteResult.getPaths()
                                .get(0);
                        DrivingRouteOverLay drivingRouteOverlay = new DrivingRouteOverLay(
                                getApplicationContext(), mMap, drivePath,
                                mDriveRouteResult.getStartPos(),
                                mDriveRouteResult.getTargetPos(), null);
                        drivingRouteOverlay.setNodeIconVisibility(false);// 设置节点marker是否显示
                        drivingRouteOverlay.setIsColorfulline(true);//是否用颜色展示交通拥堵情况
                        // Removing before adding keeps one copy of this overlay's lines and
                        // markers, and zoomToSpan then fits the camera to the route.
                        drivingRouteOverlay.removeFromMap();
                        drivingRouteOverlay.addToMap();
                        drivingRouteOverlay.zoomToSpan();
                        // DrivePath gives distance in metres and duration in seconds; casting to
                        // int drops the fractions.
                        int distance = (int) drivePath.getDistance();//路程距离
                        int time = (int) drivePath.getDuration();//较大自由流速下的预计行驶时间

                        showNaviDistanceAndTime(distance, time);
                    } else if (result != null && result.getPaths() == null) {
                        ToastUtil.show(getApplication(), R.string.no_result);
                    }

                } else {
                    ToastUtil.show(getApplication(), R.string.no_result);
                }
            }
        }

        @Override
        public void onBusRouteSearched(BusRouteResult result, int errorCode) {

        }

        @Override
        public void onRideRouteSearched(RideRouteResult arg0, int arg1) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

        }
    };

    /*弹出框单击事件*/
    public void onDayClick(int dayIndex){
        if (!states[dayIndex]){
            dayBtns[dayIndex].setBackgroundResource(R.drawable.buttonstyle4);
        } else {
            dayBtns[dayIndex].setBackgroundResource(R.drawable.buttonstyle3);
        }
        states[dayIndex] = !states[dayIndex];
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (netHttp == 1) {
            MainActivity.instance().execScript("window.refreshAuto()");
        }
    }

    /**
     * Posts token and the order id loaded by onSubscribeClick; on code 0 the button returns to
     * "订阅" and the route's order fields are emptied, so the next dialog opening shows a fresh
     * schedule.
     */
    public void cancleOrder(){
        String url = SERVER + "/api/destination/cancelOrderedRoute";
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams keyParams = new RequestParams();
        keyParams.put("token", token);
        keyParams.put("id", orderID);
        client.post(url, keyParams, new JsonHttpResponseHandler() {
            //服务器返回数据时的处理
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                netHttp = 1;

                JSONWrapper json = new JSONWrapper(response);
                if (json.getInt("code") == 0){
                    HUDUtil.showStatus("取消订阅成功");
                    ((Button)currentButton).setText("订阅");
                    int position = (int)currentButton.getTag();
                    try {
                        JSONObject oRoute = (JSONObject) routeList.get(position);
                        oRoute.put("orderedId", "");
                        oRoute.put("orderedTime", "");
                        oRoute.put("orderedDay", "");
                    } catch (JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    HUDUtil.showStatus("取消订阅失败");
                }
            }

            //连接服务器失败以后的处理
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                HUDUtil.showStatus("取消订阅失败");
            }
        });
    }
    //显示图形验证码
    public void getCode(String codeId,String baseCode) {
        mCodeId = codeId;
        mSentCodeImageView.setImageBitmap(MyUtils.stringtoBitmap(baseCode));
    }

    //短信验证码
    public void showConfirmDialog(JSONArray param){

        mAuthCodeNode.setText("");
        mImageAuthCode.setText("");

        try {
            mFunctionName = param.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAuthDialog.show();
        mAuthDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Notification.getImageCode();
    }

    //单击事件处理
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.icon_back_bottom:
                // The refresh script runs after finish() only when netHttp is 1, the same rule as
                // onBackPressed.
                finish();
                if (netHttp == 1) {
                    MainActivity.instance().execScript("window.refreshAuto()");
                }
                break;

            case R.id.sentCodeImageView:
                // Tapping the image asks the page script for a new image code.
                MainActivity.instance().execScript("javascript:getImageCode()");

                break;

            case R.id.sentCodeButton:
                if (mImageAuthCode.getText().toString().length() > 0) {
                    // 转义后再拼入脚本字符串
                    String imageAuthCode = mImageAuthCode.getText().toString()
                            .replace("\\", "\\\\").replace("'", "\\'");
                    //验证码
                    MainActivity.instance().execScript("javascript:sentCode('" + imageAuthCode + "','" + mCodeId + "')");

                } else {
                    Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.confirmButtonCancel:
                // hide() rather than dismiss() keeps the same dialog for the next
                // showConfirmDialog call.
                mAuthDialog.hide();
                break;

            case R.id.confirmButtonOK:
                String confirmData = mAuthCodeNode.getText().toString();
                // The SMS code must be exactly six characters; anything else shows a toast and
                // leaves the dialog open.
                if (confirmData.length() != 6) {
                    Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                //验证码
                Notification.RemoteControlFunc(mFunctionName,confirmData);
                mAuthDialog.hide();
                break;
            default:
                break;
        }
    }

    //验证码倒计时
    public void countDownTime() {
        // Sixty seconds with a one-second tick; each call starts a new timer and nothing here
        // cancels an earlier one.
        MyCountDownTimer mc = new MyCountDownTimer(60 * 1000,1000);
        mc.start();
    }

    /**
     * Locks the code button while counting and shows the seconds left, then makes it clickable
     * again with its original text.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            //重新发送
            codeButton.setBackgroundColor(0xff00c3fe);
            codeButton.setClickable(true);
            codeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setBackgroundColor(0xffcdcdcd);
            // Whole seconds left, e.g. 59,400 ms shows "59s".
            codeButton.setText(millisUntilFinished / 1000 + "s");
            codeButton.setClickable(false);
        }
    }
}
