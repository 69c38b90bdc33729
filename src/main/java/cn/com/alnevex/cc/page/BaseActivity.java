/*
 * Base for fragment activities, providing a shared title bar, a loading dialog and a confirm
 * dialog. onCreate stores the saved state, asks for a window with no title, injects annotated
 * views through xUtils, then calls initViews and finally the subclass's initDatas. Subclass data
 * setup therefore runs after the views are bound. Title-bar views are looked up by id and may be
 * missing from a layout, so the visibility setters return quietly on null and the getters can
 * return null. Clicks given to optiClickListener are forwarded to the subclass's onOptiClick.
 */
package cn.com.alnevex.cc.page;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.view.ConfirmDialog;
import cn.com.alnevex.cc.view.LoadingDialog;
import cn.com.alnevex.cc.view.listener.OnOptiClickListener;

import org.xutils.x;

public abstract class BaseActivity extends FragmentActivity {
	public Context context;
	public Bundle savedInstanceState;
	private View leftView;
	private View rightView;
	private TextView rightTv;
	private TextView middleTv;
	private ImageView leftIv;
	private RelativeLayout titleRlyt;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
		// requestWindowFeature must run before any content is added. It therefore precedes the
		// xUtils injection, which can set the content view from an annotation.
		initWindowAttr();
		// context is still null inside initWindowAttr, so an override of that method must not rely
		// on it.
		context = this;
		x.view().inject(this);
		initViews();
		initDatas();
	}

	protected Animation mShowAnim;
	protected Animation mHideAnim;

	public void initWindowAttr() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void initViews() {
		titleRlyt=(RelativeLayout) findViewById(R.id.title);
		leftView = findViewById(R.id.rlyt_left);
		// The left view is optional. When the layout has it, tapping it closes the activity.
		if (null != leftView) {
			leftView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		rightView = findViewById(R.id.llyt_right);
		leftIv = (ImageView) findViewById(R.id.iv_left);
		middleTv = (TextView) findViewById(R.id.tv_middle);
		rightTv = (TextView) findViewById(R.id.tv_right);

		// The show and hide animations are loaded for subclasses; nothing in this class plays
		// them.
		mShowAnim = AnimationUtils.loadAnimation(this,
				R.anim.dealer_dialog_enter);
		mHideAnim = AnimationUtils.loadAnimation(this,
				R.anim.dealer_dialog_exit);
	}

	public void setLeftViewVisible(boolean isVisible) {
		if (null == leftView) {
			return;
		}
		if (isVisible) {
			leftView.setVisibility(View.VISIBLE);
		} else {
			leftView.setVisibility(View.GONE);
		}
	}

	public View getLeftView() {
		return leftView;
	}

	public void setMiddleViewVisible(boolean isVisible) {
		if (null == middleTv) {
			return;
		}
		if (isVisible) {
			middleTv.setVisibility(View.VISIBLE);
		} else {
			middleTv.setVisibility(View.GONE);
		}
	}

	public View getMiddleView() {
		return middleTv;
	}

	public void setRightViewVisible(boolean isVisible) {
		if (null == rightView) {
			return;
		}
		if (isVisible) {
			rightView.setVisibility(View.VISIBLE);
		} else {
			rightView.setVisibility(View.GONE);
		}
	}

	public View getRightView() {
		return rightView;
	}

	public abstract void onOptiClick(View view);

	/**
	 * Subclasses attach this listener to views so that their clicks reach the abstract
	 * onOptiClick.
	 */
	public OnOptiClickListener optiClickListener = new OnOptiClickListener() {
		@Override
		public void onOptiClick(View v) {
			BaseActivity.this.onOptiClick(v);
		}
	};

	public ImageView getLeftIv() {
		return leftIv;
	}

	public TextView getRightTv() {
		return rightTv;
	}

	public TextView getMiddleTv() {
		return middleTv;
	}

	//取出titleRlyt
	public RelativeLayout getTitleRlyt(){
		return titleRlyt;
	}
	public void showLoadingDialog() {
		showLoadingDialog("加载中...");
	}

	/**
	 * Null or empty text shows nothing. Each call builds a new dialog that cannot be cancelled and
	 * replaces the field, so closeLoadingDialog can only reach the most recent one.
	 */
	public void showLoadingDialog(String info) {
		if (TextUtils.isEmpty(info)) {
			return;
		}
		loadingDialog = new LoadingDialog(context, info);
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}

	public void closeLoadingDialog() {
		// Does nothing when no dialog exists or it is already hidden. The field is cleared only
		// after a dismiss.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * callback must not be null. Each button runs its callback first and then dismisses the
	 * dialog.
	 */
	public void showConfirmDialog(String info, final ConfirmCallback callback) {
		ConfirmDialog.Builder builder = new ConfirmDialog.Builder(this);
		builder.setTitle("提示").setMessage(info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onConfirm();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancle();
						dialog.dismiss();
					}
				});
		ConfirmDialog confirmDialog = builder.create();
		confirmDialog.show();
	}

	public interface ConfirmCallback {
		void onConfirm();

		void onCancle();
	}

	public abstract void initDatas();
}
