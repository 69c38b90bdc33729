/*
 * An EditText that shows a clear icon at its right edge while it holds text. Tapping the icon
 * empties the field, and the text watcher then hides the icon again.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 有内容时右侧显示清除按钮的输入框
 */
public class CleanableEditText extends EditText {
	private final Drawable clear;

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clear = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is sized once, to the text size at construction time.
		clear.setBounds(0, 0, (int) getTextSize(), (int) getTextSize());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setCompoundDrawables(null, null, s.length() > 0 ? clear : null, null);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clears on finger-up inside the rightmost strip. With width 600, right padding 20 and a
		// 40-pixel icon, any x above 540 clears. Returning true consumes the touch.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getPaddingRight() - clear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
