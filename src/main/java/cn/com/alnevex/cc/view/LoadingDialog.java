/*
 * A dialog that shows a spinner beside a message, laid out in code; its padding values are raw
 * pixels, not dp.
 */
package cn.com.alnevex.cc.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, String message) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		// Left padding separates the message from the spinner.
		text.setPadding(30, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		setContentView(layout);
	}
}
