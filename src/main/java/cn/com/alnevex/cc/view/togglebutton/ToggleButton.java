/*
 * Holds one on/off flag drawn as a rounded track with a white knob at its left or right end. A
 * click flips the flag through toggleOn or toggleOff, and both of them also notify the listener.
 * The setToggle methods only change the flag and redraw, and the animate argument does not change
 * what is drawn.
 */
package cn.com.alnevex.cc.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换；toggleOn/toggleOff 通知监听，setToggleOn/setToggleOff 只改状态
 */
public class ToggleButton extends View {
	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean on;
	private OnToggleChanged listener;

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (on) {
					toggleOff();
				} else {
					toggleOn();
				}
			}
		});
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void toggleOn() {
		setToggleOn();
		if (listener != null) {
			listener.onToggle(true);
		}
	}

	public void toggleOff() {
		setToggleOff();
		if (listener != null) {
			listener.onToggle(false);
		}
	}

	public void setToggleOn() {
		setToggleOn(true);
	}

	public void setToggleOff() {
		setToggleOff(true);
	}

	public void setToggleOn(boolean animate) {
		on = true;
		invalidate();
	}

	public void setToggleOff(boolean animate) {
		on = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is half the height, so the track ends are semicircles and the knob sits 3 px
		// inside them; a 60x30 view puts the knob centre at x=15 when off and at x=45 when on.
		float h = getHeight(), w = getWidth(), r = h / 2;
		paint.setColor(on ? 0xFF4EBB4B : 0xFFCCCCCC);
		canvas.drawRoundRect(0, 0, w, h, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(on ? w - r : r, r, r - 3, paint);
	}
}
