/*
 * The setters collect share fields into a map, and show lists, in a dialog, every ShareSDK
 * platform whose name is not in hiddenPlatforms. Picking one copies the map into ShareParams, lets
 * the customize callback adjust them and shares with this object as the listener. Completion,
 * error, platform cancel and dismissing the dialog all end in answer. answer replies to the
 * callback held in SysApp only while its mark is 2, then clears the mark and the callback.
 */
package com.brinetec.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.com.alnevex.cc.application.SysApp;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键分享：收集分享内容，列出已注册的平台（除去隐藏的）供用户选择，再通过ShareSDK分享。
 * A pending shareAll (SysApp mark 2) is answered with the outcome through its callback.
 */
public class OnekeyShare implements PlatformActionListener {
	/**
	 * Keys are handed to ShareParams.set unchanged in share, so they must be the names ShareParams
	 * expects.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final List<String> hiddenPlatforms = new ArrayList<String>();
	private ShareContentCustomizeCallback customizeCallback;

	/** 分享不经授权登录，无需关闭 */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		final List<Platform> platforms = new ArrayList<Platform>();
		for (Platform platform : ShareSDK.getPlatformList()) {
			// Hidden entries must match a platform's name exactly to leave it out.
			if (!hiddenPlatforms.contains(platform.getName())) {
				platforms.add(platform);
			}
		}
		// Dialog items and the platforms list share indexes, so the clicked index picks the
		// matching platform.
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).getName();
		}
		new AlertDialog.Builder(context).setTitle("分享到").setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				share(platforms.get(which));
			}
		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Backing out of the list is reported as a failed share with the cancel message.
				answer(false, "取消分享");
			}
		}).show();
	}

	private void share(Platform platform) {
		Platform.ShareParams shareParams = new Platform.ShareParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			shareParams.set(entry.getKey(), entry.getValue());
		}
		// Runs after the common fields are copied, so the callback can overwrite them for this one
		// platform.
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, shareParams);
		}
		platform.setPlatformActionListener(this);
		platform.share(shareParams);
	}

	/** 回复等待中的shareAll（mark 2） */
	private void answer(boolean success, String message) {
		SysApp app = SysApp.getInstance();
		if (app.getMark() == 2 && app.getCallbackContext() != null) {
			if (success) {
				app.getCallbackContext().success(message);
			} else {
				app.getCallbackContext().error(message);
			}
			// Clearing both makes the reply one-shot: a later outcome finds mark no longer 2 and
			// sends nothing.
			app.setMark(0);
			app.setCallbackContext(null);
		}
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		answer(true, platform.getName());
	}

	@Override
	public void onError(Platform platform, int action, Throwable error) {
		// String.valueOf turns a null message into the text "null" instead of throwing.
		answer(false, String.valueOf(error.getMessage()));
	}

	@Override
	public void onCancel(Platform platform, int action) {
		answer(false, "取消分享");
	}
}
