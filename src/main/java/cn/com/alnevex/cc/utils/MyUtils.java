package cn.com.alnevex.cc.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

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
			return null;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
	}
}
