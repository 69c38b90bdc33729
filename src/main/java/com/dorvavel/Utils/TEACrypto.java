/*
 * Both directions unpack the data and the 16-byte key into words with toInts, mix the words
 * through mx for the same number of rounds, and write them back with toBytes; decryption walks
 * both rounds and words in reverse.
 */
package com.dorvavel.Utils;

/**
 * XXTEA加解密（按小端32位字处理字节数组，原地加解密）
 */
public class TEACrypto {
	private static final int DELTA = 0x9E3779B9;

	/** 默认密钥（0801/0803/0804/0805帧） */
	public static byte[] u8_key = { 0x0F, 0x69, 0x6F, 0x6E, 0x7E, 0x5A, 0x76, 0x02, 0x59, 0x5B, 0x71,
			0x11, 0x6A, 0x24, 0x33, 0x6E };

	public static void xxtea_long_encrypt(byte[] data, int len, byte[] key) {
		int[] v = toInts(data, len);
		int[] k = toInts(key, 16);
		int n = v.length;
		// Fewer words mean more rounds: 8 bytes give n=2 and 32 rounds, 16 bytes give n=4 and 19
		// rounds; a len below 4 makes n zero, and this division then throws.
		int rounds = 6 + 52 / n;
		int sum = 0;
		int z = v[n - 1];
		while (rounds-- > 0) {
			sum += DELTA;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p < n; p++) {
				int y = v[(p + 1) % n];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
		}
		toBytes(v, data, len);
	}

	public static void xxtea_long_decrypt(byte[] data, int len, byte[] key) {
		int[] v = toInts(data, len);
		int[] k = toInts(key, 16);
		int n = v.length;
		int rounds = 6 + 52 / n;
		// Starts from the sum that encryption ended with and takes one DELTA off per round, so the
		// loop undoes the rounds in reverse order.
		int sum = rounds * DELTA;
		int y = v[0];
		while (sum != 0) {
			int e = (sum >>> 2) & 3;
			for (int p = n - 1; p >= 0; p--) {
				int z = v[(p + n - 1) % n];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			sum -= DELTA;
		}
		toBytes(v, data, len);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	private static int[] toInts(byte[] data, int len) {
		// Bytes past the last whole word are neither read nor rewritten; the bytes 01 02 03 04
		// become the word 0x04030201.
		int[] v = new int[len / 4];
		for (int i = 0; i < v.length * 4; i++) {
			v[i / 4] |= (data[i] & 0xFF) << ((i % 4) * 8);
		}
		return v;
	}

	private static void toBytes(int[] v, byte[] data, int len) {
		for (int i = 0; i < v.length * 4; i++) {
			data[i] = (byte) (v[i / 4] >>> ((i % 4) * 8));
		}
	}

	public static String byte2HexStr(byte[] b) {
		return AESUtils.bytesToHexString(b).replace(" ", "");
	}
}
