/*
 * An AlertDialog built through its Builder: the setters only store the title, message and button
 * texts with their listeners, and create applies them to a new dialog.
 */
package cn.com.alnevex.cc.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框
 */
public class ConfirmDialog extends AlertDialog {
	/**
	 * Protected, so code outside the package and its subclasses gets instances through Builder.
	 */
	protected ConfirmDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private final Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a fresh dialog from the current values and does not show it, so the
		 * caller must call show. Values never set are passed as null.
		 */
		public ConfirmDialog create() {
			ConfirmDialog dialog = new ConfirmDialog(context);
			dialog.setTitle(title);
			dialog.setMessage(message);
			dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
			dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
			return dialog;
		}
	}
}
