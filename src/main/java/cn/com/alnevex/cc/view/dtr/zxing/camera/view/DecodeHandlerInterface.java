/*
 * Callback contract for a barcode-scanning screen: decoding code gets its viewfinder view and
 * Handler from it, hands back a decoded Result with its Bitmap, asks for viewfinder redraws, and
 * returns a status with an Intent.
 */
package cn.com.alnevex.cc.view.dtr.zxing.camera.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;

public interface DecodeHandlerInterface {
	public ViewfinderView getViewfinderView();
	public void handleDecode(Result rawResult, Bitmap barcode);
	public Handler getHandler();
	public void drawViewfinder();
	/**
	 * 返回scan结果
	 * @param state 返回结果状态码
	 */
	public void resturnScanResult(int state, Intent data);
	/** 
	 * 加载产品查询的URL地址
	 * 
	 * @param str 二维码内容字符串
	 * */
	public void launchProductQuary(String str);
	/** 返回结果状态码 */
	public static final int RESULT_STATE_OK = 0;
}
