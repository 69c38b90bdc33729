/*
 * Shows a chosen destination on an AMap map with a start marker at the car position and an end
 * marker at the destination, and lets the user add up to three numbered pass-through points before
 * opening route planning. A point is added either by panning the map (reverse geocoding the camera
 * centre on each touch release) or by picking a place in SearchPlaceActivity, then confirmed into
 * items, whose order matches passPointMarkers. Clicking a confirmed marker reopens the same panel
 * in delete mode, and the remaining markers are renumbered. Adding, cancelling, confirming and
 * deleting all read and write the shared fields curMarker, target, isAddPassPoint,
 * curAddPassPointType, isMarkerClick and markerIndex. The destination can also be collected
 * through CollectRecordDao or sent to the car as a JSON command, and the screen exposes PIN and
 * verification-code dialogs through a static instance.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.db.CollectRecordDao;
import cn.com.alnevex.cc.entity.SearchItem;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.DisplayUtil;
import cn.com.alnevex.cc.utils.MyUtils;
import cn.com.alnevex.cc.utils.Notification;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.InputPinDialog;
import cn.com.alnevex.cc.view.listener.OnOptiClickListener;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.showpasspoint_activity_layout)
public class ShowPassPointActivity extends BaseActivity implements AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener {
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.iv_back)
    private ImageView backIv;
    @ViewInject(R.id.iv_passpoint1)
    private ImageView addPassPointIv1;
    @ViewInject(R.id.iv_passpoint2)
    private ImageView addPassPointIv2;
    @ViewInject(R.id.iv_roadcondition)
    private ImageView roadCondiIv;
    @ViewInject(R.id.tv_address)
    private TextView addressTV;
    @ViewInject(R.id.tv_location)
    private TextView locationTV;
    @ViewInject(R.id.tv_collect)
    private TextView collectTV;
    @ViewInject(R.id.tv_sendtocar)
    private TextView sendToCarTV;
    @ViewInject(R.id.tv_goto)
    private TextView goToTV;
    @ViewInject(R.id.tv_cancel)
    private TextView cancelTv;
    @ViewInject(R.id.tv_passpoint_address)
    private TextView passPointAddressTv;
    @ViewInject(R.id.tv_passpoint_location)
    private TextView passPointLocationTv;
    @ViewInject(R.id.tv_confirm)
    private TextView confirmTv;
    @ViewInject(R.id.rlyt_add_passpoint)
    private RelativeLayout addPassPointRlyt;
    @ViewInject(R.id.rlyt_infos)
    private RelativeLayout infosRlyt;

    /**
     * Map controller taken from mapView in initDatas; every marker, camera move and projection
     * below goes through it.
     */
    private AMap aMap;
    private CollectRecordDao dao;
    /**
     * Destination read from the intent extra "SearchItem"; onMapLoaded and the delayed collect
     * step check it for null, while goto and send-to-car read its fields directly.
     */
    private SearchItem si;

    /**
     * Latest PIN dialog; showPinDialog closes any showing one before replacing it.
     */
    private InputPinDialog pinDialog;
    /**
     * Image-code id stored by getCode and sent back with the typed image code in the sentCode
     * script.
     */
    private String codeId;
    /**
     * Send-code button of the open auth dialog, which MyCountDownTimer relabels every second.
     */
    private TextView sentCodeButton;
    /**
     * On the first touch after a search pick, the marker is pinned to this point's screen
     * position.
     */
    private LatLng searchLL;//地点搜索刚返回的点
    /**
     * Read by doGeocoderSearch and by confirm, so it must already hold a camera position before
     * either runs.
     */
    private LatLng target;//滑动过后的中心点
    /**
     * Index of the clicked marker in passPointMarkers, reused as the index into items on delete,
     * which holds only while both lists keep the same order.
     */
    protected int markerIndex;
    /**
     * Marker being placed during an add, or the existing marker that was clicked for deletion.
     */
    private Marker curMarker;
    private Marker startMarker;
    private Marker endMarker;
    /**
     * First element of the JSON array passed to showPinDialog or showAuthCodeDialog, forwarded to
     * Notification.RemoteControlFunc.
     */
    private String remoteFuncName;
    /**
     * Set in initDatas and cleared in onDestroy, so getInstance yields null when no screen is
     * alive.
     */
    private static ShowPassPointActivity instance;
    private ImageView imageAuthIv;
    /**
     * "marker" while the panel was opened by clicking an existing marker, "" otherwise; cancel and
     * map click use it to decide whether curMarker should be removed.
     */
    private String isMarkerClick = "";
    /**
     * True while a new point is being placed; blocks starting a second add and makes map touches
     * reset the address text.
     */
    private boolean isAddPassPoint;
    /**
     * Markers in display order; entry i matches items entry i for confirmed points, and a marker
     * still being placed sits last with no item yet.
     */
    private List<Marker> passPointMarkers = new ArrayList<Marker>();
    /**
     * ADD_PASS_POINT_DRAG or ADD_PASS_POINT_SEARCH; chooses how drawMarker places the marker and
     * whether the touch listener re-pins it.
     */
    private int curAddPassPointType;
    /**
     * Request code for SearchPlaceActivity; it shares the value 0 with ADD_PASS_POINT_DRAG but
     * belongs to a different namespace.
     */
    private static final int GET_PASS_POINT = 0;
    private static final int ADD_PASS_POINT_DRAG = 0;
    private static final int ADD_PASS_POINT_SEARCH = 1;
    /**
     * Confirmed pass points, passed as "passpoint" to RoutePlanActivity.
     */
    private ArrayList<SearchItem> items = new ArrayList<SearchItem>();
    private GeocodeSearch geocoderSearch;

    /**
     * Lets other code reach the running screen's dialogs and getCode.
     */
    public static ShowPassPointActivity getInstance() {
        return instance;
    }

    @Override
    public void initDatas() {
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // Publishing the instance here makes the dialog methods reachable as soon as the map is
        // set up.
        instance = this;
        si = (SearchItem) getIntent().getSerializableExtra("SearchItem");
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        backIv.setOnClickListener(optiClickListener);
        addPassPointIv1.setOnClickListener(optiClickListener);
        addPassPointIv2.setOnClickListener(optiClickListener);
        collectTV.setOnClickListener(optiClickListener);
        sendToCarTV.setOnClickListener(optiClickListener);
        goToTV.setOnClickListener(optiClickListener);
        roadCondiIv.setOnClickListener(optiClickListener);
        cancelTv.setOnClickListener(optiClickListener);
        passPointAddressTv.setOnClickListener(optiClickListener);
        passPointLocationTv.setOnClickListener(optiClickListener);
        confirmTv.setOnClickListener(optiClickListener);

        // Reverse-geocode results come back asynchronously to onRegeocodeSearched.
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener(){
            @Override
            public void onTouch(MotionEvent event) {
                // While adding, any touch invalidates the shown address, and "定位中..." also blocks
                // confirm until a new lookup succeeds.
                if (isAddPassPoint) {
                    passPointAddressTv.setText("定位中...");
                    passPointLocationTv.setText("");
                    // The camera was centred on searchLL, so pinning the marker at that pixel
                    // keeps it at the screen centre; from then on the point is taken from the
                    // camera target as in drag mode.
                    if (curAddPassPointType == ADD_PASS_POINT_SEARCH) {
                        if (curMarker != null) {
                            // 地图中心点固定，不移动
                            Point centerPoint = aMap.getProjection().toScreenLocation(searchLL);
                            curMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
                            curAddPassPointType = ADD_PASS_POINT_DRAG;
                        }
                    }
                }

                // Each touch release starts a reverse lookup of the camera centre, whether or not
                // a point is being added.
                if(event.getAction()==MotionEvent.ACTION_UP){
                    doGeocoderSearch();
                }
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // 拖动过程中地图中心点坐标
                target = cameraPosition.target;

            }
        });
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                boolean result = false;
                // indexOf gives -1 for the start and end markers, and returning false leaves their
                // default click handling to the map; so does the point being added, which has no
                // item until it is confirmed.
                markerIndex = passPointMarkers.indexOf(marker);
                if (markerIndex != -1 && markerIndex < items.size()) {
                    curMarker = marker;
                    // Opens the panel in delete mode: the confirm button reads "删除" in red, and
                    // the flag keeps cancel and map click from removing this confirmed marker.
                    switchViewToPassPoint(true);// 添加途经点视图
                    SearchItem item = items.get(markerIndex);
                    passPointAddressTv.setText(item.addr);
                    passPointLocationTv.setText(item.loc);
                    confirmTv.setText("删除");
                    confirmTv.setTextColor(getResources().getColor(R.color.red));
                    isMarkerClick = "marker";
                    result = true;
                }
                return result;
            }

        });

        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng ll) {
                // Tapping the map ends any add in progress.
                isAddPassPoint = false;
                if (addPassPointRlyt.getVisibility() == View.VISIBLE) {
                    switchViewToPassPoint(false);// 恢复添加途经点视图
                    // Only an unconfirmed marker is discarded; it has no item, so items stays
                    // unchanged.
                    if (curMarker != null && !isMarkerClick.equals("marker")) {
                        curMarker.remove();
                        passPointMarkers.remove(curMarker);
                    }
                    isMarkerClick = "";

                }
            }
        });

        // Collect state is shown only when a destination arrived.
        dao = CollectRecordDao.getInstance();
        if (si != null) {
            addressTV.setText(si.addr);
            locationTV.setText(si.loc);
            if (hasCollected(si)) {
                collectTV.setText("已收藏");
            }
        }

    }

    /**
     * 响应逆地理编码
     */
    private void doGeocoderSearch() {
        // Reverse-geocodes target within a 200 m radius, in AMap's own coordinate type; only the
        // request is sent here.
        LatLonPoint llp = new LatLonPoint(target.latitude, target.longitude);
        RegeocodeQuery query = new RegeocodeQuery(llp, 200, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void onPause() {
        mapView.onPause();// 此方法必须重写
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();// 此方法必须重写
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cleared first so callers of getInstance stop reaching a screen that is being torn down.
        instance = null;
        mapView.onDestroy();// 此方法必须重写
        super.onDestroy();
    }

    @Override
    public void onOptiClick(View v) {
        // Click dispatcher for every view wired in initDatas.
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_roadcondition:
                // The view tag holds the traffic-layer state; a null tag counts as off, so the
                // first click turns traffic on.
                if (v.getTag() != null && (boolean) v.getTag()) {
                    ((ImageView) v).setImageResource(R.drawable.traffic_off);
                    aMap.setTrafficEnabled(false);// 是否显示实时路况默认为false
                    v.setTag(false);
                } else {
                    ((ImageView) v).setImageResource(R.drawable.traffic_on);
                    aMap.setTrafficEnabled(true);// 显示实时路况图层，aMap是地图控制器对象
                    v.setTag(true);
                }

                break;
            case R.id.iv_passpoint1:
                // Only one point can be pending at a time.
                if (isAddPassPoint) {
                    ToastUtil.show(context, "请先编辑当前途经点！");
                    return;
                }
                // Sizes 0, 1 and 2 may add, which caps the list at three points.
                if (passPointMarkers.size()<3) {
                    ToastUtil.show(context, "请滑动地图编辑途经点！");
                    curAddPassPointType = ADD_PASS_POINT_DRAG;
                    isAddPassPoint = true;
                    // The marker is pinned at the current centre pixel and stays there while the
                    // map pans, so the camera target is the point being chosen.
                    drawMarker(target);
                    doGeocoderSearch();
                    confirmTv.setText("确定");
                    confirmTv.setTextColor(getResources().getColor(R.color.personal_text_blue));
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 14f));
                    switchViewToPassPoint(true);
                } else {
                    ToastUtil.show(context, "最多只能添加三个途经点!");
                }
                break;
            case R.id.iv_passpoint2:
                if (isAddPassPoint) {
                    ToastUtil.show(context, "请先编辑当前途经点！");
                    return;
                }
                // The type is set before leaving; onActivityResult sets it again when a place
                // comes back.
                if (passPointMarkers.size()<3) {
                    curAddPassPointType = ADD_PASS_POINT_SEARCH;
                    Intent i = new Intent(context, SearchPlaceActivity.class);
                    i.putExtra("flag", 1);
                    startActivityForResult(i, GET_PASS_POINT);
                } else {
                    ToastUtil.show(context, "最多只能添加三个途经点!");
                }
                break;
            case R.id.tv_collect:
                // Uncollecting deletes by address at once; collecting waits one second behind the
                // loading dialog.
                if (hasCollected(si)) {
                    collectTV.setText("收藏");
                    dao.deleteRecordByField("addr", si.addr);
                } else {
                    this.showLoadingDialog();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ShowPassPointActivity.this.closeLoadingDialog();
                            if (si != null) {
                                // Stored as one comma-joined string, e.g. addr "A", loc "B", lng
                                // "116.4", lat "39.9" gives "A,B,116.4,39.9".
                                String data = si.addr + "," + si.loc + "," + si.lng + "," + si.lat;
                                dao.addRecord(data);
                                collectTV.setText("已收藏");
                                ToastUtil.show(ShowPassPointActivity.this.context, "收藏成功！");
                            } else {
                                ToastUtil.show(ShowPassPointActivity.this.context, "暂未获取到该位置的经纬度信息！");
                            }
                        }
                    }, 1000);
                }
                break;
            case R.id.tv_goto:
                Intent i = new Intent(context, RoutePlanActivity.class);
                Bundle b = new Bundle();
                // si.lng and si.lat must parse as numbers or parseDouble throws.
                b.putDouble("elng", Double.parseDouble(si.lng));
                b.putDouble("elat", Double.parseDouble(si.lat));
                b.putSerializable("passpoint", items);
                i.putExtras(b);
                startActivity(i);
                break;
            case R.id.tv_sendtocar:
                // Same fields as showPinDialog sends, but with an empty pin.
                JSONObject jobj = new JSONObject();
                try {
                    jobj.put("lat", si.lat);
                    jobj.put("lng", si.lng);
                    jobj.put("cmd", "SendToCar");
                    jobj.put("notifyTuType", 1);
                    jobj.put("endPoiName", si.loc+si.addr);
                    jobj.put("pin", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The JSON object's text is embedded as the argument of a RemoteControlFunc script
                // call run by MainActivity.
                MainActivity.instance().execScript("RemoteControlFunc(" + jobj + ")");
                break;
            case R.id.tv_cancel:
                switchViewToPassPoint(false);
                // In delete mode the marker stays and only the flag is cleared; otherwise the
                // pending marker is removed from the map and the list.
                if (isMarkerClick.equals("marker")) {
                    isMarkerClick = "";
                } else {
                    curMarker.remove();
                    passPointMarkers.remove(curMarker);
                }
                isAddPassPoint = false;
                break;
            case R.id.tv_confirm:
                // The button text selects the mode: "确定" confirms a pending add, "删除" deletes a
                // clicked marker.
                if (("确定".equals(confirmTv.getText().toString()))) {
                    if ("定位中...".equals(passPointAddressTv.getText())) {
                        ToastUtil.show(context, "暂未获取到位置信息！");
                        return;
                    }
                    isAddPassPoint = false;
                    // Setting a map position replaces the screen pin, so the marker now stays on
                    // this spot as the map moves.
                    curMarker.setPosition(target);
                    this.startJumpAnimation();
                    infosRlyt.startAnimation(mShowAnim);
                    infosRlyt.setVisibility(View.VISIBLE);
                    addPassPointRlyt.startAnimation(mHideAnim);
                    addPassPointRlyt.setVisibility(View.GONE);

                    String lng = target.longitude + "";
                    String lat = target.latitude + "";
                    // The new item takes the address texts shown in the panel and target's
                    // coordinates as strings, appended in the same order as its marker.
                    items.add(new SearchItem(passPointAddressTv.getText().toString(), passPointLocationTv.getText()
                            .toString(), lng, lat));
                } else if (("删除".equals(confirmTv.getText().toString()))) {
                    isMarkerClick = "";
                    if (curMarker != null) {
                        // Removing at the same index from both lists keeps markers and items
                        // aligned.
                        passPointMarkers.remove(curMarker);
                        curMarker.remove();
                        items.remove(markerIndex);
                        switchViewToPassPoint(false);
                        // Renumbers the markers after the deleted one; deleting the first of three
                        // relabels the old second "1" and the old third "2".
                        for (int j = markerIndex; j < passPointMarkers.size(); j++) {
                            Marker curM = passPointMarkers.get(j);
                            View view = (View) getLayoutInflater().inflate(R.layout.tujingdian_ioc, null);
                            TextView tv = (TextView) view.findViewById(R.id.tujingdian_nub);
                            tv.setText(j + 1 + "");
                            BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
                            curM.setIcon(bd);
                        }
                        ToastUtil.show(this, "删除成功");
                    }
                }

                break;

        }
    }

    /**
     * Counts down 60 s in 1 s ticks on sentCodeButton, so showAuthCodeDialog must have run first.
     */
    public void countDownTime() {
        MyCountDownTimer timer = new MyCountDownTimer(60000, 1000);
        timer.start();
    }

    private boolean hasCollected(SearchItem si) {
        return dao.isHasRecord2(si);
    }

    @Override
    public void onMapLoaded() {
        // Centres only when the destination has both coordinates; LatLng takes latitude first.
        if (si != null && !TextUtils.isEmpty(si.lng) && !TextUtils.isEmpty(si.lat)) {
            LatLng ll = new LatLng(Double.parseDouble(si.lat), Double.parseDouble(si.lng));
            moveToLocation(ll);
        }
    }

    private void moveToLocation(LatLng endLL) {
        SysApp app = (SysApp) this.getApplication();
        // Start point is the car position held by the application; without it only the end marker
        // is drawn.
        LatLng startLL = app.getCarLatLng();
        if (startLL != null) {
            BitmapDescriptor bmpDes =
                    BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.q));
            MarkerOptions options = null;
            options = new MarkerOptions();
            options.position(startLL);
            options.icon(bmpDes);
            startMarker = aMap.addMarker(options);
        } else {
            ToastUtil.show(context, "丢失车辆位置（起点）");
        }

        // The end marker is created once and moved on later calls.
        if (endMarker == null) {
            BitmapDescriptor bmpDes =
                    BitmapDescriptorFactory
                            .fromBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.z));
            MarkerOptions options = null;
            options = new MarkerOptions();
            options.position(endLL);
            options.icon(bmpDes);
            endMarker = aMap.addMarker(options);
        } else {
            endMarker.setPosition(endLL);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(endLL, 14f));
    }

    public void drawMarker(LatLng ll) {
        // Taken before the camera moves; in drag mode ll is the current centre, so this pixel is
        // still the centre after the move.
        Point centerPoint = aMap.getProjection().toScreenLocation(ll);
        View view = (View) getLayoutInflater().inflate(R.layout.tujingdian_ioc, null);
        TextView tv = (TextView) view.findViewById(R.id.tujingdian_nub);
        // Label is the 1-based position the new marker will take, e.g. with one marker already
        // present it reads "2".
        if (passPointMarkers.size() == 0) {
            tv.setText("1");
        } else if (passPointMarkers.size() == 1) {
            tv.setText("2");
        } else if (passPointMarkers.size() == 2) {
            tv.setText("3");
        }
        BitmapDescriptor bd = BitmapDescriptorFactory.fromView(view);
        MarkerOptions options = new MarkerOptions();
        options.icon(bd);
        options.title("passPoint");
        // Created without a position; the branch below places it by screen pixel for drag or by
        // coordinates for search.
        curMarker = aMap.addMarker(options);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 14f));
        if (curAddPassPointType == ADD_PASS_POINT_DRAG) {
            curMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
        } else if (curAddPassPointType == ADD_PASS_POINT_SEARCH) {
            curMarker.setPosition(ll);
        }
        // Appended last, so a pending marker always follows the confirmed ones it was added after.
        passPointMarkers.add(curMarker);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and a non-null intent are checked; resultCode is not.
        if (requestCode == GET_PASS_POINT) {
            if (data != null) {
                isAddPassPoint = true;
                curAddPassPointType = ADD_PASS_POINT_SEARCH;
                // This local si shadows the destination field and only supplies the picked
                // coordinates.
                SearchItem si = (SearchItem) data.getSerializableExtra("SearchItem");
                searchLL = new LatLng(Double.parseDouble(si.lat), Double.parseDouble(si.lng));
                drawMarker(searchLL);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(searchLL, 14f));
                doGeocoderSearch();
                confirmTv.setText("确定");
                confirmTv.setTextColor(getResources().getColor(R.color.personal_text_blue));
                switchViewToPassPoint(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换视图
     * 
     * @param isSwitch true为：infos=View.GONE,addPassPoint=View.VISIBLE;
     */
    private void switchViewToPassPoint(boolean isSwitch) {
        // After the call the two panels are always in opposite visibility states.
        if (isSwitch) {
            infosRlyt.startAnimation(mHideAnim);
            infosRlyt.setVisibility(View.GONE);
            addPassPointRlyt.startAnimation(mShowAnim);
            addPassPointRlyt.setVisibility(View.VISIBLE);
        } else {
            infosRlyt.startAnimation(mShowAnim);
            infosRlyt.setVisibility(View.VISIBLE);
            addPassPointRlyt.startAnimation(mHideAnim);
            addPassPointRlyt.setVisibility(View.GONE);
        }
    }

    /**
     * 弹出pin框
     * 
     * @param jsonArray
     */
    public void showPinDialog(JSONArray jsonArray) {
        // Prevents two PIN dialogs from stacking.
        this.closePinDialog();
        try {
            remoteFuncName = jsonArray.getString(0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        InputPinDialog.Builder builder = new InputPinDialog.Builder(this);
        InputMethodManager systemService = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        builder.setPositiveButton("确定", new InputPinDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, String pinCode) {
                dialog.dismiss();
                JSONObject jobj = new JSONObject();
                try {
                    // On confirm the send-to-car fields go out with the entered PIN under
                    // remoteFuncName.
                    jobj.put("lat", si.lat);
                    jobj.put("lng", si.lng);
                    jobj.put("cmd", "SendToCar");
                    jobj.put("notifyTuType", 1);
                    jobj.put("endPoiName", si.loc+si.addr);
                    jobj.put("pin", pinCode);
                    Notification.RemoteControlFunc(jobj, remoteFuncName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setNegativeButton("取消", new InputPinDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(Dialog dialog, String pinCode) {
            }
        });

        pinDialog = builder.create();
        pinDialog.show();
    }

    /**
     * 关闭pin框
     */
    public void closePinDialog() {
        // A dialog that is no longer showing is neither dismissed nor dropped.
        if (pinDialog != null) {
            if (pinDialog.isShowing()) {
                pinDialog.dismiss();
                pinDialog = null;
            }
        }
    }

    /**
     * 弹出confirm确认框
     */

    public void showAuthCodeDialog(JSONArray jsonArray) {
        // Both inputs start empty each time the dialog opens, and imageAuthIv is kept so getCode
        // can fill it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_input_confirm2, null);
        final EditText smsAuthCodeEt = (EditText) contentView.findViewById(R.id.authCode);
        final EditText imageAuthCodeEt = (EditText) contentView.findViewById(R.id.image_authCode);
        imageAuthIv = (ImageView) contentView.findViewById(R.id.sentCodeImageView);
        final Dialog authDialog = new Dialog(this, R.style.Translucent_NoTitle);
        authDialog.setContentView(contentView);
        smsAuthCodeEt.setText("");
        imageAuthCodeEt.setText("");
        try {
            remoteFuncName = jsonArray.getString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        authDialog.show();
        // Keeps the soft keyboard open for the code fields.
        authDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        Notification.getImageCode();
        contentView.findViewById(R.id.confirmButtonOK).setOnClickListener(new OnOptiClickListener() {

            @Override
            public void onOptiClick(View v) {
                String smsAuthCode = smsAuthCodeEt.getText().toString();
                // Fewer than six characters is rejected; six or more is sent with remoteFuncName.
                if (smsAuthCode.length() < 6) {
                    ToastUtil.show(context, "验证码输入错误");
                } else {
                    Notification.RemoteControlFunc(remoteFuncName, smsAuthCode);
                    authDialog.dismiss();
                }

            }
        });
        sentCodeButton = (TextView) contentView.findViewById(R.id.sentCodeButton);
        sentCodeButton.setOnClickListener(new OnOptiClickListener() {

            @Override
            public void onOptiClick(View v) {
                // An empty image code only shows a toast.
                String imageAuthCode = imageAuthCodeEt.getText().toString();
                if (imageAuthCode.length() > 0) {
                    // 输入内容转成带转义的字符串字面量，避免破坏脚本
                    MainActivity.instance().execScript("javascript:sentCode(" + JSONObject.quote(imageAuthCode) + ",'" + codeId + "')");
                } else {
                    ToastUtil.show(context, "请输入验证码");
                }
            }
        });
        // Tapping the image requests a new image code.
        imageAuthIv.setOnClickListener(new OnOptiClickListener() {

            @Override
            public void onOptiClick(View v) {
                Notification.getImageCode();
            }
        });
        contentView.findViewById(R.id.confirmButtonCancel).setOnClickListener(new OnOptiClickListener() {
            @Override
            public void onOptiClick(View v) {
                authDialog.dismiss();
            }
        });
    }

    /**
     * 获取验证码ID和信息
     */
    public void getCode(String ID, String url) {
        // imageAuthIv is set only by showAuthCodeDialog, so this needs that dialog to have been
        // opened first.
        codeId = ID;
        imageAuthIv.setImageBitmap(MyUtils.stringtoBitmap(url));
    }

    /**
     * Only reverse lookups are requested, so forward results need no handling.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // A failed lookup leaves "定位中..." in place, so the point can't be confirmed yet.
        if (rCode != 1000 || regeocodeResult == null) {
            return;
        }
        // 1000 is AMap's success code; the formatted address fills the first line.
        passPointAddressTv.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
        String info;
        // Province and city are joined unless equal, e.g. "浙江省" and "杭州市" give "浙江省杭州市", while an
        // equal pair is shown once.
        if (regeocodeResult.getRegeocodeAddress().getProvince().equals(regeocodeResult.getRegeocodeAddress().getCity())) {
            info = regeocodeResult.getRegeocodeAddress().getCity();
        } else {
            info = regeocodeResult.getRegeocodeAddress().getProvince() + regeocodeResult.getRegeocodeAddress().getCity();
        }
        passPointLocationTv.setText(info);
    }

    public void startJumpAnimation() {
        if (curMarker != null) {
            // 根据screenMarker当前Y轴坐标，依次属性动画变换，实现Marker的跳动效果
            LatLng latLng = curMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(latLng);
            // The end point is 50 dp above the marker on screen, converted back to a map point;
            // this local target shadows the field.
            point.y -= DisplayUtil.dip2px(ShowPassPointActivity.this, 50);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // 模拟重加速度的interpolator
                    if (input <= 0.5) {
                        // The output goes 0, 0.375 at 0.25, 0.5 at 0.5, about 0.067 at 0.75, and 0
                        // at 1, so over 300 ms the marker rises about 25 dp and falls back.
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            animation.setDuration(300);
            // 整个移动所需要的时间
            curMarker.setAnimation(animation);
            // 设置动画
            curMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    /**
     * Disables the send-code button during the countdown and re-enables it at the end.
     */
    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sentCodeButton.setBackgroundColor(0xFF00C3FE);
            sentCodeButton.setClickable(true);
            sentCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sentCodeButton.setBackgroundColor(0xFFCDCDCD);
            // Shows whole seconds left, e.g. 59500 ms shows "59s".
            sentCodeButton.setText(millisUntilFinished / 1000 + "s");
            sentCodeButton.setClickable(false);
        }
    }
}
