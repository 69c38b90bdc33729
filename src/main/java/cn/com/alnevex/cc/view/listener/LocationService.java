/*
 * Shows the user's position on an AMap map and reports each fix to a LocationInfoListener. start()
 * creates the client once, installs source as the map's location source and enables the location
 * layer; the map then calls source.activate, which sets a high-accuracy client with a 2000 ms
 * interval and starts it with locationListener. Each successful fix moves the map's blue dot,
 * stores latitude, longitude and city code, and calls locationInfoListener; a failure shows a
 * toast. deactivate stops, destroys and nulls the client, so the next start() builds a new one.
 */
package cn.com.alnevex.cc.view.listener;

import android.content.Context;

import cn.com.alnevex.cc.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;

/**
 * 高德地图定位服务
 */

public class LocationService implements AMap.OnMapLoadedListener {
    private double longitude;
    private double latitude;
    private String cityCode;
    /**
     * 地图层对象
     */
    private AMap aMap;
    /**
     * mlocationclent为声明的定位服务
     */
    private AMapLocationClient mLocationClient = null;
    /**
     * mLocationOption为定位服务的声明的定位参数类
     */
    private AMapLocationClientOption mLocationOption = null;
    /**
     * 缩放级别
     */
    public static final int zoomLevel = 16;

    /**
     * The map-side listener is handed over by activate and cleared by stopLocation; while it is
     * null, locationListener drops every fix.
     */
    private LocationSource.OnLocationChangedListener listener;

    /**
     * 初始化变量
     * 
     * @param context
     * @param aMap
     */
    private void init(Context context, AMap aMap) {
        this.context = context;
        this.aMap = aMap;
        // The client and option are made only when no client exists, so repeated start() calls
        // reuse them until deactivate nulls the client.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
        }
    }

    private Context context;

    private LocationInfoListener locationInfoListener;

    /***
     * 定位资源回调接口
     */
    public interface LocationInfoListener {
        /**
         * 回调方法, 获取资源信息
         * 
         * @param lat
         *            纬度
         * @param lng
         *            经度
         * @param cityCode
         *            城市编码
         */
        void getLocationInfo(double lat, double lng, String cityCode);
    }

    /**
     * 设置定位资源回调监听器
     * 
     * @param locationInfoListener
     */
    public void setLocationInfoListener(LocationInfoListener locationInfoListener) {
        this.locationInfoListener = locationInfoListener;
    }

    /**
     * 启动定位服务
     */
    public void startLocation() {
        // Does nothing if the client is null or already started.
        if (null != mLocationClient && !mLocationClient.isStarted()) {
            mLocationClient.startLocation();
        }
    }

    /***
     * 开启定位服务
     * 
     * @param context
     * @param aMap
     */
    public void start(Context context, AMap aMap) {
        init(context, aMap);

        aMap.setLocationSource(source);// 设置定位监听
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);

    }

    /**
     * 停止定位服务回调
     */
    public void stopLocation() {
        // Clearing listener first means any fix delivered after this call is ignored.
        listener = null;
        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 销毁监听器
     */
    public void onDestroy() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * 设置定位的回调监听器
     */
    private AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            if (null != listener && aLocation != null) {
                // Error code 0 means success; only then are the stored coordinates and city code
                // replaced, so a failed fix keeps the previous values.
                if (aLocation.getErrorCode() == 0) {
                    //定位成功回调信息
                    listener.onLocationChanged(aLocation);// 显示系统小蓝点
                    // 获取纬度
                    latitude = aLocation.getLatitude();
                    // 获取经度
                    longitude = aLocation.getLongitude();
                    // 获取当前城市的城市code值
                    cityCode = aLocation.getCityCode();
                    if (null != locationInfoListener)
                        locationInfoListener.getLocationInfo(latitude, longitude, cityCode);
                } else {
                    ToastUtils.showToast(context, "定位失败,请检查网络");
                }
            }

        }

    };

    private LocationSource source = new LocationSource() {
        /*
         * 激活定位
         */
        @Override
        public void activate(OnLocationChangedListener onLocationChangedListener) {
            listener = onLocationChangedListener;
            // 设置定位的类型(高精度定位模式)
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位间隔, 单位毫秒
            mLocationOption.setInterval(2000);
            // 获取最近的定位结果
            mLocationOption.setOnceLocationLatest(true);

            // 关闭缓存机制
            mLocationOption.setLocationCacheEnable(false);

            mLocationClient.setLocationOption(mLocationOption);
            // 设置定位监听
            mLocationClient.setLocationListener(locationListener);
            startLocation();
        }

        /**
         * 停止定位
         */
        @Override
        public void deactivate() {
            // Stops, destroys, then nulls the client, so a later start() goes through init and
            // creates a fresh client instead of reusing a destroyed one.
            stopLocation();
            onDestroy();
            mLocationClient = null;
        }
    };

    /**
     * Once the map has loaded, the camera zooms to zoomLevel 16.
     */
    @Override
    public void onMapLoaded() {
        //地图加载完成后，控制地图界面显示级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
    }

}
