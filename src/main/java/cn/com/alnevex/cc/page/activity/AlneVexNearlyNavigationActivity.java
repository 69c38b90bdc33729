/*
 * Navigation to a searched place: rewrites its starting intent into the extras GPSNaviActivity
 * reads, then runs that activity unchanged.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.services.core.LatLonPoint;

/**
 * 到检索地点的导航：与 GPSNaviActivity 相同，起点为用户位置、终点为所选地点
 */
public class AlneVexNearlyNavigationActivity extends GPSNaviActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// The "lalg" extra is required; without it, to is null and the next lines throw.
		LatLonPoint to = intent.getParcelableExtra("lalg");
		// A missing myLa or myLg becomes 0. The address is set empty, and type is left as the
		// caller sent it.
		intent.putExtra("slat", intent.getDoubleExtra("myLa", 0));
		intent.putExtra("slng", intent.getDoubleExtra("myLg", 0));
		intent.putExtra("elat", to.getLatitude());
		intent.putExtra("elng", to.getLongitude());
		intent.putExtra("address", "");
		super.onCreate(savedInstanceState);
	}
}
