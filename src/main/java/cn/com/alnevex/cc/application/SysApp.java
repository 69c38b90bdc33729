/*
 * Application object holding app-wide state for other classes: the static instance reached through
 * getInstance, the current and car positions, province names, web loading flags, pending share
 * data and the name of the last resumed activity. onCreate stores the instance and sets up xUtils
 * before any activity runs, and a lifecycle callback keeps runningActivityName current. The fields
 * are plain, unsynchronized values read and written through getters and setters.
 */
package cn.com.alnevex.cc.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.com.alnevex.cc.R;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.xutils.x;

/**
 * 应用全局状态：定位、3D视图、推送与外部链接等
 */
public class SysApp extends Application {
	private static SysApp instance;

	private String externalUrl;
	private String pushMsg;
	private boolean isLoadWebView = false;
	private String webLoadUrl = "";
	private LatLng curLatLng;
	private LatLng carLatLng;
	private String province = "";
	private String shengfen = "";
	private String openId;
	private int mark;
	private CallbackContext callbackContext;
	private String runningActivityName = "";

	public static SysApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line runs; UrlConst's static base URL, among others,
		// reads it.
		instance = this;
		// Sets up xUtils, which the activities' @ContentView and @ViewInject annotations rely on.
		x.Ext.init(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Updated only on resume and never cleared, so after the app goes to the
				// background it still names the last activity shown.
				runningActivityName = activity.getClass().getName();
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * 服务器根地址，不以“/”结尾
	 */
	public String getBaseUrl() {
		// Read from the string resource server_root on each call.
		return getString(R.string.server_root);
	}

	/**
	 * 前台界面的类名
	 */
	public String getRunningActivityName() {
		return runningActivityName;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public void setPushMsg(String pushMsg) {
		this.pushMsg = pushMsg;
	}

	public boolean getIsLoadWebView() {
		return isLoadWebView;
	}

	public void setIsLoadWebView(boolean isLoadWebView) {
		this.isLoadWebView = isLoadWebView;
	}

	public String getWebLoadUrl() {
		return webLoadUrl;
	}

	public void setWebLoadUrl(String webLoadUrl) {
		this.webLoadUrl = webLoadUrl;
	}

	public LatLng getCurLatLng() {
		return curLatLng;
	}

	public void setCurLatLng(LatLng curLatLng) {
		this.curLatLng = curLatLng;
	}

	/** 当前位置，经纬度文字 "lng"、"lat" */
	public Map<String, String> getLocation() {
		// An empty map when no current position is known; otherwise, for example, longitude 121.5
		// is stored as "lng" → "121.5".
		Map<String, String> location = new HashMap<String, String>();
		if (curLatLng != null) {
			location.put("lng", String.valueOf(curLatLng.longitude));
			location.put("lat", String.valueOf(curLatLng.latitude));
		}
		return location;
	}

	/** 车辆位置 */
	public LatLng getCarLatLng() {
		return carLatLng;
	}

	public void setCarLatLng(LatLng carLatLng) {
		this.carLatLng = carLatLng;
	}

	/** 当前城市 */
	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/** 当前省份 */
	public void setShengfen(String shengfen) {
		this.shengfen = shengfen;
	}

	public String getOpenId() {
		return openId;
	}

	/** 等待分享结果的标记（2: shareAll） */
	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	/** 等待分享结果的页面回调 */
	public CallbackContext getCallbackContext() {
		return callbackContext;
	}

	public void setCallbackContext(CallbackContext callbackContext) {
		this.callbackContext = callbackContext;
	}
}
