/*
 * Shows the car's position on an AMap map and lets the user place a single circular fence on it.
 * The user types a radius into a dialog, which stores it under "cricleRadius" in the "SP"
 * preferences. Each later map tap reads that radius back and draws the fence, so nothing is drawn
 * until a positive radius has been saved. Car position arrives as a JSON string through
 * showCarLocation, which other code reaches through the static instance() accessor. Opening the
 * screen runs startCarState() through MainActivity, and destroying it runs stopCarState().
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.utils.MySharedPreferences;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronicFenceActivity extends Activity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy, so instance() returns null whenever no fence
     * screen is alive.
     */
    private static ElectronicFenceActivity sInstance = null;
    private LatLng cricleLg, lg;
    private Button drawFenceNode, deletFenceNode;
    private LinearLayout viewBack;
    private int cricleRadius;
    private Marker carMarker, cricleCenterMarker;
    private AMap mMap;
    private MapView mMapView;
    private MarkerOptions carOptions;
    private CircleOptions criclOptions;
    private MarkerOptions cricleCenterOption;
    private Circle cricleMarker;
    /**
     * Starts five levels below the map's maximum zoom and is then updated by both camera
     * callbacks.
     */
    private float currentZoomLevel;
    private EditText editText;
    private Dialog fenceDialog;
    /**
     * Last parsed car coordinates, written only when neither field is the string "null".
     */
    private Double lng, lat;
    private MySharedPreferences shared;
    private SharedPreferences sp;

    @Override
    public void onCreate(Bundle savedInstance) {
        // Assigned before anything else, so instance() already returns this activity during the
        // rest of creation.
        sInstance = this;
        super.onCreate(savedInstance);
        // 手动锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.electronic_fence_view);

        // Application-wide preferences hold the confirmed radius between the OK press and the
        // later map taps.
        sp = getApplicationContext().getSharedPreferences("SP", MODE_PRIVATE);

        // 初始化地图
        initMapView(savedInstance);
        drawFenceNode = (Button) this.findViewById(R.id.draw_fence);
        deletFenceNode = (Button) this.findViewById(R.id.delet_fence);
        viewBack = (LinearLayout) this.findViewById(R.id.imageViewBack);
        drawFenceNode.setOnClickListener(this);
        deletFenceNode.setOnClickListener(this);
        viewBack.setOnClickListener(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dialog layout is inflated once, and its OK and Cancel buttons report to this
        // activity, so one switch in onClick handles both screen and dialog buttons.
        View view = inflater.inflate(R.layout.dialog_input_fence, null);
        view.findViewById(R.id.buttonCancel).setOnClickListener(this);
        view.findViewById(R.id.buttonOK).setOnClickListener(this);
        // 弹出新的dialog
        fenceDialog = new Dialog(this, R.style.Translucent_NoTitle);
        fenceDialog.setContentView(view);
    }

    /**
     * The MapView must receive onCreate with the saved state before getMap is called; this
     * activity's onResume, onPause and onDestroy forward the rest of its lifecycle.
     */
    private void initMapView(Bundle savedInstance) {
        mMapView = (MapView) findViewById(R.id.bmap_fence_view);
        mMapView.onCreate(savedInstance);
        mMap = mMapView.getMap();
        startBaiduLocation();
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.setOnMapClickListener(mapClick);
        mMap.setOnCameraChangeListener(mapChangStatus);
        // For example, a maximum zoom of 20 gives a starting level of 15.
        currentZoomLevel = mMap.getMaxZoomLevel() - 5;

        // Paired with the stopCarState() call in onDestroy.
        MainActivity.instance().execScript("javascript:startCarState()");
    }

    /**
     * Removes the previous car marker first, so at most one car marker is shown. If the payload
     * has no carLocation, the last built carOptions is added again and the car reappears at its
     * previous spot. A JSON error is only logged, and the old marker stays removed.
     */
    public void showCarLocation(String datas) {
        if (carMarker != null) {
            carMarker.remove();
        }
        try {
            JSONObject tempObject = new JSONObject(datas);
            if (tempObject.has("carLocation")) {
                // carLocation holds JSON encoded as a string, so it is parsed a second time rather
                // than read as an object.
                JSONObject object = new JSONObject(tempObject.getString("carLocation"));
                // 画车
                carOptions = carLocation(tempObject, object);
            }
            // carLocation returns null on a "null" coordinate or a JSON error; that clears
            // carOptions, and no marker is drawn.
            if (carOptions != null) {
                carMarker = mMap.addMarker(carOptions);
            }
            if (criclOptions != null) {

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private MarkerOptions carLocation(JSONObject tempObject, JSONObject object) {
        MarkerOptions options = null;
        try {
            // The failure toast fires when either coordinate is the literal string "null". In that
            // case null is returned.
            if (object.getString("lat").equals("null") || object.getString("lng").equals("null")) {
                Toast.makeText(this, "获取地址失败", Toast.LENGTH_SHORT).show();
            } else {
                lng = Double.parseDouble(object.getString("lng"));
                lat = Double.parseDouble(object.getString("lat"));
                String carStatus = null;
                if (tempObject.has("carState")) {
                    carStatus = tempObject.getString("carState");
                }
                float heading = 0;
                if (object.has("heading")) {
                    // Rotation is the heading shifted by 90 degrees: a heading of 90 gives an
                    // angle of 0, and 180 gives 90.
                    heading = (float) object.getDouble("heading") - 90.0f;
                }

                lg = new LatLng(lat, lng);
                BitmapDescriptor bitmap = null;
                // Only "on" and "off" pick an icon; any other or missing carState passes a null
                // bitmap to icon().
                if ("on".equals(carStatus)) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.car_running);
                } else if ("off".equals(carStatus)) {
                    bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.car_stop);
                }
                options = new MarkerOptions();
                options.position(lg);
                options.icon(bitmap);
                options.rotateAngle(heading);
                options.title("car");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    private void startBaiduLocation() {
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        sInstance = null;
        // Runs after sInstance is cleared, so instance() already returns null by then.
        MainActivity.instance().execScript("javascript:stopCarState()");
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.draw_fence:
                // The field is fetched and emptied on every draw press, so no earlier radius is
                // left in the box.
                fenceDialog.show();
                // 获取EditText组件（可输入的文本）
                editText = (EditText) fenceDialog.findViewById(R.id.et_input_content);
                editText.setText("");
                editText.requestFocus();
                fenceDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                break;
            case R.id.delet_fence:
                // Clears both option objects so the next tap builds new ones. The saved radius is
                // kept, so tapping the map after a delete draws a fence again with the last
                // radius.
                if (cricleMarker != null) {
                    cricleMarker.remove();
                    cricleCenterMarker.remove();
                    cricleMarker = null;
                    criclOptions = null;
                    cricleCenterOption = null;
                } else {
                    Toast.makeText(this, "您还没有绘制过围栏", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.buttonCancel:
                fenceDialog.hide();
                break;
            case R.id.imageViewBack:
                finish();
                break;
            case R.id.buttonOK:
                try {
                    // "250" gives 250, while "abc" or an empty box falls into the catch and gives
                    // 0; "-5" parses to -5.
                    cricleRadius = Integer.parseInt(editText.getText().toString());
                } catch (NumberFormatException e) {
                    // 非数字输入按无效半径处理
                    cricleRadius = 0;
                }
                // A rejected value is not stored, so map taps keep using whatever radius was saved
                // before.
                if (cricleRadius <= 0) {
                    Toast.makeText(this, "请输入大于0的数字", Toast.LENGTH_SHORT).show();
                    fenceDialog.hide();
                    break;
                } else {
                    Toast.makeText(this, "请点击地图选择一个点", Toast.LENGTH_SHORT).show();
                }
                fenceDialog.hide();
                SharedPreferences.Editor edit = sp.edit();
                edit.putInt("cricleRadius", cricleRadius);
                // commit writes synchronously, so the value is readable by the next map tap.
                edit.commit();
                break;
        }
    }

    private AMap.OnCameraChangeListener mapChangStatus = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChangeFinish(CameraPosition arg0) {
            currentZoomLevel = arg0.zoom;
        }

        @Override
        public void onCameraChange(CameraPosition arg0) {
            currentZoomLevel = arg0.zoom;
        }
    };

    // 在地图上设置一个显示范围,手动输入,只允许设置一个范围框
    private AMap.OnMapClickListener mapClick = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng arg0) {
            // The radius comes from preferences on every tap; the default 0 means no fence is
            // drawn until OK has stored a positive value.
            cricleLg = arg0;

            if (sp != null) {
                cricleRadius = sp.getInt("cricleRadius", 0);
            }
            if (cricleRadius != 0) {
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_location);
                // The options are created once and reused, so each tap only moves the same circle
                // and marker settings.
                if (criclOptions == null && cricleCenterOption == null) {
                    criclOptions = new CircleOptions();
                    cricleCenterOption = new MarkerOptions();
                }
                // The old circle and center marker are removed before new ones are added, which
                // keeps one fence on the map.
                if (cricleMarker != null && cricleCenterOption != null) {
                    cricleMarker.remove();
                    cricleCenterMarker.remove();
                }
                cricleCenterOption.position(arg0).icon(bitmap);
                // The fill color is ARGB: an alpha of 0x55 (85 of 255) gives a translucent red.
                criclOptions.center(arg0).radius(cricleRadius).fillColor(0x55ff0000);
                cricleMarker = mMap.addCircle(criclOptions);
                cricleCenterMarker = mMap.addMarker(cricleCenterOption);

                TextView showInfoView = new TextView(getApplicationContext());
                showInfoView.setBackgroundResource(R.drawable.info_window_icon);
                showInfoView.setWidth(60);
                showInfoView.setHeight(50);
                showInfoView.setPadding(10, 5, 10, 5); // 分别对应左上右下的补白
                // For example, a radius of 500 gives the label text "半径:500".
                showInfoView.setText("半径:" + cricleRadius);

                if (cricleRadius < 600) {
                } else if (cricleRadius > 1000) {
                } else {
                }
            }
        }
    };

    /**
     * Returns null before any onCreate or after onDestroy, so callers must check the result.
     */
    public static ElectronicFenceActivity instance() {
        return sInstance;
    }
}
