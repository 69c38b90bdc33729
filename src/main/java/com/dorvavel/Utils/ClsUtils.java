/*
 * Static Bluetooth bonding helpers: createBond and setPin call BluetoothDevice directly, while
 * removeBond looks up a no-argument removeBond method on the given class by reflection and invokes
 * it on the device.
 */
package com.dorvavel.Utils;

import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙配对工具
 */
public class ClsUtils {
	/**
	 * 发起配对
	 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		return btDevice.createBond();
	}

	/**
	 * 取消配对（系统隐藏接口）
	 */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		return (Boolean) btClass.getMethod("removeBond").invoke(btDevice);
	}

	/**
	 * 设置配对码
	 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		return btDevice.setPin(str.getBytes());
	}
}
