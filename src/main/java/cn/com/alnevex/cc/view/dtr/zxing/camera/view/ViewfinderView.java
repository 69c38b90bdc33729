/*
 * A bare View with only the layout-inflation constructor and no drawing of its own.
 */
package cn.com.alnevex.cc.view.dtr.zxing.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 扫码取景框
 */
public class ViewfinderView extends View {

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
