/*
 * String values that describe whether the rear door is closed or open.
 */
package cn.com.alnevex.cc.utils;

/**
 * 蓝牙钥匙车辆状态取值（与CommandFactoryNew一致）
 */
public class BleHandlerUtil {
	public static final String CLOSE_REARDOOR_STATUS = "close";
	public static final String OPEN_REARDOOR_STATUS = "open";
}
