/*
 * Two callbacks, one for each Bluetooth on or off change.
 */
package com.dorvavel.Interface;

/**
 * 蓝牙开关状态监听
 */
public interface BleLisener {
	void onBleOpen();

	void onBleClose();
}
