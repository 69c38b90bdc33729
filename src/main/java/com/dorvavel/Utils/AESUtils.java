/*
 * Symmetric encryption helpers that turn text into space-separated uppercase hex and back. The
 * encode and decode methods build an AES key straight from raw bytes or from a password's UTF-8
 * bytes, and return null if anything throws. appAesEncode and appAesDecode derive that password
 * from an id by hashing the id written twice with md5_16, so the same id yields the same key in
 * both directions.
 */
package com.dorvavel.Utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {
	public static final String AES = "AES";
	public static final String CHARSET_UTF8 = "UTF-8";

	/***
	 * AES 加密
	 * @param keyArray
	 * @param content
	 */
	public static String AESEncode(byte[] keyArray, String content){
		String encoded = null;
		try {
			// AES accepts only 16, 24 or 32 key bytes, and any other length throws, so the method
			// returns null.
			SecretKeySpec skey = new SecretKeySpec(keyArray, AES);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byte[] result = cipher.doFinal(content.getBytes(CHARSET_UTF8));
			encoded = bytesToHexString(result);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encoded;
	}
	
	public static String AESDncode(String password, String content){
		String decoded = null;
		try {
			byte[] keyArray = password.getBytes(CHARSET_UTF8);
			SecretKeySpec skey = new SecretKeySpec(keyArray, AES);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.DECRYPT_MODE, skey);
			// content is the spaced hex text produced by the encode methods, and the spaces are
			// stripped before parsing.
			byte[] result = cipher.doFinal(hexStringToBytes(content));
			decoded = new String(result,CHARSET_UTF8);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return decoded;
	}
	
	
	public static String AESEncode(String password, String content){
		String encoded = null;
		try {
			byte[] keyArray = password.getBytes(CHARSET_UTF8);
			SecretKeySpec skey = new SecretKeySpec(keyArray, AES);
			Cipher cipher = Cipher.getInstance(AES);
			cipher.init(Cipher.ENCRYPT_MODE, skey);
			byte[] result = cipher.doFinal(content.getBytes(CHARSET_UTF8));
			encoded = bytesToHexString(result);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encoded;
	}

	/***
	 * 16进制数字字符集
	 *
	 * @param src
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return "";
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			// Each byte becomes two uppercase digits and a space, e.g. {0x0A, 0xFF} gives "0A FF "
			// with a trailing space.
			stringBuilder.append(hv).append(" ");
		}
		return stringBuilder.toString().toUpperCase();
	}

	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase().replace(" ", "");
		// An odd trailing digit is dropped, e.g. "ABC" yields one byte, 0xAB.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return d;
	}

	/***
	 * 16进制字符转换为数据格式
	 *
	 * @param c
	 * @return byte
	 */
	public static byte charToByte(char c) {
		// Returns -1 for any character outside 0-9 and A-F.
		return (byte) "0123456789ABCDEF".indexOf(c);
	}
	/***
	 * MD5加码 生成16位md5校验码
	 *
	 * @param inStr
	 */

	public static final String md5_16(String inStr) {
		MessageDigest md5 = null;
		try {
			StringBuffer buf = new StringBuffer();
			md5 = MessageDigest.getInstance("MD5");
			md5.update(inStr.getBytes());
			byte b[] = md5.digest();
			for (int i = 0; i < b.length; i++) {
				int j = b[i];
				// Maps signed bytes to 0..255, e.g. -1 becomes 255 and prints as ff.
				if (j < 0)
					j += 256;
				if (j < 16)
					buf.append("0");
				buf.append(Integer.toHexString(j));
			}
			// Keeps the middle 16 of the 32 hex digits, so the result is 16 ASCII characters,
			// which the AES methods use as a 16-byte key.
			return buf.toString().substring(8, 24);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	public static final String appAesEncode(String id,String token) {
		StringBuilder token_temp = new StringBuilder();
		token_temp.append(id).append(id);
		String pwd = AESUtils.md5_16(token_temp.toString());
		return AESEncode(pwd, token);
	}
	public static final String appAesDecode(String id,String token) {
		StringBuilder token_temp = new StringBuilder();
		token_temp.append(id).append(id);
		String pwd = AESUtils.md5_16(token_temp.toString());
		return AESDncode(pwd, token);
	}


}
