/*
 * A PIN entry dialog built in code. Builder stores the two button texts and listeners, and create
 * lays out a title, a numeric password field and a row of buttons. Both listeners receive the
 * dialog and the field's current text.
 */
package cn.com.alnevex.cc.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;

/**
 * PIN码输入对话框；取消关闭对话框，确定的回调自行关闭对话框
 */
public class InputPinDialog extends Dialog {
	public interface OnButtonClickListener {
		void onButtonClick(Dialog dialog, String input);
	}

	/**
	 * Private, so dialogs are made only by Builder.create.
	 */
	private InputPinDialog(Context context) {
		super(context, R.style.Translucent_NoTitle);
	}

	public static class Builder {
		private final Context context;
		private String positiveText, negativeText;
		private OnButtonClickListener positive, negative;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveButton(String text, OnButtonClickListener listener) {
			positiveText = text;
			positive = listener;
			return this;
		}

		public Builder setNegativeButton(String text, OnButtonClickListener listener) {
			negativeText = text;
			negative = listener;
			return this;
		}

		public InputPinDialog create() {
			final InputPinDialog dialog = new InputPinDialog(context);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(0xFFFFFFFF);
			layout.setPadding(40, 40, 40, 40);
			TextView title = new TextView(context);
			title.setText("请输入PIN码");
			title.setTextColor(0xFF333333);
			layout.addView(title);
			final EditText pin = new EditText(context);
			// Number keypad with masked digits.
			pin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			layout.addView(pin);
			LinearLayout buttons = new LinearLayout(context);
			layout.addView(buttons);
			// The negative button is added first, so it sits on the left. Only it has dismiss set
			// to true, so the positive listener must dismiss the dialog itself.
			addButton(buttons, negativeText, negative, dialog, pin, true);
			addButton(buttons, positiveText, positive, dialog, pin, false);
			dialog.setContentView(layout);
			return dialog;
		}

		private void addButton(LinearLayout parent, String text, final OnButtonClickListener listener,
				final Dialog dialog, final EditText pin, final boolean dismiss) {
			// A button with no text set is left out of the row.
			if (text == null) {
				return;
			}
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed before the listener runs.
					if (dismiss) {
						dialog.dismiss();
					}
					if (listener != null) {
						listener.onButtonClick(dialog, pin.getText().toString());
					}
				}
			});
			// Zero width with weight 1 makes the buttons share the row equally.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
