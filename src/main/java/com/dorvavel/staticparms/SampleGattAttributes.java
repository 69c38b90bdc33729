/*
 * UUID strings, in full 128-bit form, for one GATT service and four characteristics named for
 * sending and responding; the fields are static but not final.
 */
package com.dorvavel.staticparms;

/**
 * 钥匙盒子的GATT服务与特征值UUID
 */
public class SampleGattAttributes {
	public static String GLEAD_SERVICE = "0000fee0-0000-1000-8000-00805f9b34fb";
	public static String GLEAD_CHARACTERISTIC_SEND_ = "0000fee1-0000-1000-8000-00805f9b34fb";
	public static String GLEAD_CHARACTERISTIC_RESPONSE_ = "0000fee2-0000-1000-8000-00805f9b34fb";
	public static String GLEAD_DATA_TRANSFORM_SEND = "0000fee3-0000-1000-8000-00805f9b34fb";
	public static String GLEAD_DATA_TRANSFORM_RESPONSE = "0000fee4-0000-1000-8000-00805f9b34fb";
}
