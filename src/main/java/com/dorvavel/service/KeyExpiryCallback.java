/*
 * Runs when the key countdown ends and sets the isOverdue preference to false, reaching the
 * Context through the KeyRequestCallback that created it.
 */
package com.dorvavel.service;

import com.dorvavel.Utils.CountDownTimerUtils.FinishDelegate;
import com.dorvavel.Utils.SettingUtils;

final class KeyExpiryCallback implements FinishDelegate {
    private KeyRequestCallback keyCallback;
    KeyExpiryCallback(KeyRequestCallback callback) {
        keyCallback = callback;
    }

    @Override
    public final void onFinish() {
        SettingUtils.setParam(keyCallback.bleManager.context, "isOverdue",false,"Boolean");
    }
}
