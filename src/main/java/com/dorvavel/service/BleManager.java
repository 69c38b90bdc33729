/*
 * Runs a single shared manager that links a phone to a vehicle over Bluetooth LE and to a signed
 * HTTP backend. initManager must run first: it stores the Context, binds the Bluetooth and scan
 * services, registers the GATT and pairing receivers, starts a worker thread and a timer service,
 * and takes a partial wake lock. RSSI readings feed counters that choose a distance zone or an
 * automatic arm or disarm command. The chosen command goes into the shared sendStr field, and
 * count is set to 1, which blocks further RSSI-driven replacements. Server calls build a JSON
 * envelope, usually signed through the shared data map, and pass the response to a callback object
 * that holds this manager. unBindService releases most of what initManager acquired.
 */
package com.dorvavel.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dorvavel.Interface.BleLisener;
import com.dorvavel.Interface.CarStatusListener;
import com.dorvavel.Interface.CommandImNew;
import com.dorvavel.Interface.ConnectStatusInterface;
import com.dorvavel.Interface.GetAuthList;
import com.dorvavel.Utils.AESUtils;
import com.dorvavel.Utils.BluetoothConnectActivityReceiver;
import com.dorvavel.Utils.ClsUtils;
import com.dorvavel.Utils.FileUtil;
import com.dorvavel.Utils.PublciMethod;
import com.dorvavel.Utils.PublicUtils;
import com.dorvavel.Utils.SettingUtils;
import com.dorvavel.Utils.SignTool;
import com.dorvavel.Utils.TEACrypto;
import com.dorvavel.bean.BindVehicleBean;
import com.dorvavel.bean.CarStateNew;
import com.dorvavel.staticparms.SampleGattAttributes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleManager {
	/**
	 * Static and shared, so every instance and thread uses one formatter; it yields 14 digits and
	 * is used for log lines and as the time part of transaction ids.
	 */
	public static SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
	/**
	 * Last zone command stored by getConnectRssi. Characters 20 to 22 are compared with "00" to
	 * "03" so that the same zone command is not stored twice in a row; empty means no zone has
	 * been chosen yet.
	 */
	public String sendStr_location = "";
	public static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().toString();
	public ArrayList<BindVehicleBean> bindVehicleList = new ArrayList<BindVehicleBean>();
	public ArrayList<BindVehicleBean> bindAuthVehicleList = new ArrayList<BindVehicleBean>();
	public Context context;
	public ScanService scanService;
	/**
	 * The "ssss" part pads the seconds to four digits, so the result has 16 digits and 5 seconds
	 * appears as "0005"; it is used as the request timestamp.
	 */
	public SimpleDateFormat formatTime = new SimpleDateFormat("yyyyMMddHHmmssss");
	public int type = 0;
	public String bluetoothaddress = "";
	/**
	 * The service and the four characteristics are found by UUID in onBleGattServiceDiscovered and
	 * cleared by setCharacterNull; sendData writes only through mchara_data_send.
	 */
	public BluetoothGattService glead_service = null;
	public BluetoothGattCharacteristic mchara_send = null;
	public BluetoothGattCharacteristic mchara_response = null;
	public BluetoothGattCharacteristic mchara_data_send = null;
	public BluetoothGattCharacteristic mchara_data_receive = null;
	public BluetoothService mBluetoothService;
	/**
	 * When false, sendInfo refuses to set a command and connect is allowed to start a scan;
	 * disconnect clears it.
	 */
	public boolean isConnect = false;
	public Intent intent_getRssi = new Intent("com.example.bluetooth.getrssi");// 获取rssi广播
	public Intent intent_receiverdate = new Intent(
			"com.example.bluetooth.receiverdate");// 获取数据广播
	public BleLisener bleLisener;
	/**
	 * Pending command text. getConnectRssi, sendCMD and setInfo replace it, and each of them also
	 * sets count to 1 (getConnectRssi only for its arm and disarm commands).
	 */
	public String sendStr = CommandFactoryNew.getInstance().sendGetDEFAULTFLAG();
	/**
	 * Acts as a gate: getConnectRssi stores a new command only while count is 0, and every command
	 * setter in this class sets it to 1.
	 */
	public int count = 0;
	/**
	 * Hysteresis counters: a reading inside a band adds 1 and a reading outside it subtracts 1,
	 * never going below 0, so scattered readings still build up toward the trigger count.
	 */
	public int incarrssiCount = 0;
	public int nearcarrssiCount = 0;
	public int farcarrssiCount = 0;
	public int farsafeonrssiCount = 0;
	public int nearsafeoffrssiCount = 0;
	public int farnearcarrssiCount = 0;
	public List<Double> rssiListNew = new ArrayList<Double>();
	/**
	 * Number of net in-band readings needed before a zone or arm/disarm command is chosen; the
	 * txt_*rssi fields below are the RSSI band edges in dBm.
	 */
	public int txt_incarrssiCount = 3;
	public int txt_nearcarrssiCount = 3;
	public int txt_farcarrssiCount = 3;
	public int txt_farnearcarrssiCount = 3;
	public int txt_farsafeonrssiCount = 5;
	public int txt_nearsafeoffrssiCount = 5;
	public int txt_safeoffrssi = -35;
	public int txt_safeonrssi = -55;
	public int txt_inrssi = -45;
	public int txt_nearrssi = -55;
	public int txt_farrssi = -80;
	/**
	 * onBleRssi needs readings at or above this level before it attempts pairing or connecting.
	 */
	public int reconnect = -83;
	/**
	 * Window sizes for getAVG: the median is taken over mediamrssivalue - 1 raw readings, and the
	 * average over avgrssivalue - 1 medians.
	 */
	public int txt_mediamrssivalue = 10;
	public int txt_avgrssivalue = 10;
	public String receiverData = "";
	public boolean isCheckToInCar = false;
	public boolean isCheckToFarCar = false;
	public boolean isCheckToNearCar = false;
	public boolean isCheckToFarNearCar = false;
	public boolean isScanningAddress = false;
	public boolean isConnecting = false;
	public boolean isReConnect = true;
	public boolean connectAddress = false;
	public String endtime = "";
	public String begintime = "";
	public Date begintimevalue;
	public Date endtimevalue;
	public ConnectStatusInterface mConnectStatusInterface;
	/**
	 * Registered in initManager for adapter state changes and pairing requests, and unregistered
	 * in unBindService.
	 */
	public BluetoothConnectActivityReceiver bluetoothConnectActivityReceiver = new BluetoothConnectActivityReceiver();
	BluetoothDevice bluetoothDevice = null;
	public String randomstr = "";
	public String transationid = "";
	public String timestamp = "";
	public String sign = "";
	public String phone = "";
	public String body = "";
	/**
	 * One map is reused by every signed request builder. It is cleared and refilled each time,
	 * with "sign" set to "", before SignTool.generateSign runs over it.
	 */
	Map<String, Object> data = new HashMap<String, Object>();
	String cmd0805 = "";
	Handler handler = new Handler();
	/**
	 * isHavePin removes message 0 from this handler just before it starts a GATT connect.
	 */
	public Handler handler_send = new Handler();
	public GetAuthList authListNewee;
	public int rssi_test = 0;
	public int curent_type = 0;
	public boolean isDubug = false;
	public CarStatusListener carStatusListener;
	private SharedPreferences sharedPrefs = null;
	public String version = "1.0.20";
	public String secretkey = "";
	/**
	 * Creates the instance lazily under the class lock. The instance has no Context until
	 * initManager is called.
	 */
	public static synchronized BleManager getInstance() {
        if(mInstance==null){
            mInstance = new BleManager();
        }
        return mInstance;
    }
	/**
	 * Cycles in sendInfo: it rises by 1 up to 14, and the call after it reaches 14 sets it back to
	 * 0.
	 */
	public static int number=0;
	public static BleManager mInstance =null;
	public boolean isPair=false;
	public Handler handler_ble=new Handler();
	/**
	 * Acquired once in initManager and released in unBindService.
	 */
	private  PowerManager.WakeLock wakeLock; //保持CPU运转
	/**
	 * Registered only by setBleLisener and unregistered only by unBleLisener.
	 */
	private BroadcastReceiver bleStateReceiver=new BleStateReceiver(this);
	/**
	 * Calling this a second time repeats the registrations and bindings and starts another worker
	 * thread; only the wake lock is guarded against a second acquire.
	 */
	public void initManager(Context context) {
		this.context=context;
		// The preference file is named "isDubug" and the key is "isDebug"; setDebug writes the
		// same key.
		sharedPrefs = context.getSharedPreferences("isDubug", Context.MODE_PRIVATE);
		isDubug = sharedPrefs.getBoolean("isDebug", false);
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
		// Pairing requests are ordered broadcasts, so the maximum priority lets this receiver see
		// them before lower-priority receivers.
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(bluetoothConnectActivityReceiver, filter);
		context.bindService(new Intent(context, BluetoothService.class),
				mServiceConnection, Context.BIND_AUTO_CREATE);
		context.registerReceiver(mGattUpdateReceiver,
				makeGattUpdateIntentFilter());
		context.bindService(new Intent(context, ScanService.class),
				mScanServiceConnection, Context.BIND_AUTO_CREATE);
		Thread thread = new Thread(workerRunnable);
		thread.start();
		Intent t_service = new Intent(context,TimeService.class);
		context.startService(t_service);

		// The null check stops a second acquire when initManager runs again while the lock is
		// still held.
		if (wakeLock == null) {
			PowerManager pManager = (PowerManager) BleManager.this.context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen and keyboard lights may
			// be off; ON_AFTER_RELEASE only affects the screen timeout after release.
			wakeLock = pManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, getClass().getCanonicalName()); //保持CPU运转，屏幕和键盘灯有可能是关闭的
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}
	/**
	 * These helpers are built while fields are initialised and keep a reference to this manager;
	 * the worker runnable is started by initManager.
	 */
	private Runnable workerRunnable = new ConnectionMonitorTask(this);
	// 服务
	public ServiceConnection mServiceConnection = new BluetoothServiceConnection(this);
	public ServiceConnection mScanServiceConnection = new ScanServiceConnection(this);
	// BroadcastReceiver处理Service传来的各种intent
	public BroadcastReceiver mGattUpdateReceiver = new GattBroadcastReceiver(this);
	// 将两个十六进制字符合并为一个字节
	public static byte uniteBytesNew(byte src0, byte src1) {
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		// (byte)(15 << 4) is 0xF0, which is -16 as a signed byte; the XOR still gives the intended
		// bit pattern.
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		return (byte) (b0 ^ b1);
	}
	// 将十六进制字符串转换为byte数组
	public static byte[] HexString2BytesNew(String src) {
		int size = src.length();
		byte[] ret = new byte[size / 2];
		byte[] tmp = src.getBytes();
		for (int i = 0; i < size / 2; i++) {
			ret[i] = uniteBytesNew(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return ret;
	}
	// 将byte数组逐字节转换为String
	public static String bytetoStringNew(byte[] current) {
		String result = "";
		for (int i = 0; i < current.length; i++) {
			char character = (char) current[i];
			result += character;
		}
		return result;
	}

	// 解析数据后 进行比较，碰到新的不同字符串才处理
	String lastValidatedData = "";
	/**
	 * Handles only frames that contain SENDVIN_PHONEINFO. The 16 hex characters that end two
	 * characters before the end of the frame are 8 encrypted bytes; they are decrypted in place
	 * and rebuilt as hex. The frame is then rebuilt from its first 14 characters, the plain hex
	 * and its last 2 characters. For a 32-character frame nothing else is lost; for a longer
	 * frame, the characters from index 14 up to length - 18 are left out. The frame must have at
	 * least 18 characters.
	 */
	public void validateisWrite(String data) {
		if (data.contains(CommandImNew.SENDVIN_PHONEINFO)) {
			String datalenth = data.substring(data.length() - 18, data.length() - 2);
			byte[] contentBytes = PublicUtils.HexString2Bytes(datalenth);
			// Decrypts contentBytes in place over the 8-byte length with the shared key, so after
			// this call the array holds the plain bytes.
			TEACrypto.xxtea_long_decrypt(contentBytes, 8, TEACrypto.u8_key);
			String decyptdata = TEACrypto.byte2HexStr(contentBytes).replaceAll("0x", "").replaceAll("0X", "").replaceAll(" ", "");
			String newData = data.substring(0, 14) + decyptdata + data.substring(data.length() - 2, data.length());

			// The cache is updated before the server request is sent. A frame whose report failed
			// with an exception is therefore not tried again until a different frame arrives in
			// between.
			if (!lastValidatedData.equals(newData)) {
				lastValidatedData = newData; // 缓存数据

				// The check searches the whole rebuilt frame, including the decrypted part. On a
				// match the success flag is saved, and the learn status is then reported to the
				// server.
				if (newData.contains("080501")) {//写入成功
					SettingUtils.setParam(context, "isSucessWriteInfo", "success", "String");
					if (isDubug) {
						FileUtil.setLogStr("validateisWrite:080501:" + format.format(new Date()));
						Toast.makeText(context, "写入phone信息success",
								Toast.LENGTH_SHORT).show();
					}
					String bindNo = SettingUtils.getParam(context, "bindNo", "")
							.toString();
					String authCode = SettingUtils.getParam(context, "authCode",
							"").toString();
					try {
						String appId = SettingUtils.getParam(context, "appId",
								"").toString();
						String secretKey = SettingUtils.getParam(context,
								"secretKey", "").toString();
						JSONObject jsonObject = new JSONObject();
						// These locals hide the fields of the same names, so the randomstr,
						// transationid, timestamp, phone and body fields keep their values.
						String randomstr = PublicUtils.getRandomstr(32);
						String transationid = PublicUtils.getTransationid(appId,
								format.format(System.currentTimeMillis()),
								PublicUtils.getLiushuihao(8));
						String timestamp = formatTime.format(System.currentTimeMillis());
						String phone = SettingUtils.getParam(context, "phone", "")
								.toString();
						String body = "{\"bindNo\":\"" + bindNo
								+ "\",\"authCode\": \"" + authCode
								+ "\",\"learnStatus\": \"" + "SUCCESS"
								+ "\",\"token\": \""
								+ SettingUtils.getParam(context, "token", "")
								.toString() + "\"}";
						// sign
						if (!this.data.isEmpty()) {
							this.data.clear();
						}
						this.data.put("transationid", transationid);
						this.data.put("timestamp", timestamp);
						this.data.put("randomstr", randomstr);
						this.data.put("appId", appId);
						this.data.put("sign", "");
						this.data.put("phone", SettingUtils.getParam(context, "phone", "").toString());
						this.data.put("body", body);
						// The signature covers the plain body, while the body sent in the request
						// is AES-encoded with the stored checkCode.
						String sign = SignTool.generateSign(this.data, secretKey);
						jsonObject.put("transationid", transationid);
						jsonObject.put("timestamp", timestamp);
						jsonObject.put("randomstr", randomstr);
						jsonObject.put("appId", appId);
						jsonObject.put("phone", phone);
						jsonObject.put("sign", sign);
						jsonObject.put("body", AESUtils.appAesEncode(SettingUtils.getParam(context, "checkCode", "").toString(), body));
						PublicUtils.sendRequest(jsonObject.toJSONString(), SettingUtils.getParam(context, "hostAddress", "").toString() + "/bt/permission/learnStatus",
								new WriteTspInfoCallback(this));
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} else {//写入失败
					if (isDubug) {
						FileUtil.setLogStr("validateisWrite:写入phone信息failed:"
								+ format.format(new Date()));
						Toast.makeText(context, "写入phone信息failed",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	// 请求服务端生成控制指令
	void requestGenCmd(String bindNo, String authCode, String extraParam, Handler handler) {
		try {
			String appId = SettingUtils.getParam(context, "appId", "").toString();
			String secretKey = SettingUtils.getParam(context, "secretKey", "").toString();
			JSONObject jsonObject = new JSONObject();
			String randomstr = PublicUtils.getRandomstr(32);
			String transationid = PublicUtils.getTransationid(appId,
					format.format(System.currentTimeMillis()),
					PublicUtils.getLiushuihao(8));
			String timestamp = formatTime.format(System.currentTimeMillis());
			String phone = SettingUtils.getParam(context, "phone", "").toString();
			String body = "{\"bindNo\":\"".concat(bindNo)
					.concat("\",\"authCode\": \"").concat(authCode)
					.concat("\",\"token\": \"")
					.concat(SettingUtils.getParam(context, "token", "").toString())
					.concat("\"}");
			// sign
			if (!data.isEmpty()) {
				data.clear();
			}
			data.put("transationid", transationid);
			data.put("timestamp", timestamp);
			data.put("randomstr", randomstr);
			data.put("appId", appId);
			data.put("sign", "");
			data.put("phone", SettingUtils.getParam(context, "phone", "").toString());
			data.put("body", body);
			String sign = SignTool.generateSign(data, secretKey);
			jsonObject.put("transationid", transationid);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("randomstr", randomstr);
			jsonObject.put("appId", appId);
			jsonObject.put("phone", phone);
			jsonObject.put("sign", sign);
			jsonObject.put("body", AESUtils.appAesEncode(SettingUtils.getParam(context, "checkCode", "").toString(), body));
			PublicUtils.sendRequest(jsonObject.toJSONString(), SettingUtils.getParam(context, "hostAddress", "").toString() + "/bt/permission/genCmd",
					new Get0805CmdCallback(this, extraParam, handler));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 根据数据获取车辆状态信息
	public String filter_288 = "";
	public String filter_266 = "";
	public String filter_384 = "";
	public String filter_2B0 = "";
	public CarStateNew carState = new CarStateNew();
	/**
	 * Characters 11 to 14 hold a three-character frame id, and characters 14 to 30 are the
	 * 16-character payload passed to the matching parser. carState is replaced by whatever the
	 * parser returns, and the listener is called with it. Frames with other ids are ignored. The
	 * frame must be at least 14 characters long, or 30 when the id matches.
	 */
	public void getVerhicleStatus(String newData) {
		// carState is public and is reassigned with parser results, so it is recreated here if it
		// has become null.
		if (carState == null) {
			carState = new CarStateNew();
		}
		if (newData.substring(11, 14).equals("288")) { // bm数据
			if (!filter_288.equals(newData)) {
				try {
					carState = CommandFactoryNew.getInstance().receiveBM(newData.substring(14, 30));
					if (null != carStatusListener) {
						carStatusListener.carState(carState);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The frame is stored even when parsing threw, so the same frame is not retried
				// until a different frame with this id arrives.
				filter_288 = newData;
			}
		} else if (newData.substring(11, 14).equals("266")) { // peps数据
			if (!filter_266.equals(newData)) {
				try {
					carState = CommandFactoryNew.getInstance().receivePEPS(newData.substring(14, 30));
					if (null != carStatusListener) {
						carStatusListener.carState(carState);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				filter_266 = newData;
			}
		} else if (newData.substring(11, 14).equals("384")) { // bcm数据
			if (!filter_384.equals(newData)) {
				try {
					carState = CommandFactoryNew.getInstance().receiveBCM(newData.substring(14, 30));
					if (null != carStatusListener) {
						carStatusListener.carState(carState);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				filter_384 = newData;
			}
		} else if (newData.substring(11, 14).equals("2B0")) { // ems数据
			if (!filter_2B0.equals(newData)) {
				try {
					carState = CommandFactoryNew.getInstance().receiveEMS(newData.substring(14, 30));
					if (null != carStatusListener) {
						carStatusListener.carState(carState);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				filter_2B0 = newData;
			}
		}
	}
	// 设置车辆状态监听接口
	public void setCarStateLisener(CarStatusListener listener) {
		this.carStatusListener = listener;
	}
	// 根据数据 判断是否需要处理设防解防条件
	public void getConnectRssi(int rssi) {
		boolean isSafeOnOff=(Boolean)SettingUtils.getParam(context, "isSafeOnOff", false);
		if(isSafeOnOff){//开启自动设防解防功能
			// With the defaults, five net readings at or below -55 store the arm command, but only
			// while count is 0. Afterwards count is 1, so the zone blocks below still count and
			// reset but store nothing.
			if (rssi <= txt_safeonrssi) {//判断是否自动设防 
				farsafeonrssiCount++;
				if (farsafeonrssiCount >= txt_farsafeonrssiCount) {
					farsafeonrssiCount = 0;
					if (count == 0) {
						count = 1;
						sendStr = CommandFactoryNew.getInstance().sendSafeon();
						if (isDubug) {
							FileUtil.setLogStr("自动走入设防");
							System.out.println("自动走入设防-----------");
						}
					}
				}
			} else {
				if (farsafeonrssiCount > 0) {
					farsafeonrssiCount--;
				}
			}
			// With the defaults (disarm at -35 or above, arm at -55 or below), the two bands
			// cannot both match the same reading.
			if (rssi >= txt_safeoffrssi) {// 判断是否解防
				nearsafeoffrssiCount++;
				if (nearsafeoffrssiCount >= txt_nearsafeoffrssiCount) {
					nearsafeoffrssiCount = 0;
					if (count == 0) {
						count = 1;
						sendStr = CommandFactoryNew.getInstance().sendSafeoff();
						if (isDubug) {
							FileUtil.setLogStr("自动走入解防");
							System.out.println("自动走入解防-----------");
						}

					}
				}
			} else {
				if (nearsafeoffrssiCount > 0) {
					nearsafeoffrssiCount--;
				}
			}
		}
		// 车内范围
		if (rssi >= txt_inrssi) {
			incarrssiCount++;
			if (incarrssiCount >= txt_incarrssiCount) {
				incarrssiCount = 0;
				if (count == 0) {
					if (!"".equals(sendStr_location)) {
						// This requires sendStr_location to have at least 22 characters. If the
						// last zone command already carries "01", nothing new is stored and the
						// counter has still been reset.
						if (!sendStr_location.substring(20, 22).equals("01")) {
							setIsCheckCar(1);
							sendStr = CommandFactoryNew.getInstance().sendGetINCARFLAG();
							sendStr_location = sendStr;
						}
					} else {
						setIsCheckCar(1);
						sendStr = CommandFactoryNew.getInstance().sendGetINCARFLAG();
						sendStr_location = sendStr;
					}
				}

			}
		} else {
			if (incarrssiCount > 0) {
				incarrssiCount--;
			}

		}
		// 比较近的距离
		if (rssi < txt_inrssi && rssi >= txt_nearrssi) {
			nearcarrssiCount++;
			if (nearcarrssiCount >= txt_nearcarrssiCount) {
				nearcarrssiCount = 0;
				if (count == 0) {
					if (!"".equals(sendStr_location)) {
						if (!sendStr_location.substring(20, 22).equals("03")) {
							setIsCheckCar(2);
							sendStr = CommandFactoryNew.getInstance()
									.sendGetFARCARFLAG();
							sendStr_location = sendStr;
						}
					} else {
						setIsCheckCar(2);
						sendStr = CommandFactoryNew.getInstance()
								.sendGetFARCARFLAG();
						sendStr_location = sendStr;
					}
				}

			}
		} else {
			if (nearcarrssiCount > 0) {
				nearcarrssiCount--;
			}
		}
		// 比较远的距离
		if (rssi < txt_nearrssi && rssi >= txt_farrssi) {
			farcarrssiCount++;
			if (farcarrssiCount >= txt_farcarrssiCount) {
				farcarrssiCount = 0;
				if (count == 0) {
					if (!"".equals(sendStr_location)) {
						if (!sendStr_location.substring(20, 22).equals("02")) {
							setIsCheckCar(3);
							sendStr = CommandFactoryNew.getInstance()
									.sendGetNEARCARFLAG();
							sendStr_location = sendStr;
						}
					} else {
						setIsCheckCar(3);
						sendStr = CommandFactoryNew.getInstance()
								.sendGetNEARCARFLAG();
						sendStr_location = sendStr;
					}
				}
			}
		} else {
			if (farcarrssiCount > 0) {
				farcarrssiCount--;
			}
		}
		// 和车距离很远
		if (rssi < txt_farrssi) {
			farnearcarrssiCount++;
			if (farnearcarrssiCount >= txt_farnearcarrssiCount) {
				farnearcarrssiCount = 0;
				if (count == 0) {
					if (!"".equals(sendStr_location)) {
						if (!sendStr_location.substring(20, 22).equals("00")) {
							setIsCheckCar(4);
							sendStr = CommandFactoryNew.getInstance()
									.sendGetDEFAULTFLAG();
							sendStr_location = sendStr;
						}
					} else {
						setIsCheckCar(4);
						sendStr = CommandFactoryNew.getInstance()
								.sendGetDEFAULTFLAG();
						sendStr_location = sendStr;
					}
				}
			}
		} else {
			if (farnearcarrssiCount > 0) {
				farnearcarrssiCount--;
			}
		}
	}
	// 取中位数
	public static double Median(List<Double> values) {
		List<Double> tmplist = new ArrayList<Double>();
		tmplist.addAll(values);
		double med;
		// class里自带有sort方法排序
		Collections.sort(tmplist);
		if (tmplist.size() % 2 == 0)
			med = (tmplist.get(tmplist.size() / 2 - 1) + tmplist
					.get(tmplist.size() / 2)) / 2;
		else
			med = tmplist.get(tmplist.size() / 2);

		return med;
	}
	//取平均数
	public static double AVG(List<Double> values) {
		double avgvalue = 0;
		for (double value : values) {
			avgvalue = (avgvalue + value);
		}
		return avgvalue / values.size();
	}
	/**
	 * Static, so it keeps its state across calls and belongs to the class rather than to any one
	 * instance.
	 */
	public static List<Double> medianList = new ArrayList<Double>();
	/**
	 * Appends the median of the first mediamrssivalue - 1 raw readings to medianList and drops the
	 * oldest raw reading. It then averages the first avgrssivalue - 1 medians, drops the oldest
	 * median and truncates toward zero, so -55.7 becomes -55. rssiListNew needs at least
	 * mediamrssivalue - 1 entries, or subList throws.
	 */
	public int getAVG(int mediamrssivalue, int avgrssivalue) {
		medianList.add(Median(rssiListNew.subList(0, mediamrssivalue - 1)));
		rssiListNew.remove(0);
		int avgvalue = (int) AVG(medianList.subList(0, avgrssivalue - 1));
		medianList.remove(0);
		return avgvalue;
	}
	// 注册广播
	public IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");// 连接成功
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");// 连接断开
		intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");// 可支持的服务uuid
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");// 返回数据
		intentFilter.addAction("com.example.bluetooth.le.ACTION_CHARATERISTIC_WROTE");// 写数据
		intentFilter.addAction("com.example.bluetooth.le.ACTION_ERROR");// 返回错误
		intentFilter.addAction("com.example.bluetooth.receiverdate");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_DISCONNECT");
		intentFilter.addAction("com.example.bluetooth.le.ACTION_SCAN");
		return intentFilter;
	}
	// 配对
	public void onBleRssi(int rssi , Intent intent) {
		// 自动配对部分代码
		if (isDubug) {
			FileUtil.setLogStr("onBleRssi配对-------" + rssi
					+ "--" + reconnect);
			System.out.println("onBleRssi配对-------" + rssi
					+ "--" + reconnect);
		}
		if (rssi >= reconnect) {
			rssicount++;
			if (rssicount >= 5) {
				if (mBluetoothService != null) {
					rssicount = 0;
					if (isDubug) {
						FileUtil.setLogStr("onBleRssi配对-------" + isCanMatch);
						System.out.println("onBleRssi配对-------" + isCanMatch);
					}
					if (isCanMatch) {
						isCanMatch = false;
						// 再次通过地址判断是否配对，根据结果进行处理
						if (isDubug) {
							FileUtil.setLogStr("onBleRssi-判断是否已经配对-------");
							System.out.println("onBleRssi-判断是否已经配对-------");
						}
						isHavePin(bluetoothaddress , intent);
					}
				}
			}
		} else {
			if (rssicount > 0) {
				rssicount--;
			}
		}
	}
	public void saveLog() {
	}
	// 发送数据
	public void sendData(byte[] bytes, String sendStr) {
		int total = bytes.length;
		while (total > 0) {
			byte cur[];
			if (total > 19) {
				cur = new byte[19];
				System.arraycopy(bytes, bytes.length - total, cur, 0, 19);
				total -= 19;
			} else {
				cur = new byte[total];
				System.arraycopy(bytes, bytes.length - total, cur, 0, total);
				total -= total;
			}
			if (mchara_data_send != null && mBluetoothService != null) {
				mchara_data_send.setValue(cur);
				mBluetoothService.writeCharacteristic(mchara_data_send);
			}
		}
	}
	// 发送命令
	public void sendCmd(String sendCmd){
		sendData(PublicUtils.HexString2Bytes(sendCmd), sendCmd);
	}
	public String getSecretkey() {
		return secretkey;
	}
	public String getAppid() {
		return appid;
	}
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String appid = "";
	// 判断设备是否已配对：已配对则直接连接，未配对则发起配对
	public void isHavePin(String bleAddress  , Intent intent) {
		final BluetoothManager bluetoothManager = (BluetoothManager) context
				.getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			if (isDubug) {
				FileUtil.setLogStr("不支持该设备" + format.format(System.currentTimeMillis()));
				Toast.makeText(context, "不支持该设备！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (!BluetoothAdapter.checkBluetoothAddress(bleAddress)) {
				if (bleAddress != null) {
					if (isDubug) {
						FileUtil.setLogStr("蓝牙设备地址无效" + format.format(System.currentTimeMillis()));
						Toast.makeText(context, "蓝牙设备地址无效",Toast.LENGTH_SHORT).show();
					}
				}
			} else if (mBluetoothAdapter.isEnabled()) {
				BluetoothDevice device = mBluetoothAdapter
						.getRemoteDevice(bleAddress);
				if (isDubug) {
					FileUtil.setLogStr("isHavePin-------"
							+ (device.getBondState() == BluetoothDevice.BOND_BONDED));
					System.out.println("isHavePin-------"
							+ (device.getBondState() == BluetoothDevice.BOND_BONDED));
				}
				// 已配对则直接连接
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					if (isDubug) {
						System.out.println("isHavePin:已经配对开始连接:"
								+ format.format(new Date()));
						FileUtil.setLogStr("isHavePin:已经配对开始连接:"
								+ format.format(new Date()));
					}
					if(mBluetoothAdapter.isEnabled()){
						scanService.scanLeDevice(false);
						handler_send.removeMessages(0);
						// This connects to the bluetoothaddress field, not to the bleAddress
						// parameter; callers in this class pass that field.
						mBluetoothService.connect(bluetoothaddress);
					}
				}else{
					if (device != null) {
						try {
							scanService.scanLeDevice(false);
							// Bonding is started through the ClsUtils helper; the result is not
							// awaited here.
							ClsUtils.createBond(BluetoothDevice.class, device);
							if (isDubug) {
								FileUtil.setLogStr("isHavePin:未配对发起配对请求:"+ format.format(new Date()));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Net count of strong readings kept by onBleRssi.
	 */
	private int rssicount = 0;

	/**
	 * One-shot gate for onBleRssi: cleared before isHavePin runs and set again by disconnect.
	 */
	public boolean isCanMatch = true;

	/**
	 * Clears the references from any earlier connection first, so that stale characteristics are
	 * not reused. If several services match, the last one wins. UUIDs are compared as strings, and
	 * UUID.toString gives lowercase hex, so the constants must be lowercase to match.
	 * Notifications are then turned on for the response and data-receive characteristics.
	 */
	public void onBleGattServiceDiscovered() {
		setCharacterNull();
		List<BluetoothGattService> services = mBluetoothService
				.getSupportedGattServices();
		if (services != null) {
			for (BluetoothGattService service : services) {
				String uuid = service.getUuid().toString();
				if (SampleGattAttributes.GLEAD_SERVICE.equals(uuid)) {
					glead_service = service;
				}
			}
		}
		if (glead_service == null) {
			return;
		}
		List<BluetoothGattCharacteristic> characteristics = glead_service
				.getCharacteristics();
		for (BluetoothGattCharacteristic characteristic : characteristics) {
			String uuid = characteristic.getUuid().toString();
			if (SampleGattAttributes.GLEAD_CHARACTERISTIC_SEND_.equals(uuid)) {
				mchara_send = characteristic;
			}
			if (SampleGattAttributes.GLEAD_CHARACTERISTIC_RESPONSE_
					.equals(uuid)) {
				mchara_response = characteristic;
			}
			if (SampleGattAttributes.GLEAD_DATA_TRANSFORM_SEND.equals(uuid)) {
				mchara_data_send = characteristic;
			}
			if (SampleGattAttributes.GLEAD_DATA_TRANSFORM_RESPONSE.equals(uuid)) {
				mchara_data_receive = characteristic;
			}
		}
		if (mchara_response != null && mBluetoothService != null) {
			mBluetoothService.setCharacteristicNotification(mchara_response,
					true);
		}
		if (mchara_data_receive != null && mBluetoothService != null) {
			mBluetoothService.setCharacteristicNotification(mchara_data_receive,
					true);
		}
	}
	public void setCharacterNull() {
		glead_service = null;
		mchara_response = null;
		mchara_send = null;
		mchara_data_send = null;
		mchara_data_receive = null;
	}
	/**
	 * 获取设备验证码
	 * @param phone：手机号
	 * @param appId:
	 * @param url：
	 * @param handlerValid：handler消息
	 */
	public void getValid(final String phone, final String appId, String url,
			final Handler handlerValid) {
			PublicUtils.sendRequest(
					PublciMethod.getRegValidJSONObject(phone, appId)
							.toJSONString(), url.concat("/bt/message/sendMsg"),
					new VerifyCodeCallback(this,handlerValid));
	}
	/**
	 * 注册
	 * @param phone：手机号
	 * @param checkCode：验证码
	 * @param url：
	 * @param handler1：handler消息
	 */
	public void register(final String phone, final String checkCode, String url,
			final Handler handler1) {
		String appId = SettingUtils.getParam(context, "appId", "").toString();
		String secretKey = SettingUtils.getParam(context, "secretKey", "")
				.toString();
		if (!PublicUtils.validePhone(phone)) {
			if (isDubug) {
				FileUtil.setLogStr("register:Phone is wrong.:"
						+ format.format(new Date()));
			}
			sendMsg(handler1, 3, "手机号码不正确或不为空！");
		} else if (checkCode.equals("")) {
			if (isDubug) {
				FileUtil.setLogStr("register:checkCode is null.:"
						+ format.format(new Date()));
			}
			sendMsg(handler1, 4, "短信验证码不为空！");
		} else if (appId.equals("") || secretKey.equals("")) {
			if (isDubug) {
				FileUtil.setLogStr("register:appId or secretKey is null.:"
						+ format.format(new Date()));
			}
			sendMsg(handler1, 5, "请求参数为空(appId/secretKey)!");
		} else {
			if (isDubug) {
				FileUtil.setLogStr("register:request jsonObject:"
						+ PublciMethod.getRegisterJSONObject(phone, checkCode)
								.toJSONString() + ":" + format.format(new Date()));
			}
				PublicUtils.sendRequest(
						PublciMethod.getRegisterJSONObject(phone, checkCode)
								.toJSONString(),	url.concat("/bt/sdk/register"),
						new RegisterCallback(this,phone, checkCode, handler1));
		}
	}
	/**
	 * 激活账户
	 * @param appId
	 * @param phone：手机号
	 * @param url：钥匙绑定地址
	 * @param handler：handler消息
	 */
	public void activeAccount(String appId, final String phone,String url,
			final Handler handler) {
			// Includes the device description from PublicUtils.getDeviceMsg and posts to
			// /bt/user/activeApp.
			PublicUtils.sendRequest(PublciMethod.getActiveAccountJSONObject(appId,phone,PublicUtils.getDeviceMsg(context))
						.toJSONString(),url.concat("/bt/user/activeApp"),
					new ActivateAccountCallback(this,phone,handler));
	}
	/**
	 * 车主登录
	 * @param phone：手机号
	 * @param checkCode：验证码
	 * @param url：钥匙绑定地址
	 * @param handler：handler消息
	 */
	private Boolean loginResult = false;
	/**
	 * Sends the plain phone body, not AES-encoded like most other calls, to /bt/sdk/queryBtUser.
	 * All credentials go to RegistrationCheckCallback. The return value is loginResult as it
	 * stands once sendRequest returns.
	 */
	public Boolean SDKLogin(String appId, String secretKey, final String phone,
			String checkCode, String authCode, final String url,
			final Handler handler) {
		JSONObject jsonObject = new JSONObject();
		String randomstr = PublicUtils.getRandomstr(32);
		String transationid = PublicUtils.getTransationid(appId,
				format.format(System.currentTimeMillis()),
				PublicUtils.getLiushuihao(8));
		String timestamp = formatTime.format(System.currentTimeMillis());
		String body = "{\"phone\":\"".concat(phone).concat("\"}");
		if (isDubug) {
			FileUtil.setLogStr("isReg:request body:" + body + ":"
					+ format.format(new Date()));
		}
		// sign
		if (!data.isEmpty()) {
			data.clear();
		}
		data.put("transationid", transationid);
		data.put("timestamp", timestamp);
		data.put("randomstr", randomstr);
		data.put("appId", appId);
		data.put("sign", "");
		data.put("phone", phone);
		data.put("body", body);
		String sign = SignTool.generateSign(data, secretKey);
		jsonObject.put("transationid", transationid);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("randomstr", randomstr);
		jsonObject.put("appId", appId);
		jsonObject.put("phone", phone);
		jsonObject.put("sign", sign);
		jsonObject.put("body", body);
		if (isDubug) {
			FileUtil.setLogStr("isReg:request jsonObject:" + jsonObject + ":"
					+ format.format(new Date()));
		}
		PublicUtils.sendRequest(jsonObject.toJSONString(), url + "/bt/sdk/queryBtUser",
						new RegistrationCheckCallback(this, appId, secretKey, authCode, phone, checkCode, url, handler));
		return loginResult;
	}
	/**
	 * 获取车主绑定和授权列表
	 * @param phone：手机号
	 * @param checkCode：验证码
	 * @param url：钥匙绑定地址
	 * @param handler：handler消息
	 */
	public void SDKGetListLogin(String appId,String secretKey,final String phone, String checkCode, final String url,
			final Handler handler) {
		JSONObject jsonObject = new JSONObject();
		String randomstr = PublicUtils.getRandomstr(32);
		String transationid = PublicUtils.getTransationid(appId,
				format.format(System.currentTimeMillis()),
				PublicUtils.getLiushuihao(8));
		String timestamp = formatTime.format(System.currentTimeMillis());
		String phoneSn = PublicUtils.getDeviceMsg(context);
		String body = "{\"phone\":\"".concat(phone).concat("\",\"phoneSn\": \"").concat(phoneSn).concat("\"}");
		if (isDubug) {
			FileUtil.setLogStr("SDKGetListLogin:request body:" + body + ":"
					+ format.format(new Date()));
		}
		// sign
		if (!data.isEmpty()) {
			data.clear();
		}
		data.put("transationid", transationid);
		data.put("timestamp", timestamp);
		data.put("randomstr", randomstr);
		data.put("appId", appId);
		data.put("sign", "");
		data.put("phone", phone);
		data.put("body", body);
		String sign = SignTool.generateSign(data, secretKey);
		jsonObject.put("transationid", transationid);
		jsonObject.put("timestamp", timestamp);
		jsonObject.put("randomstr", randomstr);
		jsonObject.put("appId", appId);
		jsonObject.put("phone", phone);
		jsonObject.put("sign", sign);
		jsonObject.put("body", AESUtils.appAesEncode(checkCode, body));
		if (isDubug) {
			FileUtil.setLogStr("SdkGetListLogin登录开始"
					+ format.format(new Date()));
			System.out.println("SdkGetListLogin" + phoneSn);
		}
		PublicUtils.sendRequest(
				jsonObject.toJSONString(),
				url.concat("/bt/user/sdkLogin"),
				new LoginCallback(this, checkCode, phone, url, appId, secretKey, handler));
	}
	/**
	 * SDK车主绑定列表获取
	 * @param phone：手机号
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void SDKGetBindList(String phone, final String url,final Handler handler) {
		bindVehicleList.clear();
		PublicUtils.sendRequest(PublciMethod.getJSONObject(phone, SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString())
				.toJSONString(), url.concat("/bt/key/queryBindList"),
				new BindListResultHandler(this, handler));
	}
	/**
	 * SDK车主绑定授权查询
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void SDKAuthList(final String url,final Handler handler) {
		try {
			String token = SettingUtils.getParam(context, "token", "").toString();
			if (token.equals("")) {
				if (isDubug) {
					FileUtil.setLogStr("SDKAuthList"
							+ format.format(new Date()));
				}
				sendMsg(handler, 3, "未登录");
			} else {
				String bindNo = SettingUtils.getParam(context, "bindNo", "").toString();
				String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
				String authCode = SettingUtils.getParam(context, "authCode", "").toString();
				String phone = SettingUtils.getParam(context, "phone", "").toString();
				if (isDubug) {
					System.out.println("SDKAuthList" + phone + "--" + bindNo);
				}
				PublicUtils.sendRequest(PublciMethod.getAuthListJSONObject(
						bindNo, authCode, token, phone, checkCode)
						.toJSONString(), url.concat("/bt/permission/grantList"),
						new AuthListCallback(this,checkCode, handler));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * SDK车主绑定授权
	 * @param bindNo：手机号
	 * @param authCode：授权码
	 * @param phoneAuth：授权手机号
	 * @param vinNo：授权车架号
	 * @param authDays：授权有效期
	 * @param btBindDate：蓝牙钥匙绑定有效期
	 * @param etBtBindDate：蓝牙钥匙绑定有效期
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void sdkAuthBLE(String bindNo, String authCode, String phoneAuth,
			String vinNo, String authDays, Long btBindDate, Long etBtBindDate,
			String url,final Handler handler) {
		try {
			String token = SettingUtils.getParam(context, "token", "").toString();
			if (token.equals("")) {
				if (isDubug) {
					FileUtil.setLogStr("sdkAuthBLE"
							+ format.format(new Date()));
				}
				sendMsg(handler, 3, "未登录");
			} else {
				String phone = SettingUtils.getParam(context, "phone", "").toString();
				String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
				if (isDubug) {
					System.out.println("sdkAuthBLE" + phone);
				}
				PublicUtils.sendRequest(
						PublciMethod.getAuthVehicleJSONObject(token, bindNo, authCode, phoneAuth, vinNo, authDays, btBindDate, etBtBindDate, phone, checkCode).toJSONString(),
				 		url.concat("/bt/permission/grant"),
						new AuthBleCallback(this, checkCode, handler));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// 解绑蓝牙
	public void clearBtData() {
		if (isDubug) {
			FileUtil.setLogStr("unBind:解绑蓝牙:" + format.format(new Date()));
		}
		SettingUtils.setParam(context, "bindNo", "", "String");
		SettingUtils.setParam(context, "authCode", "", "String");
		SettingUtils.setParam(context, "isSucessWriteInfo",
				"", "String");
		SettingUtils.setParam(context, "btAddress", "",
				"String");
		disconnect();
	}
	/**
	 * SDK车主解除绑定授权关系
	 * @param bindNo：手机号
	 * @param authCode：授权码
	 * @param authId：授权ID
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void SDKRealseAuthVehicle(String bindNo, String authCode, String authId,
			String url,final Handler handler) {
		try {
			String token = SettingUtils.getParam(context, "token", "").toString();
			if (token.equals("")) {
				if (isDubug) {
					FileUtil.setLogStr("SDKRealseAuthVehicle"
							+ format.format(new Date()));
				}
				sendMsg(handler, 3, "未登录");
			} else {
				String phone = SettingUtils.getParam(context, "phone", "").toString();
				String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
				if (isDubug) {
					System.out.println("SDKRealseAuthVehicle" + phone);
				}
				PublicUtils.sendRequest(
						PublciMethod.getRealseAuthJSONObject(token, bindNo, authCode, authId, phone, checkCode).toJSONString(),
				 		url.concat("/bt/permission/revoke"),
						new ReleaseAuthVehicleCallback(this, checkCode, handler));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * SDK车主解除绑定
	 * @param vinNo:车架号
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void sdkUnBindVehicle(String vinNo, String url,final Handler handler) {
		if (!PublicUtils.validVin(vinNo)) {
			if (isDubug) {
				FileUtil.setLogStr("bindDevice:SDK:vin is wrong.:" + format.format(new Date()));
			}
			sendMsg(handler, 3, "参数不正确");
		} else {
			try {
				String phone = SettingUtils.getParam(context, "phone", "")
						.toString();
				String checkCode = SettingUtils.getParam(context, "checkCode",
						"").toString();
				String token = SettingUtils.getParam(context, "token", "")
						.toString();
				if (isDubug) {
					System.out.println("sdkUnBindVehicle" + phone);
				}
				PublicUtils.sendRequest(PublciMethod.getUnBindVehicleJSONObject(
						phone, vinNo, token, checkCode).toJSONString(), url
						.concat("/bt/key/unBindVehicle"), new UnbindVehicleCallback(this, handler));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 钥匙车辆BLE绑定
	 * @param vin:车架号
	 * @param bluetoothAddress:蓝牙地址
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void bindDevice(String vin, String bluetoothAddress, String url,
			final Handler handler) {
		boolean issuccess = PublicUtils.validVin(vin);
		if (!issuccess) {
			if (isDubug) {
				FileUtil.setLogStr("bindDevice:SDK:vin is wrong.:"
						+ format.format(new Date()));
			}
			sendMsg(handler, 3, "传入参数不正确");
		} else {
			try {
				String phone = SettingUtils.getParam(context, "phone", "")
						.toString();
				String checkCode = SettingUtils.getParam(context, "checkCode",
						"").toString();
				String token = SettingUtils.getParam(context, "token", "")
						.toString();
				if (isDubug) {
					System.out.println("bindDevice" + phone);
				}
				PublicUtils.sendRequest(
						PublciMethod.getBindDeviceJSONObject(phone,
								bluetoothAddress, vin, token, checkCode)
								.toJSONString(), url
								.concat("/bt/sdk/SdkBindBtAndVeh"),
						new BindDeviceCallback(this, handler));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 判断蓝牙是否绑定
	 * @param url：地址
	 * @param vin:车架号
	 * @param handler：handler消息
	 */
	public void isBleBind(String url, String vin, final Handler handler) {
		String token = SettingUtils.getParam(context, "token", "").toString();
		if (token.equals("")) {
			sendMsg(handler, 3, "未登录");
		} else {
			String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
			PublicUtils.sendRequest(
					PublciMethod.getJSONObject(SettingUtils.getParam(context, "phone", "").toString(), token,checkCode)
					.toJSONString(),url.concat("/bt/key/queryBindList"),
					new BindCheckCallback(this, vin, handler));
		}
	}
	/**
	 * App车主登录列表信息
	 * @param handler：handler消息
	 */
	public void getInfo(final Handler handler) {
		String token = SettingUtils.getParam(context, "token", "").toString();
		String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
		String url = SettingUtils.getParam(context, "hostAddress", "").toString();
		PublicUtils.sendRequest(
				PublciMethod.getJSONObject(SettingUtils.getParam(context, "phone", "").toString(), token, checkCode)
						.toJSONString(),
						url.concat("/bt/key/queryBindList"),
				new BindInfoCallback(this, handler));
	}
	/**
	 * 切换车辆
	 * @param vinNo:车架号
	 * @param url：地址
	 * @param handler：handler消息
	 */
	public void tranVehicle(String vinNo, String url, final Handler handler) {
		bindVehicleList.clear();
		PublicUtils.sendRequest(PublciMethod.getJSONObject(SettingUtils
				.getParam(context, "phone", "").toString(), SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString())
				.toJSONString(), url.concat("/bt/key/queryBindList"),
				new SwitchVehicleResultHandler(this, vinNo, handler, url));
	}
	/**
	 * 查询车辆蓝牙设备信息
	 * @param vinNo:车架号
	 * @param hostAddress：地址
	 * @param handler：handler消息
	 */
	public void sdkGetDeviceInfo(String vinNo, String hostAddress,final Handler handler) {
		try {
			String phone = SettingUtils.getParam(context, "phone", "").toString();
			String checkCode = SettingUtils.getParam(context, "checkCode", "").toString();
			String token = SettingUtils.getParam(context, "token", "").toString();
			if (isDubug) {
				System.out.println("sdkGetDeviceInfo" + phone + "--" + vinNo);
			}
			PublicUtils.sendRequest(
					PublciMethod.getDeviceInfoJSONObject(phone, vinNo,
							token, checkCode).toJSONString(), hostAddress
							.concat("/bt/key/queryBt"),
					new DeviceInfoCallback(this, handler));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// SDKLogin操作
	public void sdkLogin(String appId, String secretKey, String url,
			final Handler handler) {
		if (isDubug) {
			FileUtil.setLogStr("login:SDK登录开始" + format.format(new Date()));
		}
		String checkCode = SettingUtils.getParam(context, "checkCode", "")
				.toString();
		String phoneSn = PublicUtils.getDeviceMsg(context);
		if (isDubug) {
			FileUtil.setLogStr("login:SDK:账户已注册:" + format.format(new Date()));
			System.out.println("SDKLogin" + phoneSn);
		}
		PublicUtils.sendRequest(PublciMethod.getLogJSONObject(appId, phoneSn,checkCode)
						.toJSONString(), url.concat("/bt/user/sdkLogin"),
				new SdkLoginCallback(this, checkCode, appId, url, secretKey,handler));
	}

	public BluetoothAdapter mBluetoothAdapter;

	// 根据类型设置待发送的车辆控制指令
	public void sendCMD(int type) {
		switch (type) {
		case 1:// safeon
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送设防指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendSafeon();
			count = 1;
			break;
		case 2:// safeoff
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送解防指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendSafeoff();
			count = 1;
			break;
		case 3://down
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送降窗指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendDownWindow();
			count = 1;
			break;
		case 4://up
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送升窗指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendUpWindow();
			count = 1;
			break;
		case 5:// 寻车
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送寻车指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance()
					.sendGetVehicle();
			count = 1;
			break;
		case 6:// 后备箱解锁
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送后备箱解锁指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance()
					.sendGetTrunkUnLock();
			count = 1;
			break;
		case 7:// 左侧滑门
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送左侧滑门遥控申请指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance()
					.sendGetLeftSlidingDoor();
			count = 1;
			break;
		case 8:// 右侧滑门
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送右侧滑门遥控申请指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance()
					.sendGetRightSlidingDoor();
			count = 1;
			break;
		case 9://发动机启动
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送发动机启动指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendGetREMOTECONTROLSTARTON();
			count = 1;
			break;
		case 10:
			if (isDubug) {
				FileUtil.setLogStr("requestKey:网络正常_发送发动机熄火指令:"
						+ format.format(new Date()));
			}
			sendStr = CommandFactoryNew.getInstance().sendGetREMOTECONTROLSTARTOFF();
			count = 1;
			break;
		default:
			break;
		}
	}
	// SDK请求key值
	public void sendInfo(int type,final Handler handler) {
		if (!isConnect) {
			if (isDubug) {
				FileUtil.setLogStr("sendInfo：蓝牙未连接" + format.format(new Date()));
				Toast.makeText(context, "蓝牙未连接",
						Toast.LENGTH_SHORT).show();
			}
			sendMsg(handler, 1, "蓝牙未连接");
		} else {
			if(number<14){
				number++;
			}else{
				number=0;
			}
			if (isGetTSPKey) {
				if (isDubug) {
					FileUtil.setLogStr("sendInfo：isGetTSPKey"
							+ format.format(new Date()));
					System.out.println("StrssendStr:isGetTSPKey---" + isGetTSPKey);
				}
				requestKey(type, handler);
				// new Handler() uses the calling thread's Looper, so this path must run on a
				// thread that has one.
				new Handler().postDelayed(new TspKeyFlagTask(this), 3000);
			} else {
				if (isDubug) {
					FileUtil.setLogStr("sendInfo："
							+ isGetTSPKey + format.format(new Date()));
					System.out.println("StrssendStr:isGetTSPKey---" + isGetTSPKey);
				}
				sendCMD(type);
			}
		}
	}
	// SDK请求key值
	public void requestKey(int type,final Handler handler) {
		if(isDubug){
			FileUtil.setLogStr("请求key值获取的hostAddress" + SettingUtils.getParam(context, "hostAddress", "")
					.toString() + format.format(System.currentTimeMillis()));
		}
		PublicUtils.sendRequest(PublciMethod.getJSONObject(SettingUtils
				.getParam(context, "phone", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString(), SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "bindNo", "").toString(), SettingUtils
				.getParam(context, "authCode", "").toString()).toJSONString(),
				SettingUtils.getParam(context, "hostAddress", "").toString().concat("/bt/key/genKey"),
				new KeyRequestCallback(this,type,handler));
	}
	// SDK请求key值
	public void requestKey(String type,final Handler handler) {
		PublicUtils.sendRequest(PublciMethod.getJSONObject(SettingUtils
				.getParam(context, "phone", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString(), SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "bindNo", "").toString(), SettingUtils
				.getParam(context, "authCode", "").toString()).toJSONString(),
				SettingUtils.getParam(context, "hostAddress", "").toString().concat("/bt/key/genKey"),
				new KeyRefreshCallback(this,handler));
	}
	// 注销服务
	public void unBindService() {
		if (context != null) {
			try {
				context.unbindService(mServiceConnection);
				context.unbindService(mScanServiceConnection);
				context.unregisterReceiver(mGattUpdateReceiver);
				context.unregisterReceiver(bluetoothConnectActivityReceiver);
				handler.removeCallbacksAndMessages(null);
				carStatusListener = null;
				mConnectStatusInterface = null;
				sendcmdsuccflag=false;
				if (wakeLock != null) { //如果持有唤醒锁，则释放
					if (wakeLock.isHeld()) {
						wakeLock.release();
						wakeLock = null;
					}
				}
			} catch (Exception e) {

			}
		}
	}
	// 解除蓝牙监听
	public void unBleLisener() {
		// Android throws IllegalArgumentException if the receiver is not registered, which is the
		// case when setBleLisener was never called.
		context.unregisterReceiver(bleStateReceiver);
	}
	// 广播发送信息
	public void sendMsg(Handler handler, int type, String text) {
		Message msg = new Message();
		msg.obj = text;
		msg.what = type;
		handler.sendMessage(msg);
	}
	/**
	 * Clears bindVehicleList and fetches the bind list; ConnectBindListCallback receives the VIN
	 * and the URL.
	 */
	public void isConnVin(String phone, String vinNo, String url,
			final Handler handler) {
		bindVehicleList.clear();
		PublicUtils.sendRequest(PublciMethod.getJSONObject(phone, SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString())
				.toJSONString(), url.concat("/bt/key/queryBindList"),
				new ConnectBindListCallback(this, vinNo, handler, url));
	}
	/**判断车辆是否绑定*/
	public void isBindVin(String phone, String vinNo, String url,
			final Handler handler) {
		// Same request as isConnVin, with the reply going to LoginBindListCallback.
		bindVehicleList.clear();
		PublicUtils.sendRequest(PublciMethod.getJSONObject(phone, SettingUtils
				.getParam(context, "token", "").toString(), SettingUtils
				.getParam(context, "checkCode", "").toString())
				.toJSONString(), url.concat("/bt/key/queryBindList"),
				new LoginBindListCallback(this, vinNo, handler, url));
	}
	// 请求连接：未登录时返回9，否则查询绑定列表
	public void requestConn(String phone, String vinNo, String url, final Handler handler) {
		if (isDubug) {
			FileUtil.setLogStr("requestConn:开始请求连接:" + format.format(new Date()));
			FileUtil.createFile();
		}
		if (SettingUtils.getParam(context, "token", "").toString().equals("")) {
			sendMsg(handler, 9, "未登录");
		} else {
			isConnVin(phone, vinNo, url, handler);
		}
	}
	/**
	 * Only starts a scan when neither a connection nor an attempt is in progress; the address is
	 * stored for isHavePin. isConnecting stays true until disconnect clears it.
	 */
	public void connect(String bleAddress) {
		if (isDubug) {
			System.out.println("----判断是否开始扫描-------" + (!isConnecting) + "=="
					+ (!isConnect));
		}
		if (!isConnecting) {
			if (!isConnect) {
				bluetoothaddress = bleAddress;
				isConnecting=true;
				scanService.scanLeDevice(true);
				if (isDubug) {
					FileUtil.setLogStr("connect(String bleAddress):开始扫描"
							+ format.format(new Date()));
					System.out.println("----开始扫描-------");
				}
			}
		} else {
			if (isDubug) {
				FileUtil.setLogStr("连接中..."
						+ format.format(System.currentTimeMillis()));
				Toast.makeText(context, "连接中...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// 发送获取VIN指令，并延时执行后续设置
	public void setInfo() {
		if (!isSetInfo) {
			isSetInfo = true;
			count = 1;
			sendStr = CommandFactoryNew.getInstance().sendGetVin1();
			new Handler().postDelayed(new GetVinTask(this), 1000);
			new Handler().postDelayed(new VinRequestTask(this), 2000);
		}
	}
	// 根据距离区间设置对应的判断标志
	public void setIsCheckCar(int area) {
		switch (area) {
		case 1:
			isCheckToInCar = true;
			isCheckToNearCar = false;
			isCheckToFarCar = false;
			isCheckToFarNearCar = false;
			break;
		case 2:
			isCheckToNearCar = true;
			isCheckToInCar = false;
			isCheckToFarCar = false;
			isCheckToFarNearCar = false;
			break;
		case 3:
			isCheckToFarCar = true;
			isCheckToInCar = false;
			isCheckToNearCar = false;
			isCheckToFarNearCar = false;
			break;
		case 4:
			isCheckToFarNearCar = true;
			isCheckToFarCar = false;
			isCheckToInCar = false;
			isCheckToNearCar = false;
			break;
		default:
			break;
		}
	}
	/**解除蓝牙连接**/
	public void disconnect() {
		if (isDubug) {
			FileUtil.setLogStr("disconnect():主动断开连接动作:" + format.format(new Date()));
		}
		try {
			if (mBluetoothService != null) {
				mBluetoothService.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		isReConnect = false;
		isSetInfo=false;
		isConnect = false;
		isCanMatch = true;
		isConnecting = false;
		sendcmdsuccflag=false;
		if(scanService!=null){
			scanService.scanLeDevice(false);
		}
	}
	/**
	 * 设置蓝牙开关状态监听
	 * */
	 public void setBleLisener(BleLisener listener) {
		 this.bleLisener = listener;
		 IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		 context.registerReceiver(bleStateReceiver, filter);
	 }
	 // 设置连接状态监听
	 public void setBleConnlistener(ConnectStatusInterface listener) {
		 this.mConnectStatusInterface = listener;
	 }
	 // 默认的距离判断参数
	 public String getJsonStr() {
		 JSONObject jsonObject = new JSONObject();
		 jsonObject.put("a", 3);
		 jsonObject.put("b", 3);
		 jsonObject.put("c", 3);
		 jsonObject.put("d", 3);
		 jsonObject.put("e", 10);
		 jsonObject.put("f", 10);
		 jsonObject.put("g", -45);
		 jsonObject.put("h", -55);
		 jsonObject.put("i", -80);
		 jsonObject.put("j", -65);
		 jsonObject.put("k", 5);
		 jsonObject.put("l", 5);
		 jsonObject.put("m", -35);
		 jsonObject.put("n", -55);
		 return jsonObject.toJSONString();
	 }
	 // 设置自动设防解防开关
	 public void setIsSafeOnOff(boolean isSafeOnOff, final Handler handler) {
		 SettingUtils.setParam(context, "isSafeOnOff", isSafeOnOff, "Boolean");
		 if (isDubug) {
			 FileUtil.setLogStr("自动设防解防开关状态" + isSafeOnOff);
			 System.out.println("自动设防解防开关状态" + isSafeOnOff);
		 }
		 if (isSafeOnOff) {
			 sendMsg(handler, 0, "开关处于打开状态");
		 } else {
			 sendMsg(handler, 1, "开关处于关闭状态");
		 }
	 }
	 // 设置debug日志
	 public void setDebug(boolean _isDubug){
		isDubug=_isDubug;
		if(sharedPrefs!=null){
			SharedPreferences.Editor editor= sharedPrefs.edit();
			editor.putBoolean("isDebug",_isDubug);
			editor.commit();
		}
	 }
	 public void setDefaultVehicle(String vinNo){
		 SettingUtils.setParam(context, "defaultvehicle",
				 vinNo, "String");
	 }	  
	 public void setSecretkey(String secretkey){
		this.secretkey=secretkey;
	}


	/**实时获取位置**/
	public String latitude = "";
	public String longitude = "";
	private LocationListener gpsLocationListener = new LocationUpdateListener(this);
	/**
	 * Uses the network provider when it is enabled and the GPS provider otherwise. Updates are
	 * requested every 1000 ms with no minimum distance. A last known fix is kept only if its
	 * latitude or longitude is above 0: a latitude of -33.9 with a longitude of 18.4 is kept,
	 * while -34 with -58 is dropped.
	 */
	public void getGPSConfi() {
		String longitude = "";
		String latitude = "";
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location=null;
		if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){//网络定位
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, gpsLocationListener);
			 location=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}else{
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsLocationListener);
			 location=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if(location!=null){
			if(location.getLatitude()>0||location.getLongitude()>0){
				latitude = location.getLatitude()+"";
				longitude = location.getLongitude()+"";
			}
		}
	}
	// 断开连接时复位鉴权状态（SDK 不另存该状态）
	public void isAuthenticated(boolean authenticated) {
	}
	/**
	 * Cleared by disconnect and unBindService.
	 */
	public boolean sendcmdsuccflag=false;
	/**
	 * Chooses the path in sendInfo: when true, a server key request comes before the command; when
	 * false, the command is stored directly.
	 */
	public Boolean isGetTSPKey = true;
	public boolean isSetInfo = false;
	Runnable delayedRunnable = new ConnectTimeoutTask(this);
	String pendingText = "";
}
