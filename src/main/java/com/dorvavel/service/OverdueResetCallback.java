package com.dorvavel.service;

import com.dorvavel.Utils.CountDownTimerUtils.FinishDelegate;
import com.dorvavel.Utils.SettingUtils;

/**
 * Countdown finish hook. It clears the isOverdue flag that KeyRequestCallback2 set to true when
 * the key was stored.
 */
final class OverdueResetCallback implements FinishDelegate {
	private KeyRequestCallback2 keyRequestCallback;
	
	OverdueResetCallback(KeyRequestCallback2 keyRequestCallback) {
		this.keyRequestCallback = keyRequestCallback;
	}
	
	@Override
	public void onFinish() {
		
		SettingUtils.setParam(keyRequestCallback.bleManager.context, "isOverdue", false, "Boolean");		
	}

    }
