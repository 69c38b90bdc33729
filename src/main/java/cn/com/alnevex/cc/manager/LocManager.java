/*
 * Manages one AMapLocationClient behind an eagerly created singleton. startOnce destroys any
 * existing client, builds a new one on the application context and starts a single high-accuracy
 * fix with address, delivered to the given listener. startLoop, stop and the option and listener
 * methods act on whatever client exists, and stop destroys the client and clears it. Only
 * startOnce creates a client, so the other methods need it to run first.
 */
package cn.com.alnevex.cc.manager;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.view.listener.GaoDeOnceLocationListener;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocManager {
	private static LocManager instance = new LocManager();
	private AMapLocationClient client = null;
	private AMapLocationClientOption curOption;
	/**
	 * This lock guards client replacement in startOnce, startLoop and stop. registerListener,
	 * unregisterListener and setLocationOption do not take it.
	 */
	private Object obj = new Object();
	public AMapLocationListener mLocationListener;

	private LocManager() {
	}

	public static LocManager getInstance() {
		if (instance == null)
			instance = new LocManager();
		return instance;
	}

	/**
	 * Dereferences client without a check, so call it only after startOnce has created one. A null
	 * listener returns false and leaves the client's listener unchanged.
	 */
	public boolean registerListener(AMapLocationListener listener) {
		boolean isSuccess = false;
		if (listener != null) {

			client.setLocationListener(listener);

			isSuccess = true;
		}
		return isSuccess;
	}

	public void unregisterListener(AMapLocationListener listener) {
		if (listener != null) {
			client.unRegisterLocationListener(listener);

		}
	}

	/**
	 * A running client is stopped before the options are swapped, and the option is remembered for
	 * getOption. Location is not restarted here, so the client stays stopped until something like
	 * startLoop starts it again.
	 */
	public boolean setLocationOption(AMapLocationClientOption option) {
		boolean isSuccess = false;
		if (option != null) {
			if (client.isStarted())
				client.stopLocation();
			curOption = option;
			client.setLocationOption(option);
			isSuccess = true;
		}
		return isSuccess;
	}

	public AMapLocationClientOption getOption() {
		return curOption;
	}

	public AMapLocationClientOption getDefaultOption() {
		return getDefaultOption(0);
	}

	/**
	 * With span 0 (the no-arg overload) or 500, you get a one-shot request. With span 5000,
	 * updates continue every 5000 ms.
	 */
	public AMapLocationClientOption getDefaultOption(int span) {
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		// spans below one second mean a single location request
		if (span >= 1000) {
			option.setOnceLocation(false);
			option.setInterval(span);
		} else
			option.setOnceLocation(true);

		option.setNeedAddress(true);

		return option;
	}

	/**
	 * Each call destroys the previous client, builds a fresh one and starts one high-accuracy fix
	 * that includes the address.
	 */
	public void startOnce(GaoDeOnceLocationListener listener) {
		synchronized (obj) {
			if (client != null) {
				// The old client is released before its reference is replaced. Otherwise it would
				// keep running with its listener attached.
				client.onDestroy();
			}
			client = new AMapLocationClient(SysApp.getInstance()
					.getApplicationContext());
			client.setLocationOption(getDefaultOption());
			// Right after construction the client is non-null and not started, so this branch
			// always runs. The option is applied a second time before the listener is registered
			// and location starts.
			if (client != null && !client.isStarted()) {
				client.setLocationOption(getDefaultOption());
				registerListener(listener);
				client.startLocation();
			}
		}
	}

	public void startLoop(int span, AMapLocationListener listener) {
		synchronized (obj) {
			// Nothing happens when no client exists (before startOnce or after stop) or when the
			// client is already started.
			if (client != null && !client.isStarted()) {
				client.setLocationOption(getDefaultOption(span));
				client.startLocation();
				registerListener(listener);
			}
		}
	}

	public void stop() {
		synchronized (obj) {
			// A client that exists but is not started is neither destroyed nor cleared here; the
			// next startOnce destroys it instead.
			if (client != null && client.isStarted()) {
				client.stopLocation();
				client.onDestroy();
				client = null;
			}
		}
	}
}
