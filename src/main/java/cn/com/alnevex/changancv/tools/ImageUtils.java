/*
 * Reads image files at reduced resolution and writes bitmaps out as JPEG files.
 */
package cn.com.alnevex.changancv.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

	/**
	 * 按所需宽高缩小采样读取图片（采样率取2的幂），读不出时返回null
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight, Context context) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight, without allocating any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the factor while the next halving still covers both requested sides; for
		// 4000x3000 asked at 800x600, factors 2 and 4 pass, 8 would give 500 px wide, so 4 is
		// used.
		while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
				&& options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以JPEG格式按质量保存到 dir/fileName
	 */
	public static void compressBitmapToFile(String dir, Context context, String fileName, Bitmap bitmap, int quality)
			throws IOException {
		// Creates any missing folders along the path; a folder that already exists is left as it
		// is.
		new File(dir).mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}
}
