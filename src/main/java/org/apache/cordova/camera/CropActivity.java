/*
 * Activity that loads the image named by the "image_path" extra, shrinks it to a byte budget and
 * shows it in a CropImageView. The save button writes the selected region as a JPEG into the
 * external cache directory and returns that file's path in the "path" result extra. The "type"
 * extra picks how the image is loaded. Type 0 decodes it within 1000x800, scales it up to fill the
 * screen with getBitmap, caps it near 300 KB and forces quality 100. Type 1 decodes it at screen
 * size, caps it near 500 KB and uses the "quality" extra, which defaults to 50. Both bitmaps are
 * kept in fields so that onDestroy can recycle them.
 */
package org.apache.cordova.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.changancv.tools.ImageUtils;
import cn.com.alnevex.cc.utils.ToastUtil;

import com.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends Activity {
	/**
	 * Only 0 and 1 are handled; any other value leaves srcBitmap null, so the first dereference
	 * below throws into the catch, which finishes the activity.
	 */
	private int type = 0;

	private CropImageView cropIv;
	// 保存按钮
	private Button cropBtn;
	// 描述
	private TextView titleTv;
	// 返回键
	private RelativeLayout backLlyt;

	Bitmap croppedBitmap;
	Bitmap srcBitmap;

	private String savePath;
	// 压缩质量
	private int quality;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide the title bar
		setContentView(R.layout.crop_activity);
		savePath = getExternalCacheDir().getPath();

		type = getIntent().getIntExtra("type", 0);
		// Used as the JPEG quality on save; type 0 overrides it with 100.
		quality = getIntent().getIntExtra("quality", 50);

		cropIv = (CropImageView) findViewById(R.id.CropImageView);
		final String srcPicPath = getIntent().getStringExtra("image_path");
		int scrWidth = 0;
		int scrHeight = 0;
		final WindowManager windowManager = getWindowManager();
		scrWidth = windowManager.getDefaultDisplay().getWidth();
		scrHeight = windowManager.getDefaultDisplay().getHeight();
		try {
			if (type == 0) {
				quality = 100;
				srcBitmap = getBitmap(ImageUtils
						.decodeSampledBitmapFromResource(srcPicPath, 1000, 800,
								CropActivity.this));
				// If decoding fails, getBitmap returns null and compressToSize throws, which lands
				// in the catch below.
				srcBitmap = compressToSize(300, srcBitmap);
			} else if (type == 1) {
				srcBitmap = ImageUtils
						.decodeSampledBitmapFromResource(srcPicPath, scrWidth,
								scrHeight, CropActivity.this);
				srcBitmap = compressToSize(500, srcBitmap);
			}
			int height = srcBitmap.getHeight();
			int width = srcBitmap.getWidth();
			// The crop view is sized to the bitmap's pixel dimensions and centred, so one image
			// pixel maps to one view pixel.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			cropIv.setLayoutParams(layoutParams);
			cropIv.setImageBitmap(srcBitmap);
		} catch (Exception e) {
			ToastUtil.show(CropActivity.this, "打开失败");
			CropActivity.this.finish();
			return;
		}
		// With the fixed ratio off, the crop window can take any shape; the 50:50 ratio is only
		// stored.
		cropIv.setFixedAspectRatio(false);
		cropIv.setAspectRatio(50, 50);
		cropIv.setGuidelines(1);
		// 标题
		titleTv = (TextView) findViewById(R.id.tv_middle);
		titleTv.setText("截取");
		// 返回键
		backLlyt = (RelativeLayout) findViewById(R.id.rlyt_left);
		backLlyt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭活动
				CropActivity.this.finish();

			}

		});
		// 保存按钮
		cropBtn = (Button) findViewById(R.id.Button_crop);

		cropBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// An OutOfMemoryError here finishes the activity instead of saving.
					croppedBitmap = cropIv.getCroppedImage();
				} catch (OutOfMemoryError e) {
					CropActivity.this.finish();
				}

				try {
					// The name is null when external storage is not mounted.
					String saveFileName = getSaveFileName();

					ImageUtils.compressBitmapToFile(savePath,
							CropActivity.this, saveFileName, croppedBitmap,
							quality);
					Intent intent = new Intent();
					intent.putExtra("path", savePath + "/" + saveFileName);
					CropActivity.this.setResult(RESULT_OK, intent);
					CropActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show(CropActivity.this, "保存失败");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (croppedBitmap != null) {
				croppedBitmap.recycle();
			}
			// References are dropped after recycling so no code can draw a recycled bitmap.
			croppedBitmap = null;

			if (srcBitmap != null) {
				srcBitmap.recycle();
			}
			srcBitmap = null;
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	private String getSaveFileName() {
		String fileName = null;
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {

			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}

			// The timestamp has one-second resolution, so two saves within the same second produce
			// the same name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			String timeStamp = sdf.format(new Date());

			fileName = "crop_" + timeStamp + ".jpg";
		}
		return fileName;

	}

	/**
	 * 图片太小则等比例放大到显示屏大小
	 */
	public Bitmap getBitmap(Bitmap mSrcBitmap) {
		// A null result from decoding is reported to the user and closes the activity.
		if (mSrcBitmap == null) {
			ToastUtil.show(this, "不支持的图片类型");
			this.finish();
			return null;
		}
		WindowManager manager = (WindowManager) this.getBaseContext()
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = manager.getDefaultDisplay().getWidth();
		int screenHeight = manager.getDefaultDisplay().getHeight();

		float scaleWidth = 1F;
		float scaleHeight = 1F;
		// The height check runs second and overrides the width scale. Example: a 500x400 bitmap on
		// a 1080x1920 screen first gets 2.16, then 4.8, giving 2400x1920.
		if (mSrcBitmap.getWidth() < screenWidth) {
			scaleWidth = (float) screenWidth / mSrcBitmap.getWidth();
			scaleHeight = scaleWidth;
		}
		if (mSrcBitmap.getHeight() < screenHeight) {
			scaleWidth = (float) screenHeight / mSrcBitmap.getHeight();
			scaleHeight = scaleWidth;
		}
		// create matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(mSrcBitmap, 0, 0, mSrcBitmap.getWidth(),
				mSrcBitmap.getHeight(), matrix, true);// 修改设置像素
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Any key press-down closes the activity, not only back; the event is still passed on to
		// super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
		}
		return super.dispatchKeyEvent(event);
	}

	private Bitmap compressToSize(int size, Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// The square root is used because the scale applies to both sides, so the pixel count
		// changes by its square. Example: a budget of 300 KB is 307200 bytes; a 1228800-byte first
		// encode gives sqrt(0.25) = 0.5, halving each side. An image already under budget gets a
		// scale above 1 and is enlarged.
		float scale = (float) Math.sqrt((float) (size * 1024)
				/ baos.toByteArray().length);
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(),
				image.getHeight(), matrix, true);
		baos.reset();

		bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// Each pass shrinks both sides to 90% and re-encodes at quality 85 until the JPEG fits the
		// budget.
		while (baos.toByteArray().length > size * 1024) {
			System.out.println(baos.toByteArray().length);
			matrix.setScale(0.9f, 0.9f);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		return bitmap;
	}
}
