/*
 * Tracks each touch from its down event. onInterceptTouchEvent records the start point and the row
 * under it, closes any other open row, and claims the gesture once startsSwipe sees a mostly
 * horizontal move past the touch slop. onTouchEvent then scrolls that row's content left by up to
 * rightViewWidth and snaps it open or shut on release. When no swipe starts, a long downward pull
 * at the top fires the refresh listener instead. openRow remembers the row left open between
 * gestures.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 左滑露出行右侧（删除）部分的列表；行的根布局向左滚动右侧宽度即为展开。
 * 首行为下拉刷新提示
 */
public class SwipeListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private final int rightViewWidth;
	private final int touchSlop;
	private float downX, downY;
	private View touchedRow, openRow;
	private boolean swiping;
	private OnRefreshListener refreshListener;
	private final TextView header;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 80 dp in pixels; at density 2.0 this is 160 px, used both as the drag limit and as the
		// scroll offset of an open row.
		rightViewWidth = (int) (80 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, touchSlop, 0, touchSlop);
		header.setText("下拉刷新");
		addHeaderView(header, null, false);
	}

	public int getRightViewWidth() {
		return rightViewWidth;
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 列表顶部下拉时刷新，刷新结束后调用 */
	public void onRefreshComplete() {
		header.setText("下拉刷新");
	}

	public void hiddenRight(View row) {
		if (row != null) {
			row.scrollTo(0, 0);
		}
		if (row == openRow) {
			openRow = null;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			int position = pointToPosition((int) downX, (int) downY);
			// pointToPosition counts the header row, and subtracting the first visible position
			// turns that into a child index; a touch on empty space leaves touchedRow null, so no
			// swipe can start.
			touchedRow = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			if (openRow != null && openRow != touchedRow) {
				hiddenRight(openRow);
			}
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean startsSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX, dy = ev.getY() - downY;
		// Once set, swiping stays true until up or cancel, so a later vertical drift does not drop
		// a swipe that has begun.
		if (!swiping && touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			swiping = true;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				if (startsSwipe(ev)) {
					// An open row starts from rightViewWidth, so with 160 px a 40 px drag to the
					// right gives 160 - 40 = 120; the next line clamps the value to
					// 0..rightViewWidth.
					float dx = downX - ev.getX() + (touchedRow == openRow ? rightViewWidth : 0);
					touchedRow.scrollTo((int) Math.max(0, Math.min(rightViewWidth, dx)), 0);
					return true;
				}
				// The pull is only checked when no swipe began, the first item is showing and the
				// finger has moved down more than three touch slops.
				if (refreshListener != null && getFirstVisiblePosition() == 0 && ev.getY() - downY > 3 * touchSlop) {
					header.setText("正在刷新...");
					refreshListener.onRefresh();
					// Moving downY far below the screen makes the rest of this gesture fail the
					// pull test, so onRefresh fires at most once until the next down event resets
					// it.
					downY = Float.MAX_VALUE / 2;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swiping) {
					swiping = false;
					// More than half the width snaps the row open; with 160 px, a scroll of 81
					// opens it and 80 closes it.
					if (touchedRow.getScrollX() > rightViewWidth / 2) {
						touchedRow.scrollTo(rightViewWidth, 0);
						openRow = touchedRow;
					} else {
						hiddenRight(touchedRow);
					}
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
