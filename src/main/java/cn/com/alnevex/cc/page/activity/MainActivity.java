/*
 * Runs a web-app shell with two web views: the main Cordova view that hosts the bundled pages, and
 * a second view layered above it for 3D content, which is loaded, shown, hidden and faded in on
 * request. onCreate wires up the script bridge, analytics, a Bluetooth adapter receiver and the
 * BleManager listeners, then calls startUp. startUp either shows a progress dialog while UnzipTask
 * unpacks the web assets, or shows the splash and opens the local index. Native events such as
 * adapter changes, car state, the back key, deep links and push messages become JavaScript calls
 * on the pages. The static context field holds the instance last created, so instance() and the
 * UI-thread helpers can reach it.
 */
package cn.com.alnevex.cc.page.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.net.UnzipTask;
import cn.com.alnevex.cc.utils.BleHandlerUtil;
import cn.com.alnevex.cc.utils.FileUtils;
import cn.com.alnevex.cc.utils.MySharedPreferences;
import cn.com.alnevex.cc.view.MXWalkView;

import com.alibaba.fastjson.JSON;
import com.dorvavel.Interface.CarStatusListener;
import com.dorvavel.Interface.ConnectStatusInterface;
import com.dorvavel.bean.CarStateNew;
import com.dorvavel.service.BleManager;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import cn.com.alnevex.cc.page.CordovaActivity;
import cn.com.alnevex.cc.impl.BolaNativeImpl;
import cn.com.alnevex.cc.view.SystemWebView;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Also acts as UnzipTask's listener: onStart and onProgress drive the progress bar, onSuccess
 * opens the index and onFailed shows an alert that finishes the activity.
 */
public class MainActivity extends CordovaActivity  implements UnzipTask.UnzipListener{
	
	
	/**
	 * Assigned this in onCreate; instance() casts it back, so a call made before onCreate gets
	 * null.
	 */
	static Activity context = null;

	/**
	 * Absolute path of app/whatsnew/index.html under the files directory, set in startUp and
	 * loaded by gotoFirstPage.
	 */
	private String indexPagePath;
	/**
	 * Cleared only on the path that needs no unpacking; startUnzipTask runs the task only while
	 * this is true.
	 */
	private boolean isNeedUnzip = true;
	private Dialog initDialog;
	private ProgressBar progressBar;
	/**
	 * Created once and executed only while PENDING, so repeated startUnzipTask calls do not run it
	 * twice.
	 */
	private UnzipTask unzipTask;
	/**
	 * Set in onCreate to a file: URL for app/icon.png under the files directory.
	 */
	public static String path;

	/**
	 * The 3D view, kept unfocused and disabled so keys and focus stay with the main view.
	 */
	private MXWalkView mOpenWebView;
	private SystemWebView mSystemWebView;

	/**
	 * Request code that onActivityResult matches to pick out the recording result.
	 */
	public static final int REQUEST_RECORD = 2001;

        public Dialog dialog;

	/**
	 * Holds 1 for portrait or 2 for landscape, as getScreenOrientation returns, so the splash
	 * listener can spot a real switch.
	 */
	protected int mCurrentOrientation;
	public static Typeface font;

	public boolean isLoadWebView = false;
	protected boolean isUize = false;

	/**
	 * Set true on connSucc and false on connFiled codes 1, 2 or 4; other failure codes leave it as
	 * it was.
	 */
	public static boolean BLE_STATUS_TAG =false;

	public static void initTypeface(AssetManager asset) {
		// font stays null until this is called with an AssetManager.
		font = Typeface.createFromAsset(asset, "fonts/msyh.ttf");
	}
	public static MainActivity instance() {
		return (MainActivity) context;
	}
	
    /**
     * 执行脚本
     * @param script
     */
    public void execScript(String script) {
    	// Runs the script in the main Cordova view by loading it as a javascript: URL.
    	this.appView.loadUrl("javascript:" + script);
    }

    /**
     * 请求打开首页
     */
    private void gotoFirstPage() {
		// Loads the local index first; for a VIEW intent with data, the URI is then given to the
		// page as window.dataFromFriend.
		this.loadUrl("file:" + indexPagePath);
		if(getIntent().getAction()=="android.intent.action.VIEW"){
			Log.e(TAG,	"NEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENT" );
			  String action = getIntent().getAction();
		        if ("android.intent.action.VIEW".equals(action)) {
		            Uri uri = getIntent().getData();

		            if (uri != null) {
		            	Log.e(TAG, "2~~~~~~~~~~~~~~~~~~~~~~~~~~~");
		               	Log.e(TAG, uri.toString());
		               	Log.e(TAG, "2~~~~~~~~~~~~~~~~~~~~~~~~~~~");

		            	// escapeJsString keeps the URI inside the single-quoted literal; for
		            	// example, it's becomes it\'s.
		            	String functionAndUri = "javascript:(function(){window.dataFromFriend='" + escapeJsString(uri.toString()) + "';})()";
		               	Log.e(TAG, functionAndUri);
		            	//将 URI 发送给前端页面
		               	appView.loadUrl(functionAndUri);
		            }
		        }
		}
    }

    /**
     * 展示全面广告
     */
	protected int splashscreen =0;
	/**
	 * Default delay in milliseconds, replaced by the SplashScreenDelay preference when that is
	 * set.
	 */
	protected int splashscreenTime =  3000;
	protected LinearLayout splashLayout;
	protected Dialog splashDialog;
	protected OrientationEventListener splashOrientationListener;
	private void showSplashScreen() {
		splashscreenTime = preferences.getInteger("SplashScreenDelay", splashscreenTime);
		final String splash = preferences.getString("SplashScreen", null);

		// The splash shows only when the delay is positive, a SplashScreen name is set and it
		// resolves to a drawable; getIdentifier returns 0 for an unknown name.
		if((splashscreenTime > 0) && (splash != null)) {
			this.splashscreen = getResources().getIdentifier(splash, "drawable", this.getApplication().getPackageName());

			if(this.splashscreen == 0)  return;

			this.showSplashScreen(splashscreenTime);
		}
	}

	/**
	 * Shows the splash screen over the full Activity
	 */
	@SuppressWarnings("deprecation")
	protected void showSplashScreen(final int time) {
		final Activity activity = this;
		// runOnUiThread runs this directly when already on the UI thread; otherwise it posts it,
		// because the dialog and views must be built there.
		Runnable runnable = new Runnable() {
			public void run() {
				splashLayout = getSplashLayout();

				// Create dialog with no title bar
				splashDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

				// check to see if fullscreen should be used
				if (getBooleanProperty("FullScreen", false)) {
					toggleFullscreen(splashDialog.getWindow());
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						splashDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
							@Override
							public void onSystemUiVisibilityChange(int visibility) {
								// When the status bar comes back (FULLSCREEN bit cleared),
								// immersive mode is applied again so the splash stays full screen.
								if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
									setSystemUiVisibilityMode(splashDialog.getWindow());
								}
							}
						});
					}
				}

				// Set Properties on Dialog
				splashDialog.setContentView(splashLayout);
				// Back cannot close the splash; only removeSplashScreen dismisses it, once the
				// delay has passed.
				splashDialog.setCancelable(false);
				splashDialog.show();

				// The current orientation is recorded first, so the listener rebuilds the layout
				// only on a portrait/landscape switch and not on every sensor tick.
				mCurrentOrientation = getScreenOrientation();
				// Rebuild the splash layout when the screen orientation changes
				splashOrientationListener = new OrientationEventListener(activity, SensorManager.SENSOR_DELAY_NORMAL) {

					@Override
					public void onOrientationChanged(int i) {
						//当前 屏幕朝向
						if (splashDialog != null && splashDialog.isShowing()) {
							int orientation = getScreenOrientation();
							if (orientation != mCurrentOrientation) {
								//从竖向变成横向或者从横向变成竖向
								splashLayout = getSplashLayout();
								splashDialog.setContentView(splashLayout);
								mCurrentOrientation = orientation;
							}
						}
					}
				};
				// Disabled and dropped again in removeSplashScreen.
				splashOrientationListener.enable();

				final Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						removeSplashScreen();
					}
				}, time);
			}
		};
		this.runOnUiThread(runnable);
	}

	/**
	 * Removes the Dialog that displays the splash screen
	 */
	public void removeSplashScreen() {
		// Teardown runs only while the dialog is showing, so a second call is harmless; the
		// animation hook below runs either way, and the page-side && guard skips it when
		// undefined.
		if (splashDialog != null && splashDialog.isShowing()) {
			splashDialog.dismiss();
			splashDialog = null;
			splashOrientationListener.disable();
			splashOrientationListener = null;
		}
		Log.d("<<<<<<<", "removeSplashScreen:33 " );
		appView.loadUrl("javascript:window.__runningAnimate && window.__runningAnimate()");
	}

	/**
	 * Returns 1 for portrait, 2 for landscape
	 */
	@SuppressLint("NewApi")
	protected int getScreenOrientation() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();

		// API levels before 13 lack Display.getSize, so the older width and height getters are
		// used.
		if (Build.VERSION.SDK_INT < 13) {
			size.set(display.getWidth(), display.getHeight());
		} else {
			display.getSize(size);
		}

		int orientation;
		// A square screen counts as landscape. Example: a 1080x1920 display gives 1.
		if (size.x < size.y) {
			orientation = 1;
		} else {
			orientation = 2;
		}

		return orientation;
	}

	@Deprecated
	public boolean getBooleanProperty(String name, boolean defaultValue) {
		// Returns the named boolean from preferences, or defaultValue when it is not set.
		return preferences.getBoolean(name,defaultValue);
	}
	/**
	 * Sets the 2d view to fullscreen with the appropriate check for 4.4.
	 */
	@SuppressLint("NewApi")
	private void toggleFullscreen(Window window) {
		// KitKat and later get immersive flags; older versions only set the window fullscreen
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setSystemUiVisibilityMode(window);
		} else {
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	/**
	 * set Kitkat's immersive mode
	 */
	private void setSystemUiVisibilityMode(Window window) {
		// The LAYOUT flags lay content out as if the bars were hidden, the HIDE flags hide them,
		// and IMMERSIVE_STICKY lets a swipe show them briefly without clearing the flags.
		int newVis = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
				| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		window.getDecorView().setSystemUiVisibility(newVis);
	}
	//启动画面的全屏布局
	protected LinearLayout getSplashLayout() {
		// A black vertical layout sized to the display; the splash drawable set last replaces the
		// black background, and an id of 0 removes it.
		Display display = getWindowManager().getDefaultDisplay();
		LinearLayout root = new LinearLayout(this);
		root.setMinimumHeight(display.getHeight());
		root.setMinimumWidth(display.getWidth());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFF000000);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 0.00f));
		root.setBackgroundResource(splashscreen);
		return root;
	}
	public void exitupdate() {
		// Clears the web view cache, then ends the whole process.
		appView.clearCache(true);
		System.exit(0);
	}


	 /**
	  * Maps adapter state changes to __blueToothStateUpdate in the main view: '3' when on and '1'
	  * when off; the turning states are only logged.
	  */
	 private BroadcastReceiver mReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            String action = intent.getAction();
	            JSONObject info = new JSONObject();
				if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
	                // Defaults to 0 when the extra is missing, which matches no case.
	                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
	                switch (blueState) {
	                    case BluetoothAdapter.STATE_TURNING_ON:
	                        Log.e("TAG", "TURNING_ON");
	                        break;
	                    case BluetoothAdapter.STATE_ON:
	                        //open
	                        Log.e("TAG", "STATE_ON");
						mSystemWebView.loadUrl("javascript:window.__blueToothStateUpdate && window.__blueToothStateUpdate('3')");
						break;
	                    case BluetoothAdapter.STATE_TURNING_OFF:
	                        Log.e("TAG", "STATE_TURNING_OFF");
	                        break;
	                    case BluetoothAdapter.STATE_OFF:
	                        //close
	                        Log.e("TAG", "STATE_OFF");
						mSystemWebView.loadUrl("javascript:window.__blueToothStateUpdate && window.__blueToothStateUpdate('1')");
						break;
	                }
	            }
	        }
	    };

	/**
	 * Deep-link text used by onNewIntent; for oushang-bola links it is cut down to the part after
	 * '?'.
	 */
	private String uri;

	@Override
	public void onCreate(Bundle savedInstanceState)
    {

		super.onCreate(savedInstanceState);
		Log.e("==onCreate===","========");
		// The layout must be set before the two web views can be found.
		setContentView(R.layout.activity_new_main_layout);

		mSystemWebView =  findViewById(R.id.cordovaWebView);

		mOpenWebView =  findViewById(R.id.openCordovawebview);

		//设置 3D view 的背景为黑色
		mOpenWebView.setBackgroundColor(Color.rgb( 0, 0, 0));
		//优先显示mSystemWebView
		mSystemWebView.setFocusable(true);

		mOpenWebView.setFocusable(false);
		mOpenWebView.setEnabled(false);

		SysApp sysApp=SysApp.getInstance();
		// The launch extras are stored on SysApp, where other code can read them later.
		String data = getIntent().getStringExtra("alnevexUrl");
		sysApp.setExternalUrl(data);
		String pushMsg = getIntent().getStringExtra("pushMsg");
		sysApp.setPushMsg(pushMsg);
		context = this;
		loadUrl(launchUrl, mSystemWebView);
		// Exposes BolaNativeImpl to page scripts as window.BolaNative in the main view.
		mSystemWebView.addJavascriptInterface(new BolaNativeImpl(this, appView), "BolaNative");

		setViewPostion();
		initUmengSDK();
		// startUp chooses between unpacking the assets and opening the index right away.
		startUp();

		path = "file:" + getFilesDir().getAbsolutePath() + "/app/icon.png";

		// The web view's key dispatch is forwarded to the page's alnevexBackbutton.
		mSystemWebView.setDispathcVoid(new SystemWebView.SysWebViewDispatch() {
			@Override
			public void dialogDisKeyEvent() {
				mSystemWebView.evaluateJavascript("javascript:window.alnevexBackbutton()", null);
			}
		});
	    // Listens for the adapter on/off changes selected by makeFilter.
	    context.registerReceiver(mReceiver, makeFilter());

		//初始化蓝牙管理
		initBleManager();
    }

	public void initBleManager(){
		// The manager is set up with this activity before the connection and car-state listeners
		// are attached.
		BleManager.getInstance().initManager(this);
		BleManager.getInstance().setBleConnlistener(new ConnectStatusInterface() {
			@Override
			public void connSucc() {
				BLE_STATUS_TAG = true;
			}
			@Override
			public void connFiled(int errorCode) {
				if(errorCode == 1 || errorCode == 2 || errorCode == 4){
					BLE_STATUS_TAG = false;
				}
			}
		});


		try{
			BleManager.getInstance().setCarStateLisener(new CarStatusListener() {
				@Override
				public void carState(CarStateNew carState) {
					// Null states are ignored, and the logging is wrapped so that a failing getter
					// does not stop the update.
					if(carState != null){
						try{
							Log.e("==车辆状态====","左前门状态"+carState.getBCM_DriverDoorStatus()
									+"右前门状态"+carState.getBCM_PassengerDoorStatus()
									+"左后门状态"+carState.getBCM_LeftRearDoorStatus()
									+"右后门状态"+carState.getBCM_RightRearDoorStatus()
									+"行李箱状态"+carState.getBCM_TrunkStatus()
									+"发动机舱盖状态"+carState.getBCM_HoodStatus()
									+"天窗状态"+carState.getBCM_SunroofStatus()
									+"驾驶侧门锁状态"+carState.getBCM_DriverDoorLockStatus()
									+"主驾驶车窗"+carState.getBCM_DriverWindowStatus()
									+"副驾驶车窗"+carState.getBCM_PassengerWindowStatus()
									+"右后车窗"+carState.getBCM_RightRearWindowStatus()
									+"左后车窗"+carState.getBCM_LeftRearWindowStatus());
						}catch (Exception e){

						}
						// Door, hood, trunk and sunroof values become booleans and the lock status
						// becomes 0, 1 or 2. The window statuses ("50%") are passed as strings.
						String dataJs = "window.__getBlueToothState({\"driverDoorStatus\":"+checkBackString(carState.getBCM_DriverDoorStatus())+",\"passengerDoorStatus\":"+checkBackString(carState.getBCM_PassengerDoorStatus())+
								",\"leftRearDoorStatus\":"+checkBackString(carState.getBCM_LeftRearDoorStatus())+",\"rightRearDoorStatus\":"+checkBackString(carState.getBCM_RightRearDoorStatus())+
								",\"hoodStatus\":"+checkBackString(carState.getBCM_HoodStatus())+",\"trunkStatus\":"+checkBackString(carState.getBCM_TrunkStatus())+
								",\"sunroofStatus\":"+checkBackString(carState.getBCM_SunroofStatus())+",\"driverDoorLockStatus\":"+checkDriverLockStatus(carState.getBCM_DriverDoorLockStatus())+
								",\"driverWindowStatus\":\""+carState.getBCM_DriverWindowStatus()+"\",\"passengerWindowStatus\":\""+carState.getBCM_PassengerWindowStatus()+
								"\",\"leftRearWindowStatus\":\""+carState.getBCM_LeftRearWindowStatus()+"\",\"rightRearWindowStatus\":\""+carState.getBCM_RightRearWindowStatus()+"\"})";
						// Sends the object to __getBlueToothState in the main view, on the UI
						// thread.
						getBlueJsValue(dataJs);
					}
				}
			});
		}catch(Exception e){

		}

	}


	/**
	 * Returns true only for OPEN_REARDOOR_STATUS; the CLOSE value, null and any other text give
	 * false.
	 */
	public boolean checkBackString(String status){
		boolean resultTag = false;
		if(status != null){
			if(status.equals(BleHandlerUtil.CLOSE_REARDOOR_STATUS))
				resultTag = false;
			else if(status.equals(BleHandlerUtil.OPEN_REARDOOR_STATUS))
				resultTag = true;
		}
		return resultTag;
	}

	/**
	 * Example: "lock" gives "0", "UNLOCK" gives "1" because that match ignores case, "LOCK" gives
	 * "2" because the lock match is case-sensitive, and null or empty also gives "2".
	 */
	public String checkDriverLockStatus(String status){
		String DriverLockStatus = "2";
		if(status != null && status.length() > 0){
			if("lock".equals(status))
				DriverLockStatus = "0";
			else if("Unlock".equalsIgnoreCase(status))
				DriverLockStatus = "1";
			else{
				DriverLockStatus = "2";
			}
		}
		return DriverLockStatus;
	}



	@Override
	protected void initUiZip() {
		super.initUiZip();

	}

	/**
	 * Only adapter state changes reach mReceiver.
	 */
	private IntentFilter makeFilter() {
	    IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

	    return intentFilter;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Before the page handles Back, focus goes back to the main view and the 3D view is made
		// inert.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		mSystemWebView.setFocusable(true);
		mOpenWebView.setFocusable(false);
		mOpenWebView.setEnabled(false);
		
		 // Back is forwarded to the page's back handler; other keys get the default handling.
		 // Returning false reports the key as not handled.
		 mSystemWebView.loadUrl("javascript:window.alnevexBackbutton()");
		 return false;
	 }

	private void setViewPostion()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Margins scale with screen width. Example: at 1080 px the top is 1080/3.2*0.8 = 270 and
		// the bottom is 1080/3.2*1.8 = 607.5, which DecimalFormat("0") rounds half-even to 608.
		int dpTop = Integer.parseInt(new DecimalFormat("0").format(dm.widthPixels / 3.2 * 0.8));
		int dpRight = Integer.parseInt(new DecimalFormat("0").format(dm.widthPixels / 3.2 * 1.8));

		int bottomTop = Integer.parseInt(new DecimalFormat("0").format(dm.widthPixels * 0.1898));
		int height =0;
		// Screens up to 1080 px wide get a 203 dp view height, wider ones 230 dp.
		if(dm.widthPixels<=1080){
			 height= MainActivity.p2px(this, 203);
		}else{
			 height= MainActivity.p2px(this, 230);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		height);
		params.setMargins(0, dpTop, 0, dpRight);
		mOpenWebView.setLayoutParams(params);
	}
	public static int p2px(Context context, float dipValue){
		final float scale = context.getResources().getDisplayMetrics().density;
		// Converts dp to pixels and rounds to the nearest: 203 dp at density 3.0 gives (int)(609 +
		// 0.5) = 609.
		return (int) (dipValue * scale + 0.5f);
	}
	private void initUmengSDK() {
		// Configures MobclickAgent: normal scenario, debug logging on, automatic activity duration
		// tracking off, and a 1000 ms session continuation window.
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
		MobclickAgent.setDebugMode(true);
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setSessionContinueMillis(1000);
	}
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A VIEW intent with a non-empty iAlnevexUrl is passed to handleOpenURL and returns here,
		// so push and deep-link handling below are skipped.
		if(intent.getAction() == "android.intent.action.VIEW"){
			String url = intent.getStringExtra("iAlnevexUrl");
			if (url == null || url.equals("")) {
				
			} else {
				appView.loadUrl("javascript:handleOpenURL('"+escapeJsString(url)+"')");
				return;
			}	
			
		}
		// Push messages are forwarded to window.forksLoader.handlePushNotifications.
		String pushMsg = intent.getStringExtra("pushMsg");
		
		if (pushMsg == null || pushMsg.equals("")) {
			
		} else {
			// When the flags equal exactly FLAG_ACTIVITY_NEW_TASK, the message is sent at once
			// with false; any other flag set waits 2 s on a background thread, then calls with
			// true on the UI thread.
			if(intent.getFlags()==Intent.FLAG_ACTIVITY_NEW_TASK){
				appView.sendJavascript("window.forksLoader.handlePushNotifications(false,"+toJsonLiteral(pushMsg)+")");
			}else{
			// Turned into a script literal by toJsonLiteral, so the message enters the script as
			// data and not as raw code.
			final String pushMsgLiteral=toJsonLiteral(pushMsg);
			Thread t=new Thread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						// If the sleep is interrupted, the message is dropped.
						Thread.sleep(2000);
						runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								appView.loadUrl("javascript:window.forksLoader.handlePushNotifications(true,"+pushMsgLiteral+")");
							}
						});
					}
					catch (InterruptedException e)
					{
					}
				}
			});
			t.start();
			}
		}
		if (intent.getAction() == "android.intent.action.VIEW") {
			Log.e(TAG, "NEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENTNEWINTENT" );
			String action = intent.getAction();
			if ("android.intent.action.VIEW".equals(action)) {
				// The URI text comes from StartMainActivity.uri, not from this intent's data.
				uri = StartMainActivity.uri;
				if (uri.toString().indexOf("m://my.com/") != -1) {
					Log.e(TAG, "2~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					Log.e(TAG, uri.toString());
					Log.e(TAG, "2~~~~~~~~~~~~~~~~~~~~~~~~~~~");
					String functionAndUri = "javascript:(function(){window.dataFromFriend='" + escapeJsString(uri.toString()) + "';})()";
					Log.e(TAG, functionAndUri);
					appView.loadUrl(functionAndUri);
				} else if (uri.toString().indexOf("oushang-bola") != -1) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("page", "carLife/information/detail.html");
					// Example: "...?id=7" keeps "id=7"; with no '?', indexOf gives -1 and the
					// whole string is kept.
					uri = uri.substring(uri.indexOf("?") + 1, uri.length());
					map.put("value", uri.toString());
					// fastjson turns the map into an object with page and value keys, and the
					// result is escaped for the single-quoted dataFromBoLa literal.
					String ss = JSON.toJSONString(map);
					String functionAndUri = "javascript:(function(){window.dataFromBoLa='" + escapeJsString(ss) + "';})()";
					Log.e(TAG, functionAndUri);
					appView.loadUrl(functionAndUri);
				}
			}
		}
	}

	/**
	 * 转义单引号字符串中的特殊字符，防止脚本注入
	 */
	private static String escapeJsString(String value) {
		// Backslashes are doubled first, so the escapes added after them are not doubled again.
		// Example: a'b becomes a\'b.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * 将 JSON 文本重新序列化为脚本字面量
	 */
	private static String toJsonLiteral(String json) {
		try {
			// Parses the text as a single JSON value: a string is quoted again, objects, arrays,
			// numbers and booleans are printed back by String.valueOf, and text that fails to
			// parse is quoted as a whole.
			Object value = new JSONTokener(json).nextValue();
			if (value instanceof String) {
				return JSONObject.quote((String) value);
			}
			return String.valueOf(value);
		} catch (JSONException e) {
			return JSONObject.quote(json);
		}
	}


		@Override
	protected void onPause()
	{
		super.onPause();
		// The analytics pause and resume calls pair with the activity's own lifecycle.
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	


    protected void startUp() {

		Log.e("==startUp===","========");

    	indexPagePath = getFilesDir().getAbsolutePath() + "/app/whatsnew/index.html";

    	boolean needCopy = false;
    	//读取软件版本，当前的代码版本号
    	PackageManager pManager = getPackageManager();
    	// Stays -1 if the package info lookup fails.
    	int code = -1;
		try {
			code = pManager.getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
    	//保存的版本号
    	if(code > MySharedPreferences.getInstance().getOldBuild(getApplicationContext())){
    		//需要解压资源
    		needCopy = true;
    	}else{

    		if(!FileUtils.isExist(indexPagePath)){
    			//index不存在
    			needCopy = true;
    		}
    	}

    	if(needCopy){
			//需要解压
			Log.d("<<<<<<", "startUp: 2"+MySharedPreferences.getInstance().isUnziping(getApplicationContext()));
    		// If the unzipping flag is already set, neither the progress page nor the task is
    		// started.
    		boolean unzip = MySharedPreferences.getInstance().isUnziping(getApplicationContext());
    		if(!unzip){
				Log.d("<<<<<<", "startUp: 3"+MySharedPreferences.getInstance().isUnziping(getApplicationContext()));
    			showInitPage();
    			//开始解压
    			startUnzipTask();
    		}
			Log.d(isNeedUnzip+"<<<<<<", "startUp: 8"+MySharedPreferences.getInstance().isUnziping(getApplicationContext()));
    	}else{
			//不需要解压
    		isNeedUnzip = false;
    		//显示广告
            showSplashScreen();
    		gotoFirstPage();
			Log.d("<<<<<<", "startUp: 1");
    	}
    	//存储当前版本号
		MySharedPreferences.getInstance().setOldBuild(getApplicationContext(), code);
    }

	@Override
	public void onStart(int valus) {
		//开始解压
		progressBar.setMax(valus);
		progressBar.setProgress(0);
	}
	
	@Override
	public void onSuccess() {

		// The flag is cleared before loading the index. The init dialog closes 2 s later, and
		// removeInitDialog waits another 2 s before starting the page animation.
		MySharedPreferences.getInstance().setUnziping(getApplicationContext(), false);
		gotoFirstPage();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                removeInitDialog();

            }
        }, 2000);
	}
	
	@Override
	public void onFailed(String msg) {
		// The flag is cleared before the alert, whose only button finishes the activity.
		MySharedPreferences.getInstance().setUnziping(getApplicationContext(), false);
		showAlert(msg);
	}
	
	@Override
	public void onProgress(int progress) {		
		progressBar.setProgress(progress);
	}
	
	/**
	 * 解压资源
	 */
	private void startUnzipTask(){
		if(unzipTask == null){
			unzipTask = new UnzipTask(this, this);
		}
		if(isNeedUnzip){
			if(unzipTask.getStatus() == AsyncTask.Status.PENDING){
				unzipTask.execute();
			}
		}
		
	}
	
	private void showInitPage(){
		initDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);

	    final String splash = preferences.getString("SplashScreen", null);
		// The same SplashScreen drawable is used as the background behind the progress bar.
		splashscreen = getResources().getIdentifier(splash, "drawable", this.getApplication().getPackageName());

		RelativeLayout relativeLayout = new RelativeLayout(this);

		LayoutInflater inflater = LayoutInflater.from(this);
		View progressView = inflater.inflate(R.layout.progress_bar, null);
		progressView.setBackgroundResource(splashscreen);
		progressBar = (ProgressBar) progressView.findViewById(R.id.progressBar1);
		relativeLayout.addView(progressView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		initDialog.setContentView(relativeLayout);
		// Cannot be cancelled; only removeInitDialog dismisses it, after unpacking succeeds.
		initDialog.setCancelable(false);
		initDialog.show();
	}
	private void removeInitDialog(){
		if(initDialog!=null && initDialog.isShowing()){
			initDialog.dismiss();
		}

		Log.d("<<<<<<<", "removeInitDialog:4 " );
		// Calls the page animation hook 2 s after the dialog closes.
		handler.postDelayed(runningAnimate,2000);
	}

	/**
	 * Bound to the looper of the thread that builds the activity.
	 */
	Handler handler= new Handler();
	Runnable runningAnimate = new Runnable() {
		@Override
		public void run() {
			Log.d(">>>>>>>>>", "run: 开始了");
			appView.loadUrl("javascript:window.__runningAnimate && window.__runningAnimate()");
		}
	};

	
	private void showAlert(String msg){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				finish();				
			}
		});
		builder.create().show();
	}

	/**
	 * The dialog is built once and reused, so later calls only show it again; the views inflated
	 * on those later calls are not used.
	 */
	public void showDialog(){
			//显示退出确认对话框
			View alertView = LayoutInflater.from(this).inflate(R.layout.dialog_exit_layout, null);
			Button btn_exit_ok = (Button) alertView.findViewById(R.id.btn_exit_ok);
			Button btn_exit_out = (Button) alertView.findViewById(R.id.btn_exit_out);

			if (dialog != null) {
				dialog.show();
			} else {
				dialog = new Dialog(this, R.style.DialogStyle);
				dialog.setContentView(alertView);


				btn_exit_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
						// Confirming finishes the activity and then ends the process.
						System.exit(0);
					}
				});

				btn_exit_out.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setCancelable(false);

				// Shown only while the activity is not finishing.
				if (!isFinishing()) {
					dialog.show();
				}
			}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode== REQUEST_RECORD) {
			if (resultCode == RESULT_OK && data != null) {
				String path = "";

				int type = data.getIntExtra("result_type", 0);
				// Type 4001 reads crop_path and 4002 reads output_path; any other type passes an
				// empty path to VideoUploadActivity.
				if (type == 4001) {
					path = data.getStringExtra("crop_path");
				} else if (type == 4002) {
					path = data.getStringExtra("output_path");
				}

				Intent intent=new Intent(MainActivity.this,VideoUploadActivity.class);
				intent.putExtra("videoPath",path);
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "用户取消录制", Toast.LENGTH_SHORT).show();
			}
		}
	}




	/**
	 * Receives the result of a script run in the 3D view.
	 */
	public interface CallBackInterface{
		public void callBackValue(String va);
	}

	/**
	 * With pro true, every result is forwarded as is; otherwise only the JSON strings "1" and "0"
	 * are forwarded, without quotes, and any other result is only logged.
	 */
	public void show3DAnimation(final String dataJs, final boolean pro, final CallBackInterface callBackInterface) {
                instance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
						mOpenWebView.evaluateJavascript("javascript:"+dataJs, new ValueCallback<String>() {

							@Override
							public void onReceiveValue(String value) {
								if(pro == true){
									callBackInterface.callBackValue(value);
								}else{
									Log.e("==========value=======",value+"==========");
									if(value.equals("\"1\"")){
										callBackInterface.callBackValue("1");
									}else if(value.equals("\"0\"")){
										callBackInterface.callBackValue("0");
									}
								}
							}
						});

                    }
                });



	}

	public boolean callBackIsOpenView(){
		// Reports whether SysApp marks the 3D page as loaded.
		return  SysApp.getInstance().getIsLoadWebView();
	}


	/**
	 * Runs the script in the 3D view on the UI thread and ignores its result.
	 */
	public void getProcessValue(final String js) {
		instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mOpenWebView.evaluateJavascript("javascript:"+js, new ValueCallback<String>() {

					@Override
					public void onReceiveValue(String value) {
					}
				});
			}
		});
	}



	/**
	 * Runs the script in the main view on the UI thread, with no result callback.
	 */
	public void getBlueJsValue(final String js) {
		instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mSystemWebView.evaluateJavascript("javascript:"+js, null);
			}
		});
	}

	//加载、显示或隐藏 3D 地图视图
	public void isOpen3DWebView(final boolean flag, final String loadUrl, final boolean isUpdata) {
		// Read before posting, so the comparison below uses the URL stored at the time of the
		// call.
		final String oldLoadUrl = SysApp.getInstance().getWebLoadUrl();
		instance().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// With flag and a URL, a first load starts at alpha 0, and openRunble brings it
				// back to full alpha after 500 ms for a new URL or 300 ms when re-showing;
				// isUpdata true loads without making the view visible.
				if(flag){
					if(loadUrl != null && !"".equals(loadUrl)){
						if(!SysApp.getInstance().getIsLoadWebView()){
							mOpenWebView.setAlpha(0);
							SysApp.getInstance().setIsLoadWebView(true);
							if(oldLoadUrl != null && !"".equals(oldLoadUrl)) {
								if (!oldLoadUrl.equals(loadUrl)) {
									SysApp.getInstance().setWebLoadUrl(loadUrl);
									mOpenWebView.load(SysApp.getInstance().getWebLoadUrl(), null);
									open3DHandler.postDelayed(openRunble, 500);
									if (!isUpdata)
										mOpenWebView.setVisibility(View.VISIBLE);
								} else{

									if(mOpenWebView.getVisibility() !=View.VISIBLE){
										open3DHandler.postDelayed(openRunble, 300);
									}
									mOpenWebView.setVisibility(View.VISIBLE);
								}
							}else{
								SysApp.getInstance().setWebLoadUrl(loadUrl);
								mOpenWebView.load(loadUrl, null);
								open3DHandler.postDelayed(openRunble, 500);
								if (!isUpdata){
									if(mOpenWebView.getVisibility() !=View.VISIBLE) {
										mOpenWebView.setVisibility(View.VISIBLE);
									}
								}

							}
						}else {
							if (!isUpdata){
								if(mOpenWebView.getVisibility() !=View.VISIBLE){
									open3DHandler.postDelayed(openRunble, 300);
								}
								mOpenWebView.setVisibility(View.VISIBLE);
							}
						}
					}else{
						// With flag but no URL, the view is shown only if a page was loaded
						// before; otherwise it is hidden.
						if(SysApp.getInstance().getIsLoadWebView()){

							if(mOpenWebView.getVisibility()==View.GONE){
								mOpenWebView.setAlpha(0);
								open3DHandler.postDelayed(openRunble, 300);
							}
							mOpenWebView.setVisibility(View.VISIBLE);
						}else{
							mOpenWebView.setVisibility(View.GONE);
						}
					}
				}else {
					// With flag false the view is hidden; the is_nopath marker also clears the
					// stored URL and blanks the page so the next open loads again.
					if("is_nopath".equals(loadUrl)){
						SysApp.getInstance().setWebLoadUrl("");
						if(mOpenWebView != null) {
							if(SysApp.getInstance().getIsLoadWebView()){
								SysApp.getInstance().setIsLoadWebView(false);
								mOpenWebView.clearCache(true);
								mOpenWebView.clearFocus();
								mOpenWebView.load("about:blank",null);
							}
						}
					}
					mOpenWebView.setVisibility(View.GONE);
				}
			}
		});



	}





	//当前导航的状态
	enum NaviState{
		//空闲
		STATE_NAVI_IDLE,
		//导航状态发生变化
		STATE_NAVI_CHANGED,
		//当前导航 正在切换数据
		STATE_NAVI_SWITCHING,
		//正在导航
		STATE_NAVI_ING
	}

	/**
	 * Posts openRunble, which sets the 3D view's alpha to 1 after the delay given.
	 */
	private Handler open3DHandler =new Handler();
	Runnable openRunble =new Runnable() {
		@Override
		public void run() {
			 onXWalkReady();
		}

		private void onXWalkReady() {
			mOpenWebView.setAlpha(1);
		}
	};

	@Override
	public void onDestroy() {
        // The 3D view is destroyed and the BLE link dropped before the base class tears down.
        if(mOpenWebView != null)
			mOpenWebView.onDestroy();
		if(BleManager.getInstance()!=null){
			BleManager.getInstance().disconnect();
		}
		super.onDestroy();
	}
}
