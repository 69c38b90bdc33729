package com.dorvavel.service;

import com.dorvavel.Utils.CountDownTimerUtils.FinishDelegate;
import com.dorvavel.Utils.SettingUtils;

/**
 * Countdown finish hook. It clears the isOverdue flag that KeyRefreshCallback set to true when
 * the key was stored.
 */
final class OverdueResetCallback implements FinishDelegate {
	private KeyRefreshCallback keyRefreshCallback;
	
	OverdueResetCallback(KeyRefreshCallback keyRefreshCallback) {
		this.keyRefreshCallback = keyRefreshCallback;
	}
	
	@Override
	public void onFinish() {
		
		SettingUtils.setParam(keyRefreshCallback.bleManager.context, "isOverdue", false, "Boolean");		
	}

    }
