/*
 * Success gets the xUtils response; failure gets the exception and the result text.
 */
package com.dorvavel.Interface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 网络请求结果回调
 */
public interface HttpRequestResult {
	void onSuccess(ResponseInfo<String> responseInfo);

	void onFailed(HttpException exception, String result);
}
