/*
 * Shows the car's and the phone's positions on an AMap map and lets the user view, add, edit or
 * delete one circular electronic fence. Car positions, fences, verification images and new fence
 * ids come from the web page in MainActivity, which calls public methods such as showCarLocation,
 * showElectronicFence, getCode and getAddFenceId. User actions go back as JavaScript sent through
 * MainActivity.execScript. curEntity holds the fence being shown or edited, mTarget follows the
 * camera centre that becomes the fence centre, canDrag decides whether map touches move that
 * centre, and switchViews picks the bottom panel. Fence points stay in map coordinates inside the
 * activity and are converted to GPS only when sent to the page.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.entity.ElecFenceEntity;
import cn.com.alnevex.cc.manager.LocManager;
import cn.com.alnevex.cc.page.BaseActivity;
import cn.com.alnevex.cc.utils.AMapUtil;
import cn.com.alnevex.cc.utils.DisplayUtil;
import cn.com.alnevex.cc.utils.MyUtils;
import cn.com.alnevex.cc.utils.SPreUtil;
import cn.com.alnevex.cc.utils.ToastUtil;
import cn.com.alnevex.cc.view.InputPinDialog;
import cn.com.alnevex.cc.view.dtr.zxing.utils.NetWorkUtils;
import cn.com.alnevex.cc.view.listener.GaoDeOnceLocationListener;
import cn.com.alnevex.cc.view.togglebutton.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The activity is its own click, touch and gesture listener. A single onClick switches on view ids
 * for the screen's buttons and for the buttons of all three dialogs. The gesture callbacks turn
 * vertical flings on the fence panel into pull up and pull down.
 */
@ContentView(R.layout.found_car_activity)
public class FoundCarActivity extends BaseActivity implements OnClickListener, OnTouchListener, OnGestureListener {
	public static final String TAG = "FoundCarActivity";
	/**
	 * This is the request code for ElecFenceListActivity. Its result code TYPE_ADD_ELECFENCE starts
	 * a new fence, and TYPE_SET_ELECFENCE edits the fence it returns.
	 */
	private static final int SELECT_ELECFENCE = 1000;

	@ViewInject(R.id.addr_time)
	private TextView mCarAddrTv;

	@ViewInject(R.id.mapView)
	private MapView mMapView;

	/**
	 * Taken from mMapView once in initMapView, and used for every marker, circle and camera move
	 * after that.
	 */
	private AMap mAMap;
	private AMapOptions mAMapOptions;
	/**
	 * mMyMarker is the phone's position and is kept fully transparent. mCarMarker is created by
	 * curAndCarOptions on the first car update and is moved after that. mCenterMarker is the fence
	 * centre.
	 */
	private Marker mMyMarker, mCarMarker, mCenterMarker;
	private MarkerOptions mCarMarkerOptions;
	/**
	 * The only fence circle on the map. Every draw removes the previous one before adding a new
	 * circle.
	 */
	private Circle mFenceCircle;
	/**
	 * Reused by both draw methods. Only centre, radius and style are changed before each
	 * addCircle.
	 */
	private CircleOptions mFenceCircleOptions;
	@ViewInject(R.id.llyt_pull)
	private LinearLayout mPullLyt;
	@ViewInject(R.id.iv_elecfence)
	private ImageView mFenceIv;
	@ViewInject(R.id.iv_fence_set)
	private ImageView mFenceSetIv;
	@ViewInject(R.id.iv_fence_del)
	private ImageView mFenceDelIv;
	@ViewInject(R.id.cancel_fence)
	private ImageView mFenceCancelIv;
	@ViewInject(R.id.iv_elecfence_save)
	private ImageView mFenceSaveIv;
	@ViewInject(R.id.tv_fence_name)
	private TextView mFenceNameTv;
	@ViewInject(R.id.radius_num)
	private TextView mFenceRadiusValueTv;
	@ViewInject(R.id.radius_name)
	private TextView mFenceRadiusValueUnitTv;
	@ViewInject(R.id.tv_phone_num)
	private TextView mFencePhoneTv;
	@ViewInject(R.id.warn_type)
	private Spinner mFenceNotifyTypeSpinner;
	@ViewInject(R.id.iv_traffic_together)
	private ImageView mTogether;
	@ViewInject(R.id.tb_status)
	private ToggleButton mFenceStatusTb;
	@ViewInject(R.id.iv_cutRaduis)
	private ImageView mMinuteRadiusIv;
	@ViewInject(R.id.iv_plusRaduis)
	private ImageView mPlusRadiusIv;
	@ViewInject(R.id.llyt_carLoc)
	private LinearLayout mCarLocLlyt;
	@ViewInject(R.id.start_fence)
	private LinearLayout mDeleteOrSetFenceLlyt;
	@ViewInject(R.id.llyt_fenceset)
	private LinearLayout mFenceSetLyt;
	@ViewInject(R.id.llyt_fenceset_more)
	private LinearLayout mFenceSetMoreLlyt;
	@ViewInject(R.id.clickImage)
	private ImageView mFingerIv;
	@ViewInject(R.id.llyt_back)
	private LinearLayout backLlyt;
	Polyline mPolyline;

	private InputPinDialog pinDialog;
	private String address = null;
	private String smsCode;
	/**
	 * The phone and name fields share one input dialog. This flag tells the dialog's confirm
	 * button which field of curEntity to write.
	 */
	private boolean isEditPhoneNum = true;// 标记要编辑的是手机号码还是围栏名称
	/**
	 * Built once in initMapView and closed with hide() rather than dismiss(), so the same dialogs
	 * are shown again later.
	 */
	private Dialog phoneNumDialog, authDialog, delFenceDilaog;
	private TextView mSendImageCodeTv;
	/**
	 * mPhoneNumEt is looked up again from phoneNumDialog each time the phone or name dialog opens.
	 */
	private EditText mSmsAuthCodeEt, mPhoneNumEt, imageAuthCodeEt;
	private ImageView mImageAuthIv;
	/**
	 * Bounds holding the car and the phone, built on the first successful car update. It stays
	 * null until then, so the "together" button shows a toast.
	 */
	private LatLngBounds.Builder builder;
	/**
	 * Lets showCarLocation fit the camera to the car and the phone only once, on the first marker
	 * creation.
	 */
	private boolean isFirst = true;

	/**
	 * The fence being shown or edited. It is null until showElectronicFence or onActivityResult
	 * sets it, and most fence handlers dereference it.
	 */
	private ElecFenceEntity curEntity;
	/**
	 * mTarget is rewritten on every camera change and is read as the fence centre while dragging,
	 * resizing and saving. fenceLL holds the last fence centre taken from a point string.
	 */
	private LatLng mTarget, fenceLL = null;

	/**
	 * Panel layouts understood by switchViews.
	 */
	private static final int SWITCH_FLAG_CARINFO = 0;
	private static final int SWITCH_FLAG_SETorDELETE_BTN = 1;
	private static final int SWITCH_FLAG_SET_SIMPLE = 2;
	private static final int SWITCH_FLAG_ADD_SIMPLE = 3;
	private static final int SWITCH_FLAG_SETorADD_DETAIL = 4;
	private ArrayAdapter<?> mSpinnerAdapter;// 围栏预警类型

	/**
	 * onItemSelected reads this list by spinner position, so its order must match the spinner's
	 * array resource. Index 0 maps to inwarn and index 1 to outwarn.
	 */
	private List<String> FenceTypes = new ArrayList<String>();// 围栏通知类型集合
	/**
	 * Static handle returned by instance(). Set in initViews and cleared in onDestroy.
	 */
	private static FoundCarActivity instance = null;
	/**
	 * True while the fence on screen is new and has no id. getAddFenceId clears it once the page
	 * returns an id.
	 */
	private boolean isAddFence = false;
	/**
	 * While true, map touches pin the centre marker to the camera centre and redraw the circle
	 * when the finger lifts.
	 */
	private boolean canDrag = false;
	/**
	 * The activity is passed in as the gesture listener. onTouch feeds it the fence panel's touch
	 * events.
	 */
	private GestureDetector detector = new GestureDetector(this);
	/**
	 * The fence status captured when editing starts in iv_fence_set. Cancel and save use it to put
	 * the toggle back.
	 */
	private boolean isElecFenceActive;
	private String notifyPhone2;
	private boolean hasNet;
	CheckBox dottedLine;

	@Override
	public void initViews() {
		super.initViews();
		// MapView needs its onCreate before getMap is used in initMapView.
		mMapView.onCreate(savedInstanceState);
		instance = this;
		((TextView) getMiddleView()).setText("汽车位置");
		String conStatus = getIntent().getStringExtra("controlStatus");
		// initMapView creates mSendImageCodeTv and mImageAuthIv, so it must run before initDatas
		// registers listeners on them.
		initMapView();
		// The spinner entries come from the spinner_data array resource. FenceTypes mirrors that
		// order for onItemSelected.
		mSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.spinner_data, android.R.layout.simple_spinner_item);
		// 设置下拉列表的风格
		mSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mFenceNotifyTypeSpinner.setAdapter(mSpinnerAdapter);
		// 添加Spinner事件监听
		mFenceNotifyTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Turns the chosen position into the entity's notify type: the entry equal to the exit
			// alert gives outwarn, and any other gives inwarn. curEntity must already be set.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				((TextView) parent.getChildAt(0)).setTextColor(0xffafafaf);
				((TextView) parent.getChildAt(0)).setGravity(Gravity.CENTER);
				if (FenceTypes.get(position).equals("出围预警"))
					curEntity.setNotifyType("outwarn");
				else
					curEntity.setNotifyType("inwarn");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		try {
			JSONObject str = (JSONObject) new JSONTokener(conStatus).nextValue();
			String con = str.getString("showControl");
			con.equals("false");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initDatas() {
		// 左侧图标点击事件
		findViewById(R.id.rlyt_left).setOnClickListener(this);
		// 路况信息按钮
		findViewById(R.id.iv_traffic_status).setOnClickListener(this);
		// 自己位置按钮
		findViewById(R.id.iv_myloc).setOnClickListener(this);
		// 车的位置按钮
		findViewById(R.id.iv_car_trace).setOnClickListener(this);
		findViewById(R.id.iv_carloc).setOnClickListener(this);
		// 电子围栏名称
		findViewById(R.id.rlyt_fence_name).setOnClickListener(this);

		findViewById(R.id.tv_searchinfo).setOnClickListener(this);

		mFenceDelIv.setOnClickListener(this);

		mFenceSetIv.setOnClickListener(this);
		// 电子围栏添加按钮
		mFenceIv.setOnClickListener(this);
		mFenceCancelIv.setOnClickListener(this);
		// 电子围栏保存按钮
		mFenceSaveIv.setOnClickListener(this);
		// 车和本机在屏幕内
		mTogether.setOnClickListener(this);

		// A long press asks AMapUtil for the address of the phone's current position. It returns
		// false, so the long press is not reported as consumed.
		mTogether.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				AMapUtil.getAddr(SysApp.getInstance().getCurLatLng(), FoundCarActivity.this, "");
				return false;
			}
		});
		// 增加半径
		mPlusRadiusIv.setOnClickListener(this);
		// 减少半径
		mMinuteRadiusIv.setOnClickListener(this);

		mFencePhoneTv.setOnClickListener(this);

		// Touches on the fence panel go to the gesture detector, which reports flings to onFling.
		mFenceSetLyt.setOnTouchListener(this);
		mSendImageCodeTv.setOnClickListener(this);

		mImageAuthIv.setOnClickListener(this);

		// A long-clickable view takes the rest of the touch stream even though onDown returns
		// false. That lets the detector see the later events of a fling.
		mFenceSetLyt.setLongClickable(true);
		detector.setIsLongpressEnabled(true);
		backLlyt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 地图相关设置
	 */
	private void initMapView() {
		// 显示地图
		if (mAMap == null) {
			// Reuses the map if initMapView has already fetched it.
			mAMap = mMapView.getMap();
		}
		mAMapOptions = new AMapOptions();
		mAMap.getUiSettings().setZoomControlsEnabled(false);
		mAMap.getUiSettings().setLogoBottomMargin(-50);// 隐藏logo
		mAMap.getUiSettings().setRotateGesturesEnabled(false);// 禁止旋转手势
		// 相机的参数设置
		CameraPosition LUJIAZUI = new CameraPosition.Builder()
				.target(SysApp.getInstance().getCarLatLng()).zoom(18).bearing(0).tilt(30).build();
		// 地图的属性设置
		mAMapOptions.zoomGesturesEnabled(false);// 禁止通过手势改变地图缩放级别
		mAMapOptions.scrollGesturesEnabled(false);// 禁止通过手势改变地图中心点
		mAMapOptions.tiltGesturesEnabled(false);// 禁止通过手势倾斜甚至角度
		mAMapOptions.camera(LUJIAZUI);
		// onMapLoadedCallBack moves the camera and starts the first location.
		// mOnCameraChangeListener keeps mTarget equal to the camera centre.
		mAMap.setOnMapLoadedListener(onMapLoadedCallBack);
		mAMap.setOnCameraChangeListener(mOnCameraChangeListener);
		// While canDrag is set, a press or move puts the centre marker on the screen point of
		// mTarget, the camera centre, and removes the circle. Lifting the finger redraws the
		// circle around mTarget with the current radius, so the fence follows the map centre as
		// the user pans.
		mAMap.setOnMapTouchListener(new OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (canDrag) {
						mFingerIv.setVisibility(View.GONE);
						Point centerPoint = mAMap.getProjection().toScreenLocation(mTarget);
						mCenterMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
						mFenceCircle.remove();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (canDrag) {
						mFingerIv.setVisibility(View.GONE);
						Point centerPoint = mAMap.getProjection().toScreenLocation(mTarget);
						mCenterMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
						mFenceCircle.remove();
					}
					break;
				case MotionEvent.ACTION_UP:
					if (canDrag) {
						drawFenceCircle(curEntity.getDistance(), mTarget);
					}
					break;
				default:
					break;
				}
			}
		});
		// The toggle writes ACTIVE or INACTIVE straight into curEntity. The value is sent on the
		// next save.
		mFenceStatusTb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {// 围栏状态
					@Override
					public void onToggle(boolean on) {
						if (on) {
							curEntity.setStatus("ACTIVE");
						} else {
							curEntity.setStatus("INACTIVE");
						}
					}
				});

		// The auth dialog holds the SMS code field, the image code field and image, and the send
		// button. All of its buttons go to onClick.
		View confirmView = getLayoutInflater().inflate(R.layout.dialog_input_confirm, null);
		confirmView.findViewById(R.id.btn_smsauth_confirm).setOnClickListener(this);
		confirmView.findViewById(R.id.btn_smsauth_cancel).setOnClickListener(this);
		mSmsAuthCodeEt = ((EditText) confirmView.findViewById(R.id.authCode));
		mSendImageCodeTv = (TextView) confirmView.findViewById(R.id.tv_send_image_code);
		mImageAuthIv = (ImageView) confirmView.findViewById(R.id.sentCodeImageView);
		imageAuthCodeEt = (EditText) confirmView.findViewById(R.id.image_authCode);
		authDialog = new Dialog(this, R.style.Translucent_NoTitle);
		authDialog.setContentView(confirmView);

		// One input dialog serves both the notify phone and the fence name. isEditPhoneNum picks
		// which one is changed.
		View phoneNumView = getLayoutInflater().inflate(R.layout.dialog_input_fence, null);
		phoneNumView.findViewById(R.id.btn_phonenum_confirm).setOnClickListener(this);
		phoneNumView.findViewById(R.id.btn_phonenum_cancel).setOnClickListener(this);
		phoneNumDialog = new Dialog(this, R.style.Translucent_NoTitle);
		phoneNumDialog.setContentView(phoneNumView);

		// 删除围栏dialog
		View deleteFenceView = getLayoutInflater().inflate(R.layout.cancle_fence_dialog, null);
		deleteFenceView.findViewById(R.id.btn_deletefence_confirm).setOnClickListener(this);
		deleteFenceView.findViewById(R.id.btn_deletefence_cancel).setOnClickListener(this);
		delFenceDilaog = new Dialog(this, R.style.Translucent_NoTitle);
		delFenceDilaog.setContentView(deleteFenceView);

		// Order matters: onItemSelected maps spinner position 0 and 1 through this list.
		FenceTypes.add("入围预警");
		FenceTypes.add("出围预警");
	}

	/**
	 * 地图加载完毕回调
	 */
	private OnMapLoadedListener onMapLoadedCallBack = new OnMapLoadedListener() {
		// Hides buildings and centres on the phone's last known position at zoom 12. It then asks
		// for one fresh fix.
		@Override
		public void onMapLoaded() {
			// 不显示建筑物
			mAMap.showBuildings(false);
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SysApp.getInstance().getCurLatLng(), 12F));
			Log.e(TAG, "111111111111111--->发送定位请求");
			// When the fix arrives, the transparent phone marker is created or moved. The page is
			// then asked to refresh the car location and to start sending car state; onDestroy
			// stops that.
			LocManager.getInstance().startOnce(new GaoDeOnceLocationListener() {
				@Override
				public void onOnceReceiveLocation(AMapLocation location) {
					Log.e(TAG, "22222222222--->定位回调成功，请求h5位置更新");
					double la = location.getLatitude();
					double lo = location.getLongitude();
					LatLng ll = new LatLng(la, lo);
					if (mMyMarker == null) {
						BitmapDescriptor bmpDes = BitmapDescriptorFactory.fromBitmap(
								BitmapFactory.decodeResource(getResources(), R.drawable.my_location_car));
						MarkerOptions options = new MarkerOptions();
						options.position(ll);
						options.icon(bmpDes);
						mMyMarker = mAMap.addMarker(options);
					} else {
						mMyMarker.setPosition(ll);
					}
					// Alpha 0 keeps the marker invisible while its position still serves as a
					// fallback fence centre and as a bounds point.
					mMyMarker.setAlpha(0);
					MainActivity.instance().execScript("javascript:refreshCarLocation('car')");
					MainActivity.instance().execScript("javascript:startUpdatingCarState()");
				}
			});
		}
	};

	private AMap.OnCameraChangeListener mOnCameraChangeListener = new AMap.OnCameraChangeListener() {
		@Override
		public void onCameraChangeFinish(CameraPosition position) {
		}

		@Override
		public void onCameraChange(CameraPosition position) {
			// Called repeatedly while the camera moves, so mTarget always holds the latest centre,
			// the geographic point under the middle of the map.
			mTarget = position.target;
			Log.e(TAG, "当前缩放级别：" + position.zoom);
		}
	};

	/**
	 * 显示页面给出的电子围栏（中心点为GPS坐标 "lng,lat"）
	 */
	public void showElectronicFence(JSONObject datas) {
		// The page sends the fence as JSON that Gson maps onto ElecFenceEntity.
		curEntity = new Gson().fromJson(datas.toString(), ElecFenceEntity.class);
		// The point is "lng,lat": ll[0] is longitude and ll[1] latitude. For example, "121.5,31.2"
		// becomes LatLng(31.2, 121.5).
		String[] ll = curEntity.getPoint().split(",");
		// The page's GPS point is converted to map coordinates and written back, so
		// curEntity.point is in map coordinates from here on.
		fenceLL = AMapUtil.fromGpsToGd(new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0])), context);
		curEntity.setPoint(fenceLL.longitude + "," + fenceLL.latitude);
		drawFenceCircleAndZoom(curEntity.getDistance(), fenceLL, true);
	}

	/**
	 * 画电子围栏
	 *
	 * @param radius
	 *            围栏半径
	 * @param latlng
	 *            围栏中心点坐标
	 */
	public void drawFenceCircle(int radius, LatLng latlng) {
		// This only moves the existing centre marker, so drawFenceCircleAndZoom or drawCenterMarker must
		// have created it first.
		mCenterMarker.setPosition(latlng);
		// Removing the old circle first keeps exactly one fence circle on the map.
		if (mFenceCircle != null)
			mFenceCircle.remove();
		if (mFenceCircleOptions == null)
			mFenceCircleOptions = new CircleOptions();
		mFenceCircleOptions.center(latlng).radius(radius).fillColor(0x330adaff).strokeColor(0xff0adaff) // 环的颜色
				.strokeWidth(DisplayUtil.dip2px(context, 1));
		mFenceCircle = mAMap.addCircle(mFenceCircleOptions);
	}

	public void removeMarker() {
		// Both the circle and the centre marker must exist, or this throws NullPointerException.
		mFenceCircle.remove();
		mCenterMarker.remove();
	}

	/**
	 * 画电子围栏
	 *
	 * @param radius
	 *            围栏半径
	 * @param latlng
	 *            围栏中心点坐标
	 */
	public void drawFenceCircleAndZoom(int radius, LatLng latlng, boolean isDrawMarker) {
		// With isDrawMarker the old centre marker is replaced by a new one at latlng. The radius
		// buttons pass false and keep the current marker.
		if (isDrawMarker) {// 绘制中心点
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fence_center_icon);
			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bmp);
			if (mCenterMarker != null)
				mCenterMarker.remove();
			mCenterMarker = mAMap.addMarker(new MarkerOptions().position(latlng).icon(bd));
		}
		if (mFenceCircle != null)
			mFenceCircle.remove();
		if (mFenceCircleOptions == null)
			mFenceCircleOptions = new CircleOptions();
		mFenceCircleOptions.center(latlng).radius(radius).fillColor(0x330adaff).strokeColor(0xff0adaff) // 环的颜色
				.strokeWidth(DisplayUtil.dip2px(context, 1));
		// Zoom is chosen by radius so the whole circle fits. Up to 1000 m gives zoom 15, up to
		// 5000 gives 12.5, up to 10000 gives 12, up to 20000 gives 11, and up to 30000 gives 10.
		// Anything larger gives 9, so 5000 gives 12.5 and 5001 gives 12.
		if (radius <= 1000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 15));
		} else if (radius > 1000 && radius <= 5000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12.5f));
		} else if (radius > 5000 && radius <= 10000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 12));
		} else if (radius > 10000 && radius <= 20000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 11));
		} else if (radius > 20000 && radius <= 30000) {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 10));
		} else {
			mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 9));
		}
		// The circle is added after the camera move, using the options just set.
		mFenceCircle = mAMap.addCircle(mFenceCircleOptions);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Deleting needs a fence id, and an empty one only shows a toast. Otherwise the fence icon
		// is turned off, the circle and centre marker are removed, and the page is told to cancel
		// the fence by its id. The car view then comes back.
		case R.id.btn_deletefence_confirm:
			canDrag = false;
			String fenceID = curEntity.getFenceId();
			if (TextUtils.isEmpty(fenceID)) {
				ToastUtil.show(context, "围栏id为空");
			} else {
				mFenceIv.setImageResource(R.drawable.fence_off);
				mFenceIv.setTag(false);
				deleteFence();
				// The id sits inside a single-quoted JS string, so it is escaped with escapeJs.
				MainActivity.instance().execScript("javascript:cancelFence('" + escapeJs(fenceID) + "')");
				switchViews(SWITCH_FLAG_CARINFO);
				delFenceDilaog.hide();
			}
			break;
		case R.id.btn_deletefence_cancel:
			delFenceDilaog.hide();
			break;
		// Tapping the image asks the page for a new image code. getCode stores what it returns.
		case R.id.sentCodeImageView:
			MainActivity.instance().execScript("javascript:getImageCode()");
			break;
		case R.id.tv_send_image_code:
			if (imageAuthCodeEt.getText().toString().length() > 0) {
				// Sends the typed image code with smsCode, the id that getCode stored. Both are
				// escaped because they are embedded in single-quoted JS literals.
				MainActivity.instance().execScript("javascript:sentCode('" + escapeJs(imageAuthCodeEt.getText().toString()) + "','" + escapeJs(smsCode) + "')");
			} else {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_smsauth_cancel:
			authDialog.hide();
			break;
		case R.id.btn_smsauth_confirm:
			String smsAuthCode = mSmsAuthCodeEt.getText().toString();
			// The SMS code must be exactly 6 characters long before it goes to the page. A wrong
			// length only shows a toast.
			if (smsAuthCode.length() != 6) {
				Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
			} else {
				MainActivity.instance().execScript("javascript:controlAuthMethod(\"" + escapeJs(smsAuthCode) + "\")");
				authDialog.hide();
			}
			break;
		case R.id.btn_phonenum_cancel:// 电话dialog取消
			phoneNumDialog.hide();
			break;
		case R.id.btn_phonenum_confirm:// 电话dialog确定
			// One dialog, two targets: the text goes to the phone or to the name field, on screen
			// and in curEntity.
			if (isEditPhoneNum) {
				mFencePhoneTv.setText(mPhoneNumEt.getText().toString());
				curEntity.setNotifyPhone(mPhoneNumEt.getText().toString());
			} else {
				mFenceNameTv.setText(mPhoneNumEt.getText().toString());
				curEntity.setFenceName(mPhoneNumEt.getText().toString());
			}
			phoneNumDialog.hide();
			break;
		case R.id.tv_searchinfo:// 搜索
			Intent intent = new Intent(this, SearchPlaceActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_traffic_together:
			if (builder == null) {
				ToastUtil.show(context, "拉取车辆位置失败");
			} else {
				// Fits the car and phone bounds with 100 dp padding on each side.
				mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), DisplayUtil.dip2px(context, 100),
						DisplayUtil.dip2px(context, 100), DisplayUtil.dip2px(context, 100), DisplayUtil.dip2px(context, 100)));
			}
			break;
		case R.id.iv_carloc:// 点击定位车位置
			// The page is asked to refresh first, but the camera moves to the marker's current
			// position at zoom 16. Without a car marker yet, only a toast appears.
			MainActivity.instance().execScript("javascript:refreshCarLocation('car')");
			if (mCarMarker == null) {
				ToastUtil.show(context, "暂无车辆位置");
				break;
			}
			CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(mCarMarker.getPosition(), 16, 0, 0));
			mAMap.animateCamera(cu);
			break;
		case R.id.iv_myloc: // 我的位置
			// Takes one fresh phone fix and lets moveToLocation centre the camera on it.
			LocManager.getInstance().startOnce(new GaoDeOnceLocationListener() {

				@Override
				public void onOnceReceiveLocation(AMapLocation location) {
					double la = location.getLatitude();
					double lo = location.getLongitude();
					LatLng ll = new LatLng(la, lo);
					moveToLocation(ll);
				}
			});
			break;
		case R.id.iv_traffic_status:// 路况信息
			// The view's tag holds the traffic state. A null tag counts as off, so the first tap
			// turns traffic on.
			if (v.getTag() != null && (Boolean) v.getTag()) {
				((ImageView) v).setImageResource(R.drawable.traffic_off);
				mAMap.setTrafficEnabled(false);
				v.setTag(false);
			} else {
				((ImageView) v).setImageResource(R.drawable.traffic_on);
				mAMap.setTrafficEnabled(true);
				v.setTag(true);
			}
			break;
		case R.id.iv_elecfence:// 设置电子围栏
			// A true tag means the fence editor is open. Closing it resets the panel controls from
			// curEntity, while deleteFence removes the circle and centre marker from the map. A
			// null or false tag opens the fence list, whose answer arrives in onActivityResult.
			if (mFenceIv.getTag() != null && (Boolean) mFenceIv.getTag()) {
				mFenceIv.setTag(false);
				mFenceIv.setImageResource(R.drawable.fence_off);
				if (isAddFence)
					mCenterMarker.remove();
				canDrag = false;
				if (curEntity != null) {

					if (TextUtils.isEmpty(curEntity.getPoint())) {
						if (mCarMarker != null) {
							// drawFenceCircleAndZoom replaces this zoom 14 with its radius-based zoom.
							mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarMarker.getPosition(), 14));
							drawFenceCircleAndZoom(curEntity.getDistance(), mCarMarker.getPosition(), true);
						}
					} else {
						// The stored point is already in map coordinates, because it was converted
						// on arrival or taken from mTarget. So it is only split here, "lng,lat",
						// with no conversion.
						String[] ll = curEntity.getPoint().split(",");
						fenceLL = new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fenceLL, 14));
						drawFenceCircleAndZoom(curEntity.getDistance(), fenceLL, true);
					}

					switchViews(SWITCH_FLAG_CARINFO);
					deleteFence();

					if ("outwarn".equals(curEntity.getNotifyType())) {
						mFenceNotifyTypeSpinner.setSelection(1);
					} else {
						mFenceNotifyTypeSpinner.setSelection(0);
					}

					if (isElecFenceActive) {
						mFenceStatusTb.setToggleOn();
					} else {
						mFenceStatusTb.setToggleOff();
					}
					if (notifyPhone2 != null) {
						mFencePhoneTv.setText(notifyPhone2);
					}
					// Radii under 1000 show in metres. Larger ones show whole kilometres by
					// integer division, so 2500 shows as 2 km.
					if (curEntity.getDistance() < 1000) {
						mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
						mFenceRadiusValueUnitTv.setText("米");
					} else {
						mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
						mFenceRadiusValueUnitTv.setText("公里");
					}
				}
			} else {
				Intent intent2 = new Intent(this, ElecFenceListActivity.class);
				startActivityForResult(intent2, SELECT_ELECFENCE);
				switchViews(SWITCH_FLAG_CARINFO);
				deleteFence();
			}
			break;
		case R.id.iv_car_trace: // 车的轨迹
			// Without a network only a toast is shown. Otherwise the page starts the remote car
			// location, which can lead to showPinDialog.
			hasNet = NetWorkUtils.isNetworkAvailable(this);
			if (!hasNet) {
				Toast.makeText(instance, "请检查网络", Toast.LENGTH_LONG).show();
			} else {
				MainActivity.instance().execScript("javascript:onControlCarLocation('RemoteLocation')");
			}
			break;
		case R.id.iv_fence_del: // 删除电子围栏
			// Deleting happens only after the confirmation dialog's confirm button.
			delFenceDilaog.show();
			break;
		case R.id.iv_fence_set:
			// Enters edit mode. Map drags now move the fence centre, and the radius text is
			// refreshed with the same metre/kilometre rule.
			canDrag = true;
			if (curEntity.getDistance() >= 1000) {
				int i = curEntity.getDistance() / 1000;
				mFenceRadiusValueTv.setText(String.valueOf(i));
				mFenceRadiusValueUnitTv.setText("公里");
			} else {
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
				mFenceRadiusValueUnitTv.setText("米");
			}
			// The current status is kept in isElecFenceActive so cancel or save can set the toggle
			// back.
			if ("ACTIVE".equals(curEntity.getStatus())) {
				mFenceStatusTb.setToggleOn(false);
				isElecFenceActive = true;
			} else {
				mFenceStatusTb.setToggleOff(false);
				isElecFenceActive = false;
			}
			switchViews(SWITCH_FLAG_SET_SIMPLE);
			break;
		case R.id.cancel_fence:
			// Cancel runs the same reset as closing the editor through the fence icon. A fence
			// still being added loses its centre marker first.
			if (isAddFence)
				mCenterMarker.remove();
			canDrag = false;
			mFenceIv.setImageResource(R.drawable.fence_off);
			mFenceIv.setTag(false);
			if (curEntity != null) {

				if (TextUtils.isEmpty(curEntity.getPoint())) {
					if (mCarMarker != null) {
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarMarker.getPosition(), 14));
						drawFenceCircleAndZoom(curEntity.getDistance(), mCarMarker.getPosition(), true);
					}
				} else {
					String[] ll = curEntity.getPoint().split(",");
					fenceLL = new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fenceLL, 14));
					drawFenceCircleAndZoom(curEntity.getDistance(), fenceLL, true);
				}

				switchViews(SWITCH_FLAG_CARINFO);
				deleteFence();

				if ("outwarn".equals(curEntity.getNotifyType())) {
					mFenceNotifyTypeSpinner.setSelection(1);
				} else {
					mFenceNotifyTypeSpinner.setSelection(0);
				}

				if (isElecFenceActive) {
					mFenceStatusTb.setToggleOn();
				} else {
					mFenceStatusTb.setToggleOff();
				}
				if (notifyPhone2 != null) {
					mFencePhoneTv.setText(notifyPhone2);
				}
				if (curEntity.getDistance() < 1000) {
					mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
					mFenceRadiusValueUnitTv.setText("米");
				} else {
					mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
					mFenceRadiusValueUnitTv.setText("公里");
				}
			}
			break;
		case R.id.iv_elecfence_save:
			// Checks run in order: positive radius, notify type, phone on screen, name present,
			// name at most 10 characters. The first failure shows a toast and returns with
			// dragging already off.
			canDrag = false;

			String fencePhone = mFencePhoneTv.getText().toString();
			if (curEntity.getDistance() <= 0) {
				ToastUtil.show(this, "请正确输入围栏半径");
				return;
			}
			if (TextUtils.isEmpty(curEntity.getNotifyType())) {
				ToastUtil.show(this, "请输入预警方式");
				return;
			}
			if (TextUtils.isEmpty(fencePhone)) {
				ToastUtil.show(this, "请输入预警通知电话");
				return;
			}
			if (TextUtils.isEmpty(curEntity.getFenceName())) {
				ToastUtil.show(this, "请输入围栏名称");
				return;
			}
			if (curEntity.getFenceName().length() > 10) {
				ToastUtil.show(this, "围栏名称不能超过10字符");
				return;
			}
			// The fence centre saved is the camera centre, kept in map coordinates in the entity.
			curEntity.setPoint(mTarget.longitude + "," + mTarget.latitude);
			// A new fence is sent with an empty id so the page creates it, and the page's id comes
			// back through getAddFenceId. An existing fence is sent with its own id.
			if (isAddFence) {

				// The page takes GPS coordinates, so the centre is converted back before it is
				// sent as longitude, then latitude. Name, id and phone are escaped for the quoted
				// JS literals.
				LatLng gpsLatLng = AMapUtil.fromGdToGps(mTarget, context);
				String fenceId = "";
				MainActivity.instance().execScript("javascript:setElectFenceDatas('" + escapeJs(curEntity.getFenceName()) + "','" + fenceId + "',"
						+ curEntity.getDistance() + "," + gpsLatLng.longitude + ", " + gpsLatLng.latitude + ",'" + escapeJs(curEntity.getNotifyPhone())
						+ "','" + curEntity.getNotifyType() + "','" + curEntity.getStatus() + "')");
			} else {
				LatLng gpsLatLng = AMapUtil.fromGdToGps(mTarget, context);
				MainActivity.instance().execScript(
						"javascript:setElectFenceDatas('" + escapeJs(curEntity.getFenceName()) + "','" + escapeJs(curEntity.getFenceId()) + "',"
								+ curEntity.getDistance() + "," + gpsLatLng.longitude + ", " + gpsLatLng.latitude + ",'" + escapeJs(curEntity.getNotifyPhone())
								+ "','" + curEntity.getNotifyType() + "','" + curEntity.getStatus() + "')");
			}
			canDrag = false;
			// The circle is redrawn at the saved centre and the centre marker plays its jump
			// animation. After that the panel is reset the same way cancel does.
			drawFenceCircle(curEntity.getDistance(), mTarget);
			startJumpAnimation();
			switchViews(SWITCH_FLAG_SETorDELETE_BTN);
			if (isAddFence)
				mCenterMarker.remove();
			canDrag = false;
			if (curEntity != null) {

				if (TextUtils.isEmpty(curEntity.getPoint())) {
					if (mCarMarker != null) {
						mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mCarMarker.getPosition(), 14));
						drawFenceCircleAndZoom(curEntity.getDistance(), mCarMarker.getPosition(), true);
					}
				} else {
					String[] ll = curEntity.getPoint().split(",");
					fenceLL = new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fenceLL, 14));
					drawFenceCircleAndZoom(curEntity.getDistance(), fenceLL, true);
				}

				switchViews(SWITCH_FLAG_CARINFO);

				if ("outwarn".equals(curEntity.getNotifyType())) {
					mFenceNotifyTypeSpinner.setSelection(1);
				} else {
					mFenceNotifyTypeSpinner.setSelection(0);
				}

				if (isElecFenceActive) {
					mFenceStatusTb.setToggleOn();
				} else {
					mFenceStatusTb.setToggleOff();
				}
				if (notifyPhone2 != null) {
					mFencePhoneTv.setText(notifyPhone2);
				}
				if (curEntity.getDistance() < 1000) {
					mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
					mFenceRadiusValueUnitTv.setText("米");
				} else {
					mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
					mFenceRadiusValueUnitTv.setText("公里");
				}
			}
			break;
		case R.id.iv_cutRaduis:
			// 一公里以内，以100米递增；一公里以上，以1公里递增
			LatLng centerLL = mTarget;
			if (curEntity.getDistance() > 500 && curEntity.getDistance() <= 1000) {
				curEntity.setDistance(curEntity.getDistance() - 100);
				// false keeps the existing centre marker. The circle is redrawn around mTarget.
				drawFenceCircleAndZoom(curEntity.getDistance(), centerLL, false);
			} else if (curEntity.getDistance() <= 500) {
				ToastUtil.show(this, "围栏半径至少为500米");
			} else {
				curEntity.setDistance(curEntity.getDistance() - 1000);
				drawFenceCircleAndZoom(curEntity.getDistance(), centerLL, false);
			}
			if (curEntity.getDistance() < 1000) {
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
				mFenceRadiusValueUnitTv.setText("米");
			} else {
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
				mFenceRadiusValueUnitTv.setText("公里");
			}
			break;
		case R.id.iv_plusRaduis:
			LatLng ll = mTarget;
			// Radii from 1 to 999 grow by 100, so 900 becomes 1000. Anything else, including 0,
			// grows by 1000, so 1000 becomes 2000.
			if (curEntity.getDistance() > 0 && curEntity.getDistance() < 1000) {
				curEntity.setDistance(curEntity.getDistance() + 100);
				drawFenceCircleAndZoom(curEntity.getDistance(), ll, false);
			} else {
				curEntity.setDistance(curEntity.getDistance() + 1000);
				drawFenceCircleAndZoom(curEntity.getDistance(), ll, false);
			}
			// Values of 50000 or more are capped at 50000 with a toast. The circle drawn just
			// before used the uncapped value.
			if (curEntity.getDistance() >= 50000) {
				curEntity.setDistance(50000);
				ToastUtil.show(this, "围栏半径至多为50公里");
			}
			if (curEntity.getDistance() < 1000) {
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance()));
				mFenceRadiusValueUnitTv.setText("米");
			} else {
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
				mFenceRadiusValueUnitTv.setText("公里");
			}
			break;
		case R.id.tv_phone_num:
			// The shared dialog opens for the phone number, with a numeric keyboard and the
			// current value filled in.
			isEditPhoneNum = true;
			phoneNumDialog.show();
			mPhoneNumEt = (EditText) phoneNumDialog.findViewById(R.id.et_input_content);
			mPhoneNumEt.setInputType(InputType.TYPE_CLASS_NUMBER);
			mPhoneNumEt.setText(curEntity.getNotifyPhone());
			mPhoneNumEt.requestFocus();
			phoneNumDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		case R.id.rlyt_fence_name:
			// The shared dialog opens for the fence name, with a text keyboard and the current
			// name filled in.
			isEditPhoneNum = false;
			phoneNumDialog.show();
			mPhoneNumEt = (EditText) phoneNumDialog.findViewById(R.id.et_input_content);
			mPhoneNumEt.setInputType(InputType.TYPE_CLASS_TEXT);
			mPhoneNumEt.setText(curEntity.getFenceName());
			mPhoneNumEt.requestFocus();
			phoneNumDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			break;
		case R.id.rlyt_left: // 左侧
			FoundCarActivity.this.finish();
			break;
		default:
			break;
		}
	}

	private void pullUp(View view) {
		// An upward fling on the fence panel shows the detailed settings.
		switchViews(SWITCH_FLAG_SETorADD_DETAIL);
	}

	private void pullDown(View view) {
		// A downward fling goes back to the simple panel.
		switchViews(SWITCH_FLAG_SET_SIMPLE);
	}

	// 删除围栏
	public void deleteFence() {
		// Each removal is guarded by a null check, so this also works when no fence has been
		// drawn. The fields keep pointing at the removed objects.
		if (mFenceCircle != null) {
			mFenceCircle.remove();
		}
		if (mCenterMarker != null) {
			mCenterMarker.remove();
		}
	}

	public void showPinDialog() {
		// Any open PIN dialog is closed first, so only one is shown. The soft keyboard is set to
		// resize the window and show.
		closePinDialog();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputPinDialog.Builder builder = new InputPinDialog.Builder(this);
		builder.setPositiveButton("确定", new InputPinDialog.OnButtonClickListener() {

			@Override
			public void onButtonClick(Dialog dialog, String pinCode) {
				dialog.dismiss();
				// The typed PIN is escaped into a double-quoted JS literal and sent with the
				// RemoteLocation operation. Cancel does nothing.
				MainActivity.instance().execScript("javascript:onConfirmCarLocation(\"" + escapeJs(pinCode) + "\",'RemoteLocation')");
			}
		}).setNegativeButton("取消", new InputPinDialog.OnButtonClickListener() {

			@Override
			public void onButtonClick(Dialog dialog, String pinCode) {
			}
		});
		pinDialog = builder.create();
		pinDialog.show();
	}

	public void closePinDialog() {
		// pinDialog is cleared only when it was showing.
		if (pinDialog != null && pinDialog.isShowing()) {
			pinDialog.dismiss();
			pinDialog = null;
		}
	}

	public void showConfirmDialog() {
		// Both code fields are cleared before each show. The page is asked for an image code
		// straight away.
		mSmsAuthCodeEt.setText("");
		imageAuthCodeEt.setText("");
		authDialog.show();
		authDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		MainActivity.instance().execScript("javascript:getImageCode()");
	}

	public void getCode(String ID, String url) {
		// ID is kept as smsCode and sent back with the typed image code in the tv_send_image_code
		// case. url is turned into the image by MyUtils.stringtoBitmap.
		smsCode = ID;
		mImageAuthIv.setImageBitmap(MyUtils.stringtoBitmap(url));
	}

	public void confirmDialogClose() {
		authDialog.hide();
	}

	public void countDownTime() {
		// Runs 60 seconds with 1 second ticks. The send button is disabled and shows the seconds
		// left, for example 59000 ms gives "59s". It is re-enabled with its label on finish.
		CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mSendImageCodeTv.setBackgroundColor(0xffcdcdcd);
				mSendImageCodeTv.setText(millisUntilFinished / 1000 + "s");
				mSendImageCodeTv.setClickable(false);
			}

			@Override
			public void onFinish() {
				mSendImageCodeTv.setBackgroundColor(0xff00c3fe);
				mSendImageCodeTv.setClickable(true);
				mSendImageCodeTv.setText("获取验证码");
			}
		};
		countDownTimer.start();
	}

	public void showCarLocation(String datas) throws JSONException {
		// carLocation is itself a JSON string inside datas, so it is parsed a second time.
		// carState, when present, is read from the outer object.
		Log.e(TAG, "333333333333--->位置更新：" + datas);
		JSONObject tempObject = new JSONObject(datas);
		JSONObject object = new JSONObject(tempObject.getString("carLocation"));
		SysApp app = (SysApp) getApplication();
		// The first update creates the marker through curAndCarOptions. Later updates only move it
		// and refresh the address and time text.
		if (mCarMarker == null) {
			MarkerOptions carOptions = curAndCarOptions(object, tempObject);
			if (carOptions != null) {

				// Only on the first success, the camera is fitted to car and phone with a 150 dp
				// bottom padding, and builder is kept for the together button.
				if (isFirst) {
					builder = new LatLngBounds.Builder();
					builder.include(carOptions.getPosition());
					builder.include(app.getCurLatLng());
					mAMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), DisplayUtil.dip2px(context, 100),
							DisplayUtil.dip2px(context, 100), DisplayUtil.dip2px(context, 150), DisplayUtil.dip2px(context, 100)));
					isFirst = false;
				}
				// The car position is stored on the application so initMapView can use it as the
				// starting camera target.
				app.setCarLatLng(carOptions.getPosition());
			}
		} else {

			LatLng carLL = new LatLng(object.getDouble("lat"), object.getDouble("lng"));
			if (object.optString("addr") != null) {
				// An empty addr, or the text "null", shows the address-failure message instead.
				if (object.getString("addr").equals("") || object.getString("addr").equals("null")) {

					((TextView) findViewById(R.id.textViewCarAddress)).setText("解析位置失败");
				} else {

					((TextView) findViewById(R.id.textViewCarAddress)).setText(object.getString("addr"));
				}
			} else {
				((TextView) findViewById(R.id.textViewCarAddress)).setText("解析位置失败");
			}

			String time = object.getString("gpsTime");
			// A non-empty gpsTime keeps its first 19 characters. An empty one shows a placeholder.
			if (time.length() > 0) {
				time = time.substring(0, 19);
				mCarAddrTv.setText("(更新时间：" + time + ")");
			} else {
				mCarAddrTv.setText("(更新时间：-  - )");
			}
			mCarMarker.setPosition(carLL);
			app.setCarLatLng(carLL);
		}
	}

	// 车辆位置刷新失败
	public void getCarError(String data) {
		try {
			// Only data equal to "error" counts as a failure. It shows a toast, sets the address
			// text and closes the loading dialog, while malformed JSON is only logged.
			JSONObject object = new JSONObject(data);
			if (object.getString("data").equals("error")) {
				Toast.makeText(getApplicationContext(), "位置刷新失败", Toast.LENGTH_SHORT).show();
				((TextView) findViewById(R.id.textViewCarAddress)).setText("位置刷新失败");
				closeLoadingDialog();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private MarkerOptions curAndCarOptions(JSONObject object, JSONObject tempObject) {
		// Builds the car marker options and, as a side effect, adds mCarMarker to the map. It
		// returns null when lat and lng are both "null", both empty, or cannot be parsed. Address
		// and time text are updated on the way.
		Double lng;
		Double lat;
		try {
			if ((object.getString("lat").equals("null") && object.getString("lng").equals("null"))
					|| (object.getString("lat").equals("") && object.getString("lng").equals(""))) {
				Toast.makeText(this, "获取地址失败", Toast.LENGTH_SHORT).show();
			} else {
				try {
					lng = object.getDouble("lng");
					lat = object.getDouble("lat");
					String carStatus = null;
					if (tempObject.has("carState")) {
						carStatus = tempObject.optString("carState");
					}
					// address is a field, so a payload without addr shows the address kept from an
					// earlier call.
					if (object.has("addr")) {
						address = object.optString("addr");
					}
					if (address != null) {
						if (address.equals("") || address.equals("null")) {
							((TextView) findViewById(R.id.textViewCarAddress)).setText("解析位置失败");
						} else {
							((TextView) findViewById(R.id.textViewCarAddress)).setText(address);
						}
					} else {
						((TextView) findViewById(R.id.textViewCarAddress)).setText("解析位置失败");
					}

					String time = object.getString("gpsTime");
					if (time.length() > 0) {
						time = time.substring(0, 19);
						mCarAddrTv.setText("(更新时间：" + time + ")");
					} else {
						mCarAddrTv.setText("(更新时间：-  - )");
					}
					float heading = 0;
					if (object.has("heading")) {
						heading = (float) object.getDouble("heading");
					}
					// A positive heading is negated before it becomes the marker rotation, so 90
					// becomes -90. Zero and negative values are kept as they are.
					if (heading > 0) {
						heading = -heading;
					}
					LatLng lg = new LatLng(lat, lng);
					int id = 0;
					// No carState uses the location icon, "on" the running car and "off" the
					// stopped car. Any other value leaves id at 0.
					if (carStatus == null) {
						id = R.drawable.ic_my_location;
					} else {
						if (carStatus.equals("on")) {
							id = R.mipmap.car_running;

						} else if (carStatus.equals("off"))
							id = R.mipmap.car_stop;
					}
					BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), id));
					MarkerOptions options = new MarkerOptions();
					options.position(lg);
					options.icon(bd);
					options.rotateAngle(heading);
					mCarMarker = mAMap.addMarker(options);
					return options;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results from the fence list are handled. Dragging is switched off unless a new
		// fence is started.
		if (requestCode == SELECT_ELECFENCE) {

			canDrag = false;
			if (resultCode == ElecFenceListActivity.TYPE_ADD_ELECFENCE) {// add围栏
				// A new fence starts from a fresh entity and takes the saved phone number, if any,
				// as its notify phone.
				curEntity = new ElecFenceEntity();
				isAddFence = true;
				canDrag = true;
				mFenceIv.setImageResource(R.drawable.fence_on);
				mFenceIv.setTag(true);
				String phoneNum = SPreUtil.getString(getApplication(), "phoneNum", "");
				if (!TextUtils.isEmpty(phoneNum)) {
					curEntity.setNotifyPhone(phoneNum);
				}
				mFenceIv.setImageResource(R.drawable.fence_on);
				mFenceIv.setTag(true);
				isAddFence = true;
				canDrag = true;
				LatLng latLng = null;
				// The starting centre is the car marker if present, otherwise the phone marker,
				// otherwise the camera centre.
				if (mCarMarker != null) {
					latLng = mCarMarker.getPosition();
				} else if (mMyMarker != null) {
					latLng = mMyMarker.getPosition();
				} else if (mTarget != null) {
					latLng = mTarget;
				}
				// The circle is drawn with the fresh entity's distance, before the radius is set
				// to 5000 a few lines below. The next touch-up or radius tap redraws it at 5000.
				drawFenceCircleAndZoom(curEntity.getDistance(), latLng, true);
				// A new fence defaults to outwarn, matching spinner selection 1, and shows 5 km.
				if (curEntity.getNotifyType() == null)
					curEntity.setNotifyType("outwarn");
				mFenceRadiusValueTv.setText(String.valueOf(curEntity.getDistance() / 1000));
				mFenceRadiusValueTv.setText("5");
				curEntity.setDistance(5000);
				mFenceRadiusValueUnitTv.setText("公里");
				mFenceNotifyTypeSpinner.setSelection(1);
				mFencePhoneTv.setText(curEntity.getNotifyPhone());
				mFenceNameTv.setText(curEntity.getFenceName());
				if ("ACTIVE".equals(curEntity.getStatus())) {
					mFenceStatusTb.toggleOn();
				} else {
					mFenceStatusTb.toggleOff();
				}
				// The centre marker is replaced at the starting point. The camera moves to zoom 12
				// there and the finger hint appears until the first drag.
				drawCenterMarker(latLng);

				mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
				mFingerIv.setVisibility(View.VISIBLE);
				switchViews(SWITCH_FLAG_ADD_SIMPLE);
			} else if (resultCode == ElecFenceListActivity.TYPE_SET_ELECFENCE) {// set围栏
				mFenceIv.setImageResource(R.drawable.fence_on);
				mFenceIv.setTag(true);
				isAddFence = false;
				// Result 1001 returns an existing fence whose point is GPS "lng,lat". The point is
				// converted to map coordinates before drawing and kept so in the entity, as a saved
				// fence keeps it; a malformed point leaves the map without a circle.
				ElecFenceEntity entity = (ElecFenceEntity) data.getSerializableExtra("ElecFenceEntity");
				curEntity = entity;// 电子围栏实体
				// The radius is shown in metres below 1000 and in whole kilometres otherwise.
				if (entity.getDistance() < 1000) {
					mFenceRadiusValueTv.setText(String.valueOf(entity.getDistance()));
					mFenceRadiusValueUnitTv.setText("米");
				} else {
					mFenceRadiusValueTv.setText(String.valueOf(entity.getDistance() / 1000));
					mFenceRadiusValueUnitTv.setText("公里");
				}
				String point = entity.getPoint();
				try {
					String[] ll = point.split(",");
					fenceLL = AMapUtil.fromGpsToGd(new LatLng(Double.parseDouble(ll[1]), Double.parseDouble(ll[0])), context);
					curEntity.setPoint(fenceLL.longitude + "," + fenceLL.latitude);
					mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(fenceLL, 14));
					drawFenceCircleAndZoom(entity.getDistance(), fenceLL, true);
				} catch (Exception e) {
				}

				// outwarn selects spinner index 1; any other type selects 0. A null notify type
				// throws here.
				if (entity.getNotifyType().equals("outwarn")) {
					mFenceNotifyTypeSpinner.setSelection(1);
				} else {
					mFenceNotifyTypeSpinner.setSelection(0);
				}
				mFencePhoneTv.setText(entity.getNotifyPhone());
				mFenceNameTv.setText(entity.getFenceName());
				if ("ACTIVE".equals(entity.getStatus())) {
					mFenceStatusTb.toggleOn();
				} else {
					mFenceStatusTb.toggleOff();
				}
				// An existing fence shows the set and delete buttons rather than the editing
				// panel.
				switchViews(SWITCH_FLAG_SETorDELETE_BTN);
			}
		}
	}

	/**
	 * 生命周期
	 */
	@Override
	public void onDestroy() {
		// instance is cleared first, so calls coming through instance() stop reaching a closing
		// activity.
		instance = null;
		// 关闭定位图层
		mAMap.setMyLocationEnabled(false);
		super.onDestroy();
		// The MapView must get onDestroy, and the page is told to stop the car-state updates
		// started in onMapLoaded.
		mMapView.onDestroy();
		// 停止h5定位车辆
		MainActivity.instance().execScript("javascript:stopUpdatingCarState()");
	}

	@Override
	public void onPause() {

		super.onPause();
		// MapView must get the activity's pause and resume calls to stop and restart its
		// rendering.
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * Returns the open activity set in initViews, or null before any has been set and after it closes.
	 */
	public static FoundCarActivity instance() {
		return instance;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result decides whether the panel consumes the event. onDown returns
		// false, so the press itself is not claimed here.
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		// A fling of more than 20 px upward, for example from y 500 to 450, opens the detail
		// panel. More than 20 px downward returns to the simple panel. Horizontal speed is
		// ignored.
		if (e1.getY() - e2.getY() > 20 && Math.abs(vy) > 0) {
			pullUp(mPullLyt);
		} else if (e2.getY() - e1.getY() > 20 && Math.abs(vy) > 0) {
			pullDown(mPullLyt);
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	private void moveToLocation(LatLng ll) {
		// Uses the same transparent phone marker as onMapLoaded. It creates the marker once and
		// moves it after that, then animates the camera there at zoom 16.
		if (mMyMarker == null) {
			BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.my_location_car));
			MarkerOptions options = new MarkerOptions();
			options.position(ll);
			options.icon(bd);
			mMyMarker = mAMap.addMarker(options);
		} else {
			mMyMarker.setPosition(ll);
		}
		mMyMarker.setAlpha(0);
		CameraUpdate cu = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 16, 0, 0));
		mAMap.animateCamera(cu);
	}

	public static String getDistance(int disValue) {
		String disStr;
		// 0 gives "0" with the kilometre unit. 1000 and above give whole kilometres by integer
		// division, so 1500 gives 1. Anything else, including negatives, gives metres.
		if (disValue == 0)
			disStr = String.valueOf(disValue / 1000) + "公里";
		else if (disValue >= 1000)
			disStr = String.valueOf(disValue / 1000) + "公里";
		else
			disStr = String.valueOf(disValue) + "米";
		return disStr;
	}

	private void switchViews(int flag) {
		// Each flag shows one set of panels and hides the rest. CARINFO shows the car info,
		// SETorDELETE_BTN the set and delete buttons, SET_SIMPLE the fence panel, and ADD_SIMPLE
		// the panel plus the finger hint. SETorADD_DETAIL shows the panel plus its extra settings,
		// and an unknown flag changes nothing.
		switch (flag) {
		case SWITCH_FLAG_CARINFO:
			mCarLocLlyt.setVisibility(View.VISIBLE);
			mDeleteOrSetFenceLlyt.setVisibility(View.GONE);
			mFenceSetLyt.setVisibility(View.GONE);
			mFingerIv.setVisibility(View.GONE);
			mFenceSetMoreLlyt.setVisibility(View.GONE);
			break;
		case SWITCH_FLAG_SETorDELETE_BTN:
			mCarLocLlyt.setVisibility(View.GONE);
			mDeleteOrSetFenceLlyt.setVisibility(View.VISIBLE);
			mFenceSetLyt.setVisibility(View.GONE);
			mFingerIv.setVisibility(View.GONE);
			mFenceSetMoreLlyt.setVisibility(View.GONE);
			break;
		case SWITCH_FLAG_SET_SIMPLE:
			mCarLocLlyt.setVisibility(View.GONE);
			mDeleteOrSetFenceLlyt.setVisibility(View.GONE);
			mFenceSetLyt.setVisibility(View.VISIBLE);
			mFingerIv.setVisibility(View.GONE);
			mFenceSetMoreLlyt.setVisibility(View.GONE);
			break;
		case SWITCH_FLAG_ADD_SIMPLE:// 添加
			mCarLocLlyt.setVisibility(View.GONE);
			mDeleteOrSetFenceLlyt.setVisibility(View.GONE);
			mFenceSetLyt.setVisibility(View.VISIBLE);// 底部弹窗
			mFingerIv.setVisibility(View.VISIBLE);
			mFenceSetMoreLlyt.setVisibility(View.GONE);
			break;
		case SWITCH_FLAG_SETorADD_DETAIL:
			mCarLocLlyt.setVisibility(View.GONE);
			mDeleteOrSetFenceLlyt.setVisibility(View.GONE);
			mFenceSetLyt.setVisibility(View.VISIBLE);
			mFingerIv.setVisibility(View.GONE);
			mFenceSetMoreLlyt.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOptiClick(View v) {
	}

	/** 保存地图状态  */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // MapView keeps its own state in the same bundle.
	    mMapView.onSaveInstanceState(outState);
	}

	public void getAddFenceId(String data) {
		// The page returns the id of a newly saved fence. A non-empty id is stored and ends add
		// mode, so later saves send it as an update.
		if (!TextUtils.isEmpty(data)) {
			isAddFence = false;
			try {
				curEntity.setFenceId(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Empty data returns to the car view.
			switchViews(SWITCH_FLAG_CARINFO);
		}
	}

	// 绘制界面中心marker
	public void drawCenterMarker(LatLng ll) {
		// Replaces any existing centre marker with a new one titled "passPoint". The camera then
		// moves to zoom 12 on it.
		if (mCenterMarker != null) {
			mCenterMarker.remove();
		}
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.fence_center_icon);
		BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bmp);
		MarkerOptions options = new MarkerOptions();
		options.icon(bd);
		options.position(ll);
		options.title("passPoint");
		mCenterMarker = mAMap.addMarker(options);
		mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 12));
	}

	public void startJumpAnimation() {
		// The marker moves toward a point 50 dp above it on screen. That point is found by going
		// to screen coordinates, shifting y and converting back.
		if (mCenterMarker != null) {
			// 根据屏幕距离计算需要移动的目标点
			final LatLng latLng = mCenterMarker.getPosition();
			Point point = mAMap.getProjection().toScreenLocation(latLng);
			point.y -= DisplayUtil.dip2px(FoundCarActivity.this, 50);
			LatLng target = mAMap.getProjection().fromScreenLocation(point);
			// 使用TranslateAnimation,填写一个需要移动的目标点
			Animation animation = new TranslateAnimation(target);
			animation.setInterpolator(new Interpolator() {
				@Override
				public float getInterpolation(float input) {
					// 模拟重加速度的interpolator
					if (input <= 0.5) {
						// The curve goes up and comes back. Input 0 gives 0, 0.25 gives 0.375, and
						// 0.5 gives 0.5, the peak 50 dp up. 0.75 gives about 0.067 and 1 gives 0,
						// so the marker ends where it started.
						return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
					} else {
						return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
					}
				}
			});
			// 整个移动所需要的时间
			animation.setDuration(300);
			// 设置动画
			mCenterMarker.setAnimation(animation);
			// 开始动画
			mCenterMarker.startAnimation();
		} else {
			Log.e("ama", "screenMarker is null");
		}
	}

	// 转义拼入js字符串的内容
	private static String escapeJs(String value) {
		// Returns null for null, which string concatenation then writes as "null".
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added for quotes are not doubled
		// again. For example, it's becomes it\'s, and a newline becomes \n.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
