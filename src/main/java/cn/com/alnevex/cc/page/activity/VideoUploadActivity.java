/*
 * Lets the user preview a recorded video, enter a description and publish it in three steps: it
 * fetches temporary upload credentials from the app server, uploads the video and a thumbnail
 * cover through the Alibaba Cloud VOD short-video client, then sends the returned video id and
 * cover URL back to the app server. Network callbacks run off the UI thread and pass results to
 * the screen through the handler's message codes, so the order is token request, then cloud
 * upload, then server registration. accessKeyId also serves as the marker for whether an upload is
 * already running. The preview player and the upload client follow the activity lifecycle.
 */
package cn.com.alnevex.cc.page.activity;

import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.application.UrlConst;
import cn.com.alnevex.cc.entity.VideoSecurityBean;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.HttpUtils;
import cn.com.alnevex.cc.utils.MyUtils;
import cn.com.alnevex.cc.utils.SaveImageToLocalFile;
import cn.com.alnevex.cc.utils.StringUtils;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.utils.ToastUtils;

import com.alibaba.sdk.android.vod.upload.VODSVideoUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClient;
import com.alibaba.sdk.android.vod.upload.VODSVideoUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.SvideoInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_upload)
public class VideoUploadActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "video_upload";
	@ViewInject(R.id.descriptionEt)
	private EditText descripEt;
	@ViewInject(R.id.upload_tv)
	private TextView textView;
	@ViewInject(R.id.cancelTv)
	private TextView cancelTv;
	@ViewInject(R.id.video_surfaceView)
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	@ViewInject(R.id.progress_text)
	private TextView progressText;
	/**
	 * Last upload percentage, from 0 to 100. It is written by the upload progress callback and
	 * read when message 0 is handled.
	 */
	private long progress;
	
	/**
	 * Latest parsed token response. The handler reads it on message 3, so it is assigned before
	 * that message is sent.
	 */
	private VideoSecurityBean videoSecurityBean;
	 VODSVideoUploadClient vodsVideoUploadClient;

	private String videoPath = "";
	/**
	 * Stays empty when no thumbnail bitmap could be made, and the upload then starts with an empty
	 * cover path.
	 */
	private String imagePath = "";
	/**
	 * The four credential fields below are overwritten together each time a token response is
	 * handled.
	 */
	private String accessKeyId="";
	private String accessKeySecret="";
	private String securityToken="";
	private String expriedTime="";
	private String requestID="";
	/**
	 * Filled by a successful cloud upload and sent to the app server as video_id and video_cover.
	 */
	private String videoId="";
	private String imageUrl="";
	/**
	 * Stays empty when SysApp has no open id, and is then sent as an empty openid.
	 */
	private String openId="";
	
	private MediaPlayer mediaPlayer = null;

	@Override
	public void initDatas() {
		// Created and initialised here because the lifecycle methods below call pause, resume and
		// release on it.
		vodsVideoUploadClient = new VODSVideoUploadClientImpl(getApplicationContext());
		vodsVideoUploadClient.init();
		if(getIntent()!=null){
			videoPath = getIntent().getStringExtra("videoPath");
			Log.e("videoPath",videoPath);
		}
		if(SysApp.getInstance().getOpenId()!=null){
			openId = SysApp.getInstance().getOpenId();
		}
		// Builds the cover thumbnail from the video and saves it as oushang.png in the folder from
		// newGetCacheDir. imagePath is set only when a bitmap was produced, so a video with no
		// thumbnail keeps an empty path.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(!StringUtils.isEmpty(videoPath)){
					Bitmap bitmap = MyUtils.createVideoThumbnail(videoPath);
					if(bitmap!=null){
						SaveImageToLocalFile.saveBitmap(
								newGetCacheDir(), "oushang.png",
								bitmap);
						imagePath = newGetCacheDir()
								+ "/oushang.png";
					}
				}

			}
		});
		textView.setOnClickListener(optiClickListener);
		cancelTv.setOnClickListener(optiClickListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);

	}

	@Override
	public void onOptiClick(View v) {
		switch(v.getId()){
		case R.id.upload_tv:
			// A blank or whitespace-only description shows a toast and starts nothing. Otherwise
			// the token request begins and the progress text appears at once.
			if(!StringUtils.isEmpty(descripEt.getText().toString().trim())){
				getSecurityToken();
				progressText.setVisibility(View.VISIBLE);
			}else{
				ToastUtils.showToast(VideoUploadActivity.this, "视频描述不能为空或空字符");
			}
			break;
		case R.id.cancelTv:
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			finish();
			break;
		}
	}
	/**
	 * 拿阿里验证信息
	 */
	private void getSecurityToken(){
		// Posts an empty body to the token endpoint. The callback runs off the UI thread, so every
		// UI change goes through runOnUiThread or the handler.
		HttpUtils.doPost(UrlConst.VIDOE_DOMAIN + "api.ashx?m=getsecuritytoken", "", new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtil.show(VideoUploadActivity.this, e.getMessage());

					}
				});
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (response != null) {
					if (response.isSuccessful()) {
						String responseJson = response.body().string().toString();
						Gson gson = new Gson();
						videoSecurityBean = gson.fromJson(responseJson,
								VideoSecurityBean.class);
						// Only errcode 1 moves on to message 3. Any other code sends nothing and
						// leaves the progress text showing.
						if (videoSecurityBean.getErrcode() == 1) {
							Message msg = new Message();
							msg.what = 3;
							handler.sendMessage(msg);
						}
					} else {
						// An unsuccessful HTTP status shows the failure text for 2000 ms and then
						// hides it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressText.setText("上传失败");
								progressText.postDelayed(new Runnable() {
									@Override
									public void run() {
										progressText.setVisibility(View.GONE);
									}
								},2000);
							}
						});
					}
				}
			}
		});
	}
	/**
	 * 上传至阿里服务器
	 */
	private void videoUploadAlibabaServer() {
		// Each upload request is retried at most twice, with 15000 ms connection and socket
		// timeouts.
		VodHttpClientConfig vodHttpClientConfig = new VodHttpClientConfig.Builder()
				.setMaxRetryCount(2)
				.setConnectionTimeout(15*1000) // 单位毫秒
				.setSocketTimeout(15*1000) // 单位毫秒
				.build();
		SvideoInfo svideoInfo = new SvideoInfo();
		// The cloud title is the video's file name, so /sdcard/a/clip.mp4 gives clip.mp4. The
		// typed description is not sent here; it goes to the app server later.
		svideoInfo.setTitle(new File(videoPath).getName());
		svideoInfo.setDesc("");
		svideoInfo.setCateId(1);
		VodSessionCreateInfo vodSessionCreateInfo = new VodSessionCreateInfo.Builder()
				.setImagePath(imagePath) // 图片本地绝对路径
				.setVideoPath(videoPath) // 视频本地绝对路径
				.setAccessKeyId(accessKeyId)
				.setAccessKeySecret(accessKeySecret)
				.setSecurityToken(securityToken)
				.setRequestID(requestID)
				.setExpriedTime(expriedTime) // securityToken过期时间
				.setIsTranscode(true)
				.setSvideoInfo(svideoInfo)
				.setVodHttpClientConfig(vodHttpClientConfig)
				.build();
		try {
			// The callback methods below reach the UI only through the handler or runOnUiThread.
			vodsVideoUploadClient.uploadWithVideoAndImg(vodSessionCreateInfo, new VODSVideoUploadCallback() {
				@Override
				public void onUploadSucceed(String videoid, String imageUrlStr) {
					videoId = videoid;
					imageUrl = imageUrlStr;
					// Success leads straight into registering the video on the app server. The
					// screen closes only after that step reports errcode 1.
					videoUploadLocalServer();
					Log.e(TAG,"onUploadSucceedvideoId:"+videoid+"imageUrl"+imageUrlStr);
				}

				@Override
				public void onUploadFailed(final String code, final String message) {
					Log.e(TAG,"onUploadFailedcode"+code+"message"+message);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The next tap on upload starts a new upload.
							accessKeyId = "";
							progressText.setText(message);
							progressText.postDelayed(new Runnable() {
								@Override
								public void run() {
									progressText.setVisibility(View.GONE);
								}
							},2000);
						}
					});
				}

				@Override
				public void onUploadProgress(long uploadedSize, long totalSize) {
					Log.e(TAG,"onUploadProgress"+uploadedSize*100/totalSize);
					// Integer arithmetic truncates the percentage. For example, 512 of 2048 bytes
					// gives 512*100/2048 = 25, and 1000 of 3000 bytes gives 33.
					progress = uploadedSize*100/totalSize;
					handler.sendEmptyMessage(0);
				}

				@Override
				public void onSTSTokenExpried() {
					Log.e(TAG,"onSTSTokenExpried");
					getSecurityToken();
				}

				@Override
				public void onUploadRetry(String code, String message) {
					Log.e(TAG,"onUploadRetrycode"+code+"message"+message);
				}

				@Override
				public void onUploadRetryResume() {
					Log.e(TAG,"onUploadRetryResume");
				}
			});
		}catch (Exception e1){
			// An exception thrown while starting the upload is only logged, and the progress text
			// stays visible.
			Log.e(TAG,e1.getMessage());

		}

	}
	/**
	 * 上传至公司服务器
	 */
	private void videoUploadLocalServer(){
		Map<String,String> map = new HashMap<>();
		// The title sent to the app server is a fixed string, and the trimmed description goes in
		// summary.
		map.put("title","dfdf");
		map.put("summary",StringUtils.parseEmpty(descripEt.getText().toString().trim()));
		map.put("openid",openId);
		map.put("video_id",videoId);
		map.put("video_cover",imageUrl);
		HttpUtils.doPost(UrlConst.VIDOE_DOMAIN + "api.ashx?m=setvideo", map, new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure is handled like a rejection: message 4 clears accessKeyId and
				// shows the failure text.
				handler.sendEmptyMessage(4);
			}
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String json = response.body().string().toString();
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(json);
					// optString turns a numeric errcode into text, so both 1 and "1" in the JSON
					// match the check below.
					String errcode = jsonObject.optString("errcode");
					if(errcode.equals("1")){
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

					}else{
						Message msg = new Message();
						msg.what = 4;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Unparseable JSON is only printed, so neither message 2 nor message 4 is
					// sent.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Message codes: 0 shows upload progress, 2 means the app server accepted the video, 3 means a
	 * security token arrived, and 4 means the app server rejected it or could not be reached, after
	 * which the next tap on upload starts a new upload. Callbacks send these from
	 * background threads, and this handler applies them on the thread that created it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				// An empty accessKeyId means no upload is running (none yet, or the last one
				// failed), so the upload begins with the credentials stored. A later token fetch,
				// started from onSTSTokenExpried, hands the new ones to refreshSTSToken instead,
				// so the running upload is not started a second time.
				boolean first = accessKeyId.isEmpty();
				// All four values are stored before the branch, so a new upload and a refresh both
				// use the latest credentials.
				accessKeyId = videoSecurityBean.getReturndata().getAccess_keyid();
				accessKeySecret = videoSecurityBean.getReturndata().getAccess_keysecret();
				securityToken = videoSecurityBean.getReturndata().getSecurity_token();
				expriedTime = videoSecurityBean.getReturndata().getExpiration();
				if(first){
					videoUploadAlibabaServer();
				}else{
					vodsVideoUploadClient.refreshSTSToken(accessKeyId,accessKeySecret,securityToken,expriedTime);
				}
			}else if(msg.what==0){
				progressText.setText("正在上传"+progress+"%");
			}else if(msg.what==2){
				progressText.setText("上传完成");
				// The completion text stays for 2000 ms. After that the view is hidden and the
				// activity is finished.
				progressText.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressText.setVisibility(View.GONE);
						finish();
					}
				},2000);
			}else if(msg.what==4){
				accessKeyId = "";
				progressText.setText("上传失败");
				progressText.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressText.setVisibility(View.GONE);
					}
				},2000);
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The upload is paused when the activity leaves the foreground and resumed when it
		// returns.
		vodsVideoUploadClient.resume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		vodsVideoUploadClient.pause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		vodsVideoUploadClient.release(); // 释放上传客户端
		if(mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		mediaPlayer.release();
	}
	/**
	 * Uses the app's alnevex folder under external storage when that storage is mounted, and the
	 * alnevex folder in the internal cache otherwise. The folder is created if it is missing. The
	 * returned path has no trailing slash, which is why callers append "/oushang.png".
	 */
	private   String newGetCacheDir() {
		File file;
		String status = android.os.Environment.getExternalStorageState();
		if (status.equals(android.os.Environment.MEDIA_MOUNTED))
			file = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + getPackageName() + "/alnevex");
		else {
			file = new File(this.getCacheDir(), "/alnevex");
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath().toString();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 根据指定的路径播放视频；重建的 surface 换下之前的播放器
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// With no video path the player is created but given no source, so nothing plays.
			if(!StringUtils.isEmpty(videoPath)) {
				mediaPlayer.setDataSource(videoPath);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setDisplay(surfaceHolder);
				mediaPlayer.setOnPreparedListener(mediaPlayerOnPreparedListener);
				// prepare() blocks until the file is ready, and then playback starts at once. The
				// listener set above resizes the view.
				mediaPlayer.prepare(); // 预加载
				mediaPlayer.start(); // 播放
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	/**
	 * Runs when the player is prepared and resizes the surface inside the layout with id fl to
	 * match the video's proportions.
	 */
	MediaPlayer.OnPreparedListener mediaPlayerOnPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			int vWidth = mediaPlayer.getVideoWidth();
			int vHeight = mediaPlayer.getVideoHeight();
			RelativeLayout rFrameLayout = (RelativeLayout) findViewById(R.id.fl);
			int lw = rFrameLayout.getWidth();
			int lh = rFrameLayout.getHeight();
			//计算宽高比
			float wRatio = (float)vWidth/lw;
			float hRatio = (float)vHeight/lh;
			// Scales the width to the layout's full height while keeping the aspect ratio. A
			// 1280x720 video in a 1080x1920 layout gets 1280/720*1920 = 3413 px by 1920 px,
			// centred by the rule below.
			int realW = (int)((float)vWidth / (float)vHeight * lh);
			// The ratio is the larger of the two shrink factors. In the same example max(1.185,
			// 0.375) = 1.185, which gives about 1080x608, the largest size that fits inside the
			// layout.
			float ratio = Math.max(wRatio, hRatio);
			int scaledWidth = (int)Math.ceil(vWidth/ratio);
			int scaledHeight = (int)Math.ceil(vHeight/ratio);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(realW,lh);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);
		}
	};

}
