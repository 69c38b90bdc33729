/*
 * Builds one equal-width title tab per TabInfo, each moving the pager to its own index when
 * clicked, and draws a 6 px underline one tab wide. init must come first, since it sets the pager
 * that clicks and onDraw rely on. The owner then calls onSwitched with the selected page to
 * recolour the titles, and onScrolled with the pager's absolute scroll to move the underline.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * ViewPager上方的标签栏，下划线跟随页面滚动
 */
public class TitleIndicator extends LinearLayout {
	public static class TabInfo {
		final String title;

		public TabInfo(String title) {
			this.title = title;
		}
	}

	private static final int SELECTED = 0xFF09ACEE;
	private static final int NORMAL = 0xFF666666;
	private final Paint paint = new Paint();
	private ViewPager pager;
	private int scrollX;

	public TitleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(SELECTED);
	}

	public void init(Object unused, int startPos, List<TabInfo> tabs, ViewPager viewPager) {
		pager = viewPager;
		removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			// A final copy of the index, so each click listener keeps its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(tabs.get(i).title);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		onSwitched(startPos);
	}

	public void onSwitched(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == position ? SELECTED : NORMAL);
		}
	}

	/** 页面滚动的绝对位置（页宽加页间距乘页序，加页内偏移） */
	public void onScrolled(int absScrollX) {
		scrollX = absScrollX;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getChildCount() == 0 || pager == null || pager.getWidth() == 0) {
			return;
		}
		float tabWidth = getWidth() / (float) getChildCount();
		// Scroll divided by page width plus margin gives the page index with its fraction; with
		// 1000 px pages, no margin, a scroll of 1500 and 300 px tabs, the line starts at 1.5 * 300
		// = 450.
		float left = scrollX / (float) (pager.getWidth() + pager.getPageMargin()) * tabWidth;
		canvas.drawRect(left, getHeight() - 6, left + tabWidth, getHeight(), paint);
	}
}
