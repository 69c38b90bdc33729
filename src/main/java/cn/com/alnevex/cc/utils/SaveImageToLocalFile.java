/*
 * Writes a bitmap as PNG into a directory, creating the directory if needed and overwriting any
 * file of the same name. Write failures are only printed and are not reported to the caller.
 */
package cn.com.alnevex.cc.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImageToLocalFile {
	/**
	 * 将图片以PNG格式保存到指定目录
	 */
	public static void saveBitmap(String dir, String fileName, Bitmap bitmap) {
		File folder = new File(dir);
		folder.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(folder, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
