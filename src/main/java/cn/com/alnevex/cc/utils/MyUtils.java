/*
 * Media and file helpers: extracting a video thumbnail, decoding a Base64 image, listing files by
 * extension and naming the current network type.
 */
package cn.com.alnevex.cc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.com.alnevex.cc.view.dtr.zxing.utils.NetWorkUtils;

import org.json.JSONArray;

import java.io.File;
import java.util.Arrays;

public class MyUtils {
	/**
	 * 取视频第一帧作为缩略图，取不到时返回null
	 */
	public static Bitmap createVideoThumbnail(String filePath) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			return retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			// A bad path or an unreadable file makes setDataSource throw, and that becomes a null
			// result; release still runs in finally.
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Base64图片（可带 data:image/...;base64, 前缀）转为Bitmap
	 */
	public static Bitmap stringtoBitmap(String string) {
		// Everything after the first comma is decoded. Without a comma, indexOf gives -1, so the
		// whole string is decoded. decodeByteArray returns null for bytes that are not an image.
		byte[] bytes = Base64.decode(string.substring(string.indexOf(',') + 1), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 目录中以该扩展名结尾的文件名（按名称排序），目录不存在时为空
	 */
	public static JSONArray getOrDeletepdf(String dirPath, String extension) {
		JSONArray names = new JSONArray();
		String[] files = new File(dirPath).list();
		if (files != null) {
			Arrays.sort(files);
			for (String name : files) {
				// Only the file name is lower-cased, so extension must be given in lower case: pdf
				// matches REPORT.PDF, but PDF matches nothing.
				if (name.toLowerCase().endsWith("." + extension)) {
					names.put(name);
				}
			}
		}
		return names;
	}

	/**
	 * 当前网络类型："无网络"、"WIFI"，或其他网络的类型名（如 MOBILE）
	 */
	public static String getNetTypeName(Context context) {
		if (!NetWorkUtils.isNetworkAvailable(context)) {
			return "无网络";
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : info.getTypeName();
	}
}
