/*
 * A LoadingDialog with a fixed message saying a search is in progress.
 */
package cn.com.alnevex.cc.view;

import android.content.Context;

/**
 * 检索中提示
 */
public class MyProgressDialog extends LoadingDialog {
	public MyProgressDialog(Context context) {
		super(context, "检索中...");
	}
}
