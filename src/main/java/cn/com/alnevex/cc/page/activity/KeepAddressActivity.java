/*
 * Displays an AMap map centred on the current location from SysApp. initDatas creates the map view
 * with the saved state, takes its AMap and turns off rotate gestures. A load listener then hides
 * buildings and moves the camera to SysApp's current position at zoom 12. The activity's resume,
 * pause and destroy calls are forwarded to the map view.
 */
package cn.com.alnevex.cc.page.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.page.BaseActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_keep_address)
public class KeepAddressActivity extends BaseActivity {

    @ViewInject(R.id.keep_addr_mapView)
    private MapView mMapView;

    @ViewInject(R.id.keep_addr_llyt)
    private LinearLayout keepAddrLlyt;

    @ViewInject(R.id.keep_addr_textview)
    private TextView keepAddrTextview;

    private AMap mAMap;


    @Override
    public void initDatas() {
        // mMapView.onCreate has to run before initMapView asks the view for its map.
        mMapView.onCreate(savedInstanceState);
        initMapView();
        keepAddrLlyt.setOnClickListener(optiClickListener);
    }

    @Override
    public void onOptiClick(View v) {
        switch (v.getId()){

        }
    }

    private void initMapView() {
        // The map object is fetched only once, so a repeated call reuses it.
        if (mAMap == null) {
            mAMap = mMapView.getMap();
        }
        AMapOptions mAMapOptions = new AMapOptions();
        mAMap.getUiSettings().setRotateGesturesEnabled(false);
        //设置地图的中心点、缩放级别、角度和倾斜度
        CameraPosition LUJIAZUI = new CameraPosition.Builder().target(SysApp.getInstance().getCarLatLng()).zoom(18).bearing(0).tilt(30).build();
        //设置地图的手势控制
        mAMapOptions.zoomGesturesEnabled(false);
        mAMapOptions.scrollGesturesEnabled(false);
        mAMapOptions.tiltGesturesEnabled(false);
        mAMapOptions.camera(LUJIAZUI);
        // The camera moves only from this callback, so the map centres on the current position
        // once it has finished loading.
        mAMap.setOnMapLoadedListener(onMapLoadedCallBack);

    }
    /** 地图加载完成监听器 */
    private AMap.OnMapLoadedListener onMapLoadedCallBack = new AMap.OnMapLoadedListener() {
        @Override
        public void onMapLoaded() {

            mAMap.showBuildings(false);
            // Zoom 12 is applied together with SysApp's current position, which is read at load
            // time rather than when the activity was created.
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SysApp.getInstance().getCurLatLng(), 12));

        }
    };

    /**
     * The AMap MapView needs the activity's lifecycle calls forwarded to it so that drawing
     * resumes, pauses and is released along with the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

}
