/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or null on any
 * failure, including a null input.
 */
package com.brasanix.android.utils;

import java.security.MessageDigest;

/**
 * @category MD5工具类
 */
public class MD5Util {

	/**
	 * 返回UTF-8字节的MD5，32位小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				// Setting bit 8 forces three hex digits so substring(1) keeps a leading zero: byte
				// 0x0a becomes 0x10a, "10a", then "0a".
				sb.append(Integer.toHexString((digest[i] & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
