/*
 * A single callback that receives a CarStateNew value.
 */
package com.dorvavel.Interface;

import com.dorvavel.bean.CarStateNew;

/**
 * 车辆状态监听
 */
public interface CarStatusListener {
	void carState(CarStateNew carState);
}
