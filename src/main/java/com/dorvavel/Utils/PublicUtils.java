/*
 * Static helpers for an app that talks to a vehicle-key backend and device. They build JSON
 * request bodies for the endpoint paths declared here and POST them through xUtils HttpUtils. They
 * frame hex command strings by recomputing checksums, encrypting the last 8 bytes with TEACrypto
 * and splicing in values saved through SettingUtils ("key", "phoneIndexNew"). They also generate
 * random and transaction ids, validate VINs and phone numbers, and manage log files by sizing,
 * appending, zipping (which deletes each stored source) and uploading. Static fields keep the last
 * generated id, timestamp, random string and frame, so concurrent callers share and overwrite
 * them.
 */
package com.dorvavel.Utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.dorvavel.Interface.HttpRequestResult;
import com.dorvavel.bean.BindVehicleBean;
import com.dorvavel.service.BleManager;
import com.dorvavel.staticparms.Preferences;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.entity.StringEntity;

public class PublicUtils {
	/**
	 * Last value produced by randomstr(); each call replaces it.
	 */
	public static String randomstr = "";
	/**
	 * Last value produced by transationid(); each call replaces it.
	 */
	public static String transationid = "";
	/**
	 * Last value produced by timestamp(); each call replaces it.
	 */
	public static String timestamp = "";
	/**
	 * A single Toast reused by show(), so a new message replaces the visible text instead of
	 * queueing another toast. It keeps the Context from the first call.
	 */
	private static Toast toast;

	public static Map<String, String> map = new HashMap<String, String>();
	public static String body = "";
	public static String sign = "";

	/**
	 * These are relative paths, not full URLs. zipUpload prefixes HOST_UPLOADZIP with the stored
	 * "hostAddress" setting, while sendRequest takes whatever full url its caller passes.
	 */
	public static final String HOST_REGISTER = "/bt/sdk/register";
	// 设备绑定
	public static final String HOST_BINDBT = "/bt/key/bindBt";
	// 生成新钥匙
	public static final String HOST_GENKEY = "/bt/key/genKey";
	/**
	 * Holds the same path string as HOST_SDKLOGIN.
	 */
	public static final String HOST_BINDDEVICE = "/bt/user/sdkLogin";
	// 发送验证码
	public static final String HOST_SENDMSG = "/bt/message/sendMsg";
	public static final String HOST_ACTIVE = "/bt/user/activeApp";
	// 授权接口
	public static final String HOST_GRANT = "/bt/permission/grant";
	// 授权列表
	public static final String HOST_GRANTLIST = "/bt/permission/grantList";
	// 解绑车辆
	public static final String HOST_UNBINDVEHICLE = "/bt/key/unBindVehicle";
	// 绑定车辆
	public static final String HOST_SDKBINDBTANDVEH = "/bt/sdk/SdkBindBtAndVeh";
	// 绑定车辆
	public static final String HOST_SDKREBINDVEHICLE = "/bt/user/sdkBindVehicle";
	// 撤销授权
	public static final String HOST_REVOKE = "/bt/permission/revoke";
	// 车辆列表
	public static final String HOST_QUEYYBINDLIST = "/bt/key/queryBindList";
	// 登录
	public static final String HOST_SDKLOGIN = "/bt/user/sdkLogin";
	// 查询蓝牙
	public static final String HOST_QUERYBT = "/bt/key/queryBt";
	// 解绑蓝牙
	public static final String HOST_UNBINDBT = "/bt/key/unBindBt";
	public static final String HOST_SDKREGISTER = "/bt/user/sdkRegister";
	public static final String HOST_QUERYbTUSER = "/bt/sdk/queryBtUser";
	public static final String HOST_LEARNSTATUS = "/bt/permission/learnStatus";
	public static final String GENCMD = "/bt/permission/genCmd";
	
	
	public static final String HOST_UPLOADZIP = "/btLog/api/logUpload";

	/**
	 * Directories under BleManager.SDCARD_ROOT; the names match the "savefile/" segment that
	 * addFilesToZip strips from entry names.
	 */
	public static final String saveFilePath = BleManager.SDCARD_ROOT + File.separator + "savefile";
	public static final String zipFilePath = BleManager.SDCARD_ROOT + File.separator + "zipfile";
	
	/**
	 * The frame most recently built by getSendDate, overwritten on every call.
	 */
	private static String sendData = "";
	/**
	 * Returns TelephonyManager.getDeviceId(), which needs the phone-state permission at runtime.
	 */
	public static String getDeviceMsg(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();// 必须加权限
	}

	// 把16进制字符串转换成字节数组
	public static byte[] HexString2Bytes(String hexstr) {
		// Decodes each pair of characters into one byte, so "0aFF" gives {0x0a, (byte)0xff}. If
		// the length is odd, the last character is ignored. A non-hex character makes Byte.decode
		// throw NumberFormatException.
		byte[] b = new byte[hexstr.length() / 2];
		int j = 0;
		for (int i = 0; i < b.length; i++) {
			byte[] tem = hexstr.getBytes();
			char c0 = (char) tem[j++];
			char c1 = (char) tem[j++];
			b[i] = uniteBytes((byte) c0, (byte) c1);
		}
		return b;
	}

	/**
	 * Must run on a thread that can show UI, since it creates and shows a Toast.
	 */
	public static void show(Context mContext, String msg) {
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	// 把2个byte转换成1个byte 例如 byte b0 0x0a b1 0x0b 转换成 b 0xab
	public static byte uniteBytes(byte src0, byte src1) {
		// Each input is one ASCII hex digit, upper or lower case. For 'f' and 'f': 15 << 4 becomes
		// (byte)0xf0, and XOR with 15 gives 0xff. Since the high part has a zero low nibble, the
		// XOR works as an OR.
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
		return (byte) (b0 ^ b1);
	}

	/**
	 * 获取随机数
	 * 
	 * @param count
	 *            个数
	 */
	public static String getRandomstr(int count) {
		// Draws count characters from a 62-symbol alphanumeric alphabet using SecureRandom. A
		// count of 0 or less returns "".
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		String str = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
		int maxlen = str.length();
		for (int i = 0; i < count; i++) {
			sb.append(str.charAt(random.nextInt(maxlen)));
		}
		return sb.toString();
	}

	/**
	 * 求校验和
	 * 
	 * @param data
	 * @return
	 */
	public static String checkSum(String data) {
		// Adds the bytes as signed values and keeps the sum modulo 256 as two lowercase hex
		// digits. For example, "0102" sums to 3 and gives "03". For "80ff", -128 + -1 = -129,
		// whose two's-complement hex ends in "7f", which is 127. A single input byte comes back
		// unchanged, so checkSum("fc") is "fc".
		byte[] dataByte = HexString2Bytes(data);
		Long dataSum = 0l;
		for (int i = 0; i < dataByte.length; i++) {
			dataSum += dataByte[i];
		}
		String checkSum3 = Long.toHexString(dataSum % Long.parseLong("100", 16));
		if (dataSum % Long.parseLong("100", 16) < 0) {
			checkSum3 = checkSum3.substring(checkSum3.length() - 2, checkSum3.length());
		} else if (checkSum3.length() < 2) {
			checkSum3 = "0" + checkSum3;
		}
		return checkSum3;
	}

	/**
	 * 求异或
	 * 
	 * @param data
	 * @return
	 */
	public static String checkSumXor(String data, String str) {
		// Takes the low 8 bits of getSum(data), XORs them with str, and returns two lowercase hex
		// digits. Both operands are turned into 8-character binary strings, and the XOR is done by
		// comparing characters. Example: data "0102" sums to 3, which is 00000011; XOR with "FF"
		// (11111111) gives 11111100, so the result is "fc". Empty data sums to 0 and gives "ff".
		String checkSum1 = getSum(data);
		Long checkSum2 = Long.valueOf(checkSum1, 16);
		String checkSum3 = new String(Long.toBinaryString(checkSum2));
		String checkSum4 = new String(Long.toBinaryString(Long.valueOf(str, 16)));
		// getSum may return more than two hex digits, such as "17d" for "7f7f7f", so its binary
		// string is padded or cut to the last 8 bits here.
		if (checkSum3.length() <= 8) {
			for (int i = checkSum3.length(); i < 8; i++) {
				checkSum3 = "0" + checkSum3;
			}
		} else if (checkSum3.length() > 8) {
			checkSum3 = checkSum3.substring(checkSum3.length() - 8, checkSum3.length());
			for (int i = checkSum3.length(); i < 8; i++) {
				checkSum3 = "0" + checkSum3;
			}
		}
		if (checkSum4.length() != 8) {
			for (int i = checkSum4.length(); i < 8; i++) {
				checkSum4 = "0" + checkSum4;
			}
		}
		String checkSum5 = "";
		for (int i = 0; i < checkSum3.length(); i++) {
			if (checkSum4.charAt(i) == checkSum3.charAt(i)) {
				checkSum5 += "0";
			} else {
				checkSum5 += "1";
			}
		}
		// Normalizes the result to exactly two digits; for instance, 00001010 becomes "a" and is
		// padded to "0a".
		String checkSum6 = Long.toHexString(Long.parseLong(checkSum5, 2));
		if (checkSum6.length() == 0) {
			checkSum6 = "00";
		} else if (checkSum6.length() == 1) {
			checkSum6 = "0" + checkSum6;
		} else if (checkSum6.length() > 2) {
			checkSum6 = checkSum6.substring(checkSum6.length() - 2, checkSum6.length());
		}
		return checkSum6;
	}

	/**
	 * Plain concatenation with no separators; transationid() passes appId, the formatted time and
	 * 8 random digits.
	 */
	public static String getTransationid(String appId, String tradeTime, String token) {
		return appId.concat(tradeTime).concat(token);
	}

	/**
	 * 生成流水号
	 * 
	 * @param count
	 * @return
	 */
	public static String getLiushuihao(int count) {
		// Like getRandomstr but uses only decimal digits; transationid() uses it for an 8-digit
		// suffix.
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		String str = "0123456789";
		int maxlen = str.length();
		for (int i = 0; i < count; i++) {
			sb.append(str.charAt(random.nextInt(maxlen)));
		}
		return sb.toString();
	}

	/**
	 * 16进制转2进制
	 * 
	 * @param hexstring
	 * @return
	 */
	public static String hexString2binaryString(String hexstring) {
		// Null or odd-length input returns null. Each hex digit becomes exactly 4 bits because
		// "0000" is prefixed and the last 4 characters are kept, so "a3" gives "10100011".
		if (hexstring == null || hexstring.length() % 2 != 0)
			return null;
		String bString = "", tmp;
		for (int i = 0; i < hexstring.length(); i++) {
			tmp = "0000" + Integer.toBinaryString(Integer.parseInt(hexstring.substring(i, i + 1), 16));
			bString += tmp.substring(tmp.length() - 4);
		}
		return bString;
	}

	/**
	 * Formats as lowercase hex with at least two digits: 10 gives "0a", 255 gives "ff", and 300
	 * gives "12c" with no truncation.
	 */
	public static String getData(int info) {
		String info_str = null;
		if (info < 16) {
			info_str = "0" + Integer.toHexString(info);
		} else {
			info_str = Integer.toHexString(info);
		}
		return info_str;
	}

	/**
	 * 转义JSON字符串值中的特殊字符
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeJson(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"') {
				sb.append("\\\"");
			} else if (c == '\\') {
				sb.append("\\\\");
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Every body builder here returns a JSON object whose values are all quoted strings, each
	 * passed through escapeJson.
	 */
	public static String getBody(String phone, String token) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 获取车辆信息
	 * 
	 * @param sn
	 * @param token
	 * @return
	 */
	public static String getDeviceInfoBody(String sn, String token) {
		// In debug mode, a copy of the body is written to the file log with the token replaced by
		// "***", before the real body is built.
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"sn\":").append("\"" + escapeJson(sn) + "\"").append(",")
					.append("\"token\": ").append("\"***\"").append("}");
			FileUtil.setLogStr("getDeviceInfoBody 获取车辆信息" + "request body" + logBody.toString() + BleManager.format.format(new Date()));
		}

		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"sn\":").append("\"" + escapeJson(sn) + "\"").append(",")
				.append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * SDK登录
	 * 
	 * @param phone
	 * @param phoneSn
	 * @return
	 */
	public static String getLoginBody(String phone, String phoneSn) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"phoneSn\": ").append("\"" + escapeJson(phoneSn) + "\"").append("}");
		return body.toString();
	}

	/**
	 * SDK登录
	 * 
	 * @param phone
	 * @param phoneSn
	 * @param vin
	 * @param checkCode
	 * @return
	 */
	public static String getLoginBody(String phone, String phoneSn, String vin, String checkCode) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"phoneSn\": ").append("\"" + escapeJson(phoneSn) + "\"").append(",").append("\"vin\": ").append("\"" + escapeJson(vin) + "\"").append(",")
				.append("\"checkCode\": ").append("\"" + escapeJson(checkCode) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 车辆解绑
	 * 
	 * @param vin
	 * @param token
	 * @return
	 */
	public static String getUnBindVehicleBody(String vin, String token) {
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"vin\":").append("\"" + escapeJson(vin) + "\"").append(",")
					.append("\"token\": ").append("\"***\"").append("}");
			FileUtil.setLogStr("sdkUnBindVehicle 解绑车辆" + "request body" + logBody.toString() + BleManager.format.format(new Date()));
		}
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"vin\":").append("\"" + escapeJson(vin) + "\"").append(",")
				.append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	public static String getBindVehicleBody(String phone, String sn, String token) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"sn\": ").append("\"" + escapeJson(sn) + "\"").append(",").append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	public static String getBindDeviceBody(String phone, String sn, String vin, String token) {
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
					.append("\"sn\": ").append("\"" + escapeJson(sn) + "\"").append(",")
					.append("\"vin\": ").append("\"" + escapeJson(vin) + "\"").append(",")
					.append("\"token\": ").append("\"***\"").append("}");
			FileUtil.setLogStr("bindDevice:SDK绑定车辆与设备 " + "request body" + logBody.toString()
					+  BleManager.format.format(new Date()));

		}

		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"sn\": ").append("\"" + escapeJson(sn) + "\"").append(",")
				.append("\"vin\": ").append("\"" + escapeJson(vin) + "\"").append(",")
				.append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 获取钥匙请求体
	 * 
	 * @param bindNo
	 * @param authCode
	 * @param token
	 */
	public static String getKeyBody(String bindNo, String authCode, String token) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"bindNo\":").append("\"" + escapeJson(bindNo) + "\"").append(",")
				.append("\"authCode\": ").append("\"" + escapeJson(authCode) + "\"").append(",").append("\"token\": ")
				.append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 授权列表请求体
	 * 
	 * @param bindNo
	 * @param authCode
	 * @param token
	 */
	public static String getAuthListBody(String bindNo, String authCode, String token) {

		// Both authCode and token are masked in the logged copy.
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"bindNo\":").append("\"" + escapeJson(bindNo) + "\"").append(",")
					.append("\"authCode\": ").append("\"***\"").append(",").append("\"token\": ")
					.append("\"***\"").append("}");
			FileUtil.setLogStr("getAuthListBody " + "request body" + logBody.toString() + BleManager.format.format(new Date()));

		}

		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"bindNo\":").append("\"" + escapeJson(bindNo) + "\"").append(",")
				.append("\"authCode\": ").append("\"" + escapeJson(authCode) + "\"").append(",").append("\"token\": ")
				.append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();

	}

	/**
	 * 发起授权
	 * 
	 * @param ownerPhone
	 * @param vin
	 * @param userPhone
	 * @param userType
	 * @param nickname
	 * @param startTime
	 * @param expireTime
	 * @param token
	 */
	public static String getAuthBody(String ownerPhone, String vin, String userPhone, String userType, String nickname, Long startTime,
			Long expireTime, String token) {

		// Long.toString unboxes startTime and expireTime, so a null argument throws
		// NullPointerException; the values are sent as quoted decimal strings.
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"ownerPhone\":").append("\"" + escapeJson(ownerPhone) + "\"").append(",").append("\"vin\": ")
					.append("\"" + escapeJson(vin) + "\"").append(",").append("\"userPhone\": ").append("\"" + escapeJson(userPhone) + "\"").append(",")
					.append("\"userType\": ").append("\"" + escapeJson(userType) + "\"").append(",").append("\"nickName\": ").append("\"" + escapeJson(nickname) + "\"").append(",")
					.append("\"startTime\": ").append("\"" + Long.toString(startTime) + "\"").append(",")
					.append("\"expireTime\": ").append("\"" + Long.toString(expireTime) + "\"").append(",")
					.append("\"token\": ").append("\"***");
			FileUtil.setLogStr("sdkAuthBLE " + "request body" + logBody.toString()
					+ BleManager.format.format(new Date()));
		}

		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"ownerPhone\":").append("\"" + escapeJson(ownerPhone) + "\"").append(",").append("\"vin\": ").append("\"" + escapeJson(vin) + "\"")
				.append(",").append("\"userPhone\": ").append("\"" + escapeJson(userPhone) + "\"").append(",").append("\"userType\": ").append("\"" + escapeJson(userType) + "\"")
				.append(",").append("\"nickName\": ").append("\"" + escapeJson(nickname) + "\"").append(",")
				.append("\"startTime\": ").append("\"" + Long.toString(startTime) + "\"").append(",")
				.append("\"expireTime\": ").append("\"" + Long.toString(expireTime) + "\"").append(",")
				.append("\"token\": ").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 授权车辆，vin 转为大写，nickName 字段填入 userType
	 * 
	 * @param ownerPhone
	 * @param vin
	 * @param userPhone
	 * @param userType
	 * @param nickName
	 * @param startTime
	 * @param expireTime
	 * @param token
	 */
	public static String getAuthVehicleBody(String ownerPhone, String vin, String userPhone, String userType, String nickName,
			Long startTime, Long expireTime, String token) {
		// Unlike getAuthBody, this concatenates startTime and expireTime as strings, so a null
		// becomes the text "null" rather than an exception. vin must be non-null because
		// toUpperCase is called on it before escaping.
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"ownerPhone\":").append("\"" + escapeJson(ownerPhone) + "\"").append(",")
				.append("\"vin\":").append("\"" + escapeJson(vin.toUpperCase()) + "\"").append(",")
				.append("\"userPhone\":").append("\"" + escapeJson(userPhone) + "\"").append(",")
				.append("\"userType\":").append("\"" + escapeJson(userType) + "\"").append(",")
				.append("\"nickName\":").append("\"" + escapeJson(userType) + "\"").append(",")
				.append("\"startTime\":").append("\"" + startTime + "\"").append(",")
				.append("\"expireTime\":").append("\"" + expireTime + "\"").append(",")
				.append("\"token\":").append("\"" + escapeJson(token) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param checkCode
	 * @return
	 */
	public static String getRegisterBody(String phone, String checkCode) {
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{")
					.append("\"phone\":").append("\"" + escapeJson(phone) + "\"")
					.append(",").append("\"checkCode\":").append("\"" + escapeJson(checkCode) + "\"").append("}");
			FileUtil.setLogStr("register  getRegisterBody" + "" + logBody.toString() + BleManager.format.format(new Date()));
		}
		StringBuilder body = new StringBuilder("");
		body.append("{")
				.append("\"phone\":").append("\"" + escapeJson(phone) + "\"")
				.append(",").append("\"checkCode\":").append("\"" + escapeJson(checkCode) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 发送验证码
	 * 
	 * @param phone
	 * @param messageType
	 * @return
	 */
	public static String getValidBody(String phone, String messageType) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"messageType\":").append("\"" + escapeJson(messageType) + "\"").append("}");
		return body.toString();
	}

	/**
	 * 激活账号
	 * 
	 * @param phone
	 * @param checkCode
	 * @param phoneSn
	 * @return
	 */
	public static String getActiveAccountBody(String phone, String checkCode, String phoneSn) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"checkCode\": ").append("\"" + escapeJson(checkCode) + "\"").append(",").append("\"phoneSn\": ").append("\"" + escapeJson(phoneSn) + "\"")
				.append("}");
		return body.toString();
	}

	/**
	 * 忘记密码
	 * 
	 * @param phone
	 * @param checkCode
	 * @param passWord
	 * @return
	 */
	public static String getForgetPwdBody(String phone, String checkCode, String passWord) {
		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"phone\":").append("\"" + escapeJson(phone) + "\"").append(",")
				.append("\"checkCode\": ").append("\"" + escapeJson(checkCode) + "\"").append(",").append("\"passWord\": ").append("\"" + escapeJson(passWord) + "\"")
				.append("}");
		return body.toString();
	}

	/**
	 * 解除授权
	 * 
	 * @param ownerPhone
	 * @param vin
	 * @param userPhone
	 * @param token
	 * @return
	 */
	public static String getReleaseAuthBody(String ownerPhone, String vin, String userPhone, String token) {
		if (BleManager.getInstance().isDubug) {
			StringBuilder logBody = new StringBuilder("");
			logBody.append("{").append("\"ownerPhone\":").append("\"" + escapeJson(ownerPhone) + "\"").append(",").append("\"vin\": ")
					.append("\"" + escapeJson(vin) + "\"").append(",").append("\"userPhone\": ").append("\"" + escapeJson(userPhone) + "\"").append(",")
					.append("\"token\": ").append("\"***\"").append("}");
			FileUtil.setLogStr("sdkReleaseAuth " + "request body" + logBody.toString()
					+  BleManager.format.format(new Date()));
		}

		StringBuilder body = new StringBuilder("");
		body.append("{").append("\"ownerPhone\":").append("\"" + escapeJson(ownerPhone) + "\"").append(",").append("\"vin\": ").append("\"" + escapeJson(vin) + "\"")
				.append(",").append("\"userPhone\": ").append("\"" + escapeJson(userPhone) + "\"").append(",").append("\"token\": ").append("\"" + escapeJson(token) + "\"")
				.append("}");
		return body.toString();
	}

	/**
	 * 获取时间戳
	 * 
	 * @return
	 */
	public static String timestamp() {
		// Formats the current time with Preferences.formatTime and also stores it in the static
		// timestamp field.
		timestamp = Preferences.formatTime.format(System.currentTimeMillis());
		return timestamp;
	}

	public static String transationid() {
		// The id is Preferences.appId + the current time in Preferences.format + 8 random digits,
		// cached in the static field.
		transationid = getTransationid(Preferences.appId, Preferences.format.format(System.currentTimeMillis()), PublicUtils.getLiushuihao(8));
		return transationid;
	}

	public static String randomstr() {
		// Produces a fresh 32-character alphanumeric string and caches it in the static field.
		randomstr = PublicUtils.getRandomstr(32);
		return randomstr;
	}

    public static String getSendDate(String mesData, Context mContext) {
        // mesData must be an even-length hex string of at least 24 characters. Its last two
        // characters are the old check byte and are dropped here. The XOR checksum is recomputed
        // over the characters from index 14 up to that byte.
        String bodyStr = mesData.substring(0, mesData.length() - 2);
        String datastr = mesData.substring(14, mesData.length() - 2);
        // checkSumXor always returns two characters, so senddata2 has the same length as mesData.
        String senddata2 = bodyStr + checkSumXor(datastr, "FF");
        // The last 8 bytes (16 hex characters) are encrypted in place. The three characters at
        // index 11 select the key, and any other code leaves these bytes unencrypted.
        byte[] teabyte = HexString2Bytes(senddata2.substring(senddata2.length() - 16, senddata2.length()));
        // 801/803/804/805 用默认密钥加密，26E 用保存的密钥加密
        if (senddata2.substring(11, 14).equals("801")
                || senddata2.substring(11, 14).equals("803")
                || senddata2.substring(11, 14).equals("804")
                || senddata2.substring(11, 14).equals("805")) {
            TEACrypto.xxtea_long_encrypt(teabyte, 8,
                    TEACrypto.u8_key);
        } else if (senddata2.substring(11, 14).equals("26E")) {
            // The saved key's first 8 characters are not used for encryption; only the part from
            // index 8 on is decoded as the TEA key. This branch needs a saved key longer than 8
            // characters.
            if (!SettingUtils.getParam(mContext, "key", "").toString()
                    .equals("")) {
                TEACrypto
                        .xxtea_long_encrypt(
                                teabyte,
                                8,
                                getTea(SettingUtils
                                        .getParam(mContext, "key", "")
                                        .toString()
                                        .substring(
                                                8,
                                                SettingUtils
                                                        .getParam(mContext,
                                                                "key", "")
                                                        .toString().length()))

                        );
            }

        }

        // 前8位替换为保存的密钥前8位，未保存密钥时保留指令自身的前8位
        String savedKey = SettingUtils.getParam(mContext, "key", "").toString();
        // The frame is rebuilt as follows: the first 8 characters come from the saved key, or from
        // the frame itself when no key is saved. The middle of senddata2 is kept up to the last 16
        // characters. The encrypted block follows as hex, with "0x" markers and spaces removed.
        sendData = (savedKey.equals("") ? senddata2 : savedKey).substring(0, 8)
                + senddata2.substring(8, mesData.length() - 16)
                + TEACrypto.byte2HexStr(teabyte).replaceAll("0x", "")
                .replaceAll("0X", "").replaceAll(" ", "");
        // When a "phoneIndexNew" value is saved, it replaces the single character at index 10. The
        // frame length stays the same only if that value is one character.
        if (!SettingUtils.getParam(mContext, "phoneIndexNew", "").toString().equals("")) {
            sendData = sendData.substring(0, 10)
                    + SettingUtils.getParam(mContext, "phoneIndexNew", "").toString() + (sendData.substring(11, sendData.length()));
        }
        // Appends a new two-digit check value over the whole frame. checkSum of one byte returns
        // that byte, so the final pair is the XOR checksum. The returned frame is two characters
        // longer than mesData.
        sendData = sendData + checkSum(checkSumXor(sendData, "FF"));
        return sendData;
    }

	/**
	 * 将密钥字符串转换成字节数组
	 * 
	 * @param teakey
	 * @return
	 */

	public static byte[] getTea(String teakey) {
		// Decodes the key hex into bytes with HexString2Bytes; an odd trailing character is
		// dropped.
		byte[] teabyte0 = HexString2Bytes(teakey);
		for (int i = 0; i < teabyte0.length; i++) {
			teabyte0[i] = (byte) teabyte0[i];
		}
		return teabyte0;
	}

	/**
	 * Signed byte sum as hex. A negative sum keeps only its last two two's-complement digits ("ff"
	 * gives -1, which becomes "ff"). A positive sum keeps every digit and can be one character
	 * ("0102" gives "3") or more than two ("7f7f7f" gives "17d").
	 */
	public static String getSum(String data) {
		byte[] dataByte = HexString2Bytes(data);
		Long dataSum = 0l;
		for (int i = 0; i < dataByte.length; i++) {
			dataSum += dataByte[i];
		}
		if (dataSum < 0) {
			return Long.toHexString(dataSum).substring(Long.toHexString(dataSum).length() - 2,
					Long.toHexString(dataSum).length());
		} else {
			return Long.toHexString(dataSum);
		}
	}

	/**
	 * 判断蓝牙地址是否已绑定
	 * 
	 * @param btAddress
	 * @return
	 */
	public static Boolean isBind(String btAddress) {
		Boolean bound = false;
		List<BindVehicleBean> list = new ArrayList<BindVehicleBean>();
		if (!btAddress.equals("")) {
			for (int i = 0; i < list.size(); i++) {
				bound = list.get(i).getBtAddress().equals(btAddress) ? Boolean.valueOf(true) : Boolean.valueOf(false);
			}
			return bound;
		}
		bound = true;
		return bound;
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only when an active network exists and reports CONNECTED. A null
		// ConnectivityManager or no active network gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected() && info.getState() == NetworkInfo.State.CONNECTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断GPS或网络定位是否开启
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isOpen(Context context) {
		// True when either the GPS or the network location provider is enabled.
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return gps || network;
	}

	/**
	 * 通过设置小部件切换GPS
	 * 
	 * @param context
	 */
	public static void openGPS(Context context) {
		// Sends a broadcast to the system Settings widget provider with a fixed data Uri. If the
		// PendingIntent is cancelled, the exception is only printed.
		Intent gpsIntent = new Intent();
		gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvide");
		gpsIntent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		gpsIntent.setData(Uri.parse("custom:3"));
		try {
			PendingIntent.getBroadcast(context, 0, gpsIntent, 0).send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 以JSON格式发送POST请求
	 * 
	 * @param requestBody
	 * @param url
	 * @param result
	 */
	public static void sendRequest(String requestBody, String url, HttpRequestResult result) {
		// Asynchronous POST of the JSON string as UTF-8 with an extra "Encry_Method: AES" header.
		// The outcome goes to result through RequestResultCallback. If the entity cannot be built,
		// nothing is sent and result is never called.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(requestBody, "UTF-8"));
			params.setContentType("application/json");
			params.addHeader("Encry_Method", "AES");
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestResultCallback(result));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断VIN码是否合法
	 * 
	 * @param vin
	 * @return
	 */
	public static Boolean validVin(String vin) {
		// Accepts exactly 17 uppercase letters or digits, so lowercase input fails. An empty
		// string is false, and null throws NullPointerException.
		if (!vin.equals("")) {
			Pattern pattern = Pattern.compile("^([A-Z]|[0-9]){17}$");
			Matcher matcher = pattern.matcher(vin);
			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 判断手机号正确性
	 * 
	 * @param phoneNum
	 * @return
	 */
	public static Boolean validePhone(String phoneNum) {
		if (!phoneNum.equals("")) {
			// The number must be 11 digits, starting with one of the listed three-digit prefixes,
			// optionally preceded by 0, 86 or 17951; for example, "13800000000" matches.
			Pattern pattern = Pattern.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
			Matcher matcher = pattern.matcher(phoneNum);
			if (matcher.matches()) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Unit selectors for getFileOrFilesSize; any other value makes it return 0.
	 */
	public static final int SIZETYPE_B = 1;// 获取文件大小单位为B的double值
	public static final int SIZETYPE_KB = 2;// 获取文件大小单位为KB的double值
	public static final int SIZETYPE_MB = 3;// 获取文件大小单位为MB的double值
	public static final int SIZETYPE_GB = 4;// 获取文件大小单位为GB的double值

	/**
	 * 获取指定文件大小，文件不存在时创建并返回0
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 */
	private static long getFileSize(File file) throws IOException {
		// Size is taken from FileInputStream.available(). A missing file is created empty as a
		// side effect and reported as 0.
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}

	/**
	 * 获取指定文件夹大小
	 * 
	 * @param f
	 * @return
	 * @throws IOException
	 */
	private static long getDirectorySize(File f) throws IOException {
		long size = 0;
		// Recursively sums every file below f. listFiles() returns null for a non-directory or
		// unreadable path, which would throw here.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getDirectorySize(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 获取文件或文件夹大小，按指定单位保留两位小数
	 * 
	 * @param filePath
	 * @param sizeType
	 * @return
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		// A missing path is created as an empty file, with parent directories, so the result for
		// it is 0 rather than an error.
		File files = new File(filePath);
		if (!files.exists()) {
			new File(files.getParent()).mkdirs();
			try {
				files.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		long blockSize = 0;
		try {
			if (files.isDirectory()) {
				blockSize = getDirectorySize(files);
			} else {
				blockSize = getFileSize(files);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}

		// Rounds to two decimals with US symbols, so the formatted text always uses '.' and parses
		// back with Double.valueOf. For 1536 bytes in KB: 1.5 is formatted as "1.50" and returned
		// as 1.5. A value below 1 formats like ".50", which still parses.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));

		double fileSizeLong;
		switch (sizeType) {
			case SIZETYPE_B:
				fileSizeLong = Double.valueOf(df.format((double) blockSize));
				break;
			case SIZETYPE_KB:
				fileSizeLong = Double.valueOf(df.format((double) blockSize / 1024));
				break;
			case SIZETYPE_MB:
				fileSizeLong = Double.valueOf(df.format((double) blockSize / (1024 * 1024)));
				break;
			case SIZETYPE_GB:
				fileSizeLong = Double.valueOf(df.format((double) blockSize / (1024 * 1024 * 1024)));
				break;
			default:
				fileSizeLong = 0;
				break;
		}
		return fileSizeLong;
	}

	/**
	 * 获取文件指定文件夹下的所有文件路径
	 * 
	 * @param dir
	 * @return
	 */
	public static String[] getFilePaths(String dir) {
		// Returns the absolute paths of the direct children only, in listFiles order. A missing,
		// unreadable or non-directory path gives an empty array.
		File file = new File(dir);
		File[] subFiles = file.listFiles();
		String[] result = null;
		if (subFiles != null) {
			result = new String[subFiles.length];
			for (int i = 0; i < subFiles.length; i++) {
				result[i] = subFiles[i].getAbsolutePath();
			}
		} else {
			result = new String[0];
		}

		return result;
	}

	/**
	 * 
	 * @param s 文件内容（字符内容）
	 * @param filePath 文件路径（到文件名）
	 */
	public static void addTxtToFileBuffered(String filePath, String s) {
		// Creates the parent directories and the file when missing, then appends s plus a line
		// separator using the platform default charset. IO errors are printed, not thrown.
		File files = new File(filePath);
		if (!files.exists()) {
			new File(files.getParent()).mkdirs();
			try {
				files.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BufferedWriter bufWriter = null;
		try {
			bufWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(files, true)));
			bufWriter.write(s);
			bufWriter.newLine();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufWriter != null) {
					bufWriter.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * @param sourceFile 日志文件路径
	 * @param targetFilePath 压缩文件路径（须为文件，文件名以".zip"结尾）
	 * @param comment  注释
	 * @throws IOException
	 */
	public static void writeByApacheZipOutputStream(String sourceFile, String targetFilePath, String comment) throws IOException {
		// The target's parent directories and file are created first, so an existing zip at that
		// path is overwritten.
		File targetFile = new File(targetFilePath);
		if (!targetFile.exists()) {
			new File(targetFile.getParent()).mkdirs();
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		String fileDest = targetFile.getAbsolutePath();// 写入zip文件路径（全路径）
		FileOutputStream outputStream = new FileOutputStream(fileDest);// 获取文件输出流对象
		CheckedOutputStream cos = new CheckedOutputStream(outputStream, new CRC32());
		// The stream chain is FileOutputStream, then a CRC32-checked stream, then ZipOutputStream,
		// then a buffer. Entries are opened on out but data is written through bos.
		ZipOutputStream out = new ZipOutputStream(cos);
		BufferedOutputStream bos = new BufferedOutputStream(out);

		out.setComment(comment);// 设置注释内容
		out.setMethod(ZipOutputStream.DEFLATED);// 添加压缩方法
		// 设置压缩级别
		out.setLevel(Deflater.BEST_COMPRESSION);

		File file = new File(sourceFile);
		if (file.exists() && file.isDirectory()) {
			file.list();
		}
		// The regex "////" collapses four consecutive slashes into one.
		String basedir = sourceFile.replaceAll("////", "/");

		if (file.isFile()) {
			// For a file, basedir becomes its directory with a trailing slash; for a directory,
			// the directory itself with exactly one trailing slash.
			basedir = basedir.substring(0, basedir.lastIndexOf("/") + 1);
		} else {
			basedir = basedir.replaceAll("/$", "") + "/";
		}

		// If basedir has more than one slash, its last segment is removed, so entry names stay
		// relative to the source's parent. For example, "/sdcard/app/savefile/" becomes
		// "/sdcard/app/".
		if (basedir.indexOf("/") != basedir.length() - 1) {
			basedir = basedir.replaceAll("[^/]+/$", "");
		}
		addFilesToZip(out, bos, file, basedir);// 开始压缩
		// Closing bos closes the whole chain, which writes the zip's central directory; without it
		// the archive is incomplete.
		bos.close();
	}

	/**
	 * 向压缩包内写入文件，写入后删除源文件
	 * 
	 * @param out
	 *            ZipOutputStream对象将向此对象写入数据
	 * @param bos
	 *            包装out的缓冲输出流
	 * @param file
	 *            已获取的文件
	 * @param basedir
	 *            原始文件绝对路劲根目录
	 * @throws IOException
	 */
	private static void addFilesToZip(ZipOutputStream out, BufferedOutputStream bos, File file, String basedir)
			throws IOException {

		String filePath = file.getAbsolutePath();
		filePath = filePath.replaceAll("////", "/");
		filePath = filePath.replaceAll("//", "/");
		if (file.isDirectory()) {
			filePath = filePath.replaceAll("/$", "") + "/";
		}
		// Entry names drop basedir, a trailing slash, and every "0/" and "savefile/" substring.
		// With basedir "/sdcard/app/", the directory ".../savefile" becomes entry "savefile/", and
		// its file "a.txt" becomes entry "a.txt".
		filePath = filePath.replace(basedir, "").replaceAll("/$", "").replaceAll("0/", "").replaceAll("savefile/", "");


		if (file.isDirectory()) {
			// The root directory whose name reduces to "" gets no entry of its own.
			if (!"".equals(filePath)) {
				ZipEntry zipEntry = new ZipEntry(filePath + "/");
				out.putNextEntry(zipEntry);
				}

			File[] listFiles = file.listFiles();

			// Only plain files directly inside the directory are added; nested directories are not
			// descended into.
			for (int i = 0; i < listFiles.length; i++) {
				if (!listFiles[i].isDirectory()) {
					addFilesToZip(out, bos, listFiles[i], basedir);
				}
			}
		} else {
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			ZipEntry zipEntry = new ZipEntry(filePath);
			out.putNextEntry(zipEntry);

			int count;
			byte data[] = new byte[1024];
			// 输入源写入到目标地址
			while ((count = bis.read(data)) != -1) {
				// Data goes through bos, which buffers on top of out.
				bos.write(data, 0, count);
			}
			//丢弃已压缩的log文件
			file.delete();
			// The flush pushes buffered bytes into out while this entry is still open. Without it,
			// they would spill into the next entry or be lost before close.
			bos.flush();
			bis.close();
		}

	}

	/**
	 * 上传文件
	 * @param filePath
	 * @param context
	 */
	public static void zipUpload(String filePath, Context context) {

		// Uploads synchronously configured but asynchronously sent. Cache expiry, connection
		// timeout and socket timeout are each 10 000 ms.
		HttpUtils http = new HttpUtils();
		//配置当前缓存过期时间10秒
		http.configCurrentHttpCacheExpiry(1000 * 10);
		//配置超时10秒
		http.configTimeout(1000 * 10);
		//配置读取超时为10秒
		http.configSoTimeout(1000 * 10);
		RequestParams params = new RequestParams();
		File file = new File(filePath);
		// The file is sent as a multipart part named "logFile".
		params.addBodyParameter("logFile", file);
		// The URL is the saved "hostAddress" setting plus HOST_UPLOADZIP; an unset host leaves
		// only the relative path. FileUploadCallback receives the context and file to handle the
		// outcome.
		http.send(HttpRequest.HttpMethod.POST,  SettingUtils.getParam(context, "hostAddress", "").toString() + HOST_UPLOADZIP, params, new FileUploadCallback(context, file));

	}


}
