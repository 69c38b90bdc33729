/*
 * A ViewPager with no added behaviour, inflated from layout attributes.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 地图底部的信息卡翻页
 */
public class CustomViewPager extends ViewPager {
	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
