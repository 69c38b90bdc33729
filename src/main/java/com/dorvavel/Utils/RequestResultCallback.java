/*
 * Adapts xUtils request callbacks to HttpRequestResult by passing each outcome straight through,
 * with response, exception and message unchanged, to the result given at construction.
 */
package com.dorvavel.Utils;

import com.dorvavel.Interface.HttpRequestResult;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 将网络请求结果转交给HttpRequestResult
 */
final class RequestResultCallback extends RequestCallBack<String> {
	private final HttpRequestResult result;

	RequestResultCallback(HttpRequestResult result) {
		this.result = result;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		result.onSuccess(responseInfo);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		result.onFailed(error, msg);
	}
}
