/*
 * Null-or-empty checks and an MD5 hex helper.
 */
package com.talnora.core.tools;

import java.security.MessageDigest;

public class EfunStringUtil {

	public static boolean isEmpty(String str) {
		// Whitespace counts as content, so " " is not empty.
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Hex MD5 of the UTF-8 bytes: lowercase when upperCase is false, uppercase when it is true.
	 */
	public static String toMd5(String str, boolean upperCase) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prints a negative byte such as -1 as ff rather than a
				// sign-extended value; the 16 digest bytes give 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return upperCase ? sb.toString().toUpperCase() : sb.toString();
		} catch (Exception e) {
			// Any failure, including a null input, yields "" after the stack trace is printed.
			e.printStackTrace();
			return "";
		}
	}
}
