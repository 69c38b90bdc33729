/*
 * Logs each upload outcome together with the current time: the file name on success, the error
 * message on failure. Only success deletes the local file, so after a failed upload it stays in
 * place.
 */
package com.dorvavel.Utils;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Date;

/**
 * 日志压缩包上传结果：成功后删除本地压缩包
 */
final class FileUploadCallback extends RequestCallBack<String> {
	private final File file;

	FileUploadCallback(Context context, File file) {
		this.file = file;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		FileUtil.setLogStr("zipUpload:上传成功:" + file.getName() + ":" + new Date());
		file.delete();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		FileUtil.setLogStr("zipUpload:上传失败:" + msg + ":" + new Date());
	}
}
