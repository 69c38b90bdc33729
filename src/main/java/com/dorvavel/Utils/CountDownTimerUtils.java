/*
 * One shared instance is configured through chained setters and then started. Each start cancels
 * any running timer and begins a new one, which calls the delegate once the set duration has
 * passed.
 */
package com.dorvavel.Utils;

import android.os.CountDownTimer;

/**
 * 倒计时：到期后回调FinishDelegate
 */
public class CountDownTimerUtils {
	private static CountDownTimerUtils mInstance;
	private long mMillisInFuture;
	private FinishDelegate mFinishDelegate;
	private CountDownTimer mCountDownTimer;

	public interface FinishDelegate {
		void onFinish();
	}

	public static synchronized CountDownTimerUtils getInstance() {
		if (mInstance == null) {
			mInstance = new CountDownTimerUtils();
		}
		return mInstance;
	}

	public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
		this.mMillisInFuture = millisInFuture;
		return this;
	}

	public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
		this.mFinishDelegate = finishDelegate;
		return this;
	}

	public void start() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		// The delegate is captured at start, so calling setFinishDelegate later does not affect a
		// timer that is already running.
		final FinishDelegate delegate = mFinishDelegate;
		// The tick interval equals the whole duration, so the timer simply waits and then
		// finishes.
		mCountDownTimer = new CountDownTimer(mMillisInFuture, mMillisInFuture) {
			@Override
			public void onTick(long millisUntilFinished) {
			}

			@Override
			public void onFinish() {
				if (delegate != null) {
					delegate.onFinish();
				}
			}
		}.start();
	}
}
