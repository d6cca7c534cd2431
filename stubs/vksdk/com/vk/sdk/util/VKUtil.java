/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class VKUtil {

	/** The SHA-1 fingerprints (uppercase hex) of the package's signing certificates, null on failure. */
	public static String[] getCertificateFingerprint(Context context, String packageName) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			if (signatures == null) {
				return new String[0];
			}
			String[] result = new String[signatures.length];
			for (int i = 0; i < signatures.length; i++) {
				StringBuilder sb = new StringBuilder();
				for (byte b : MessageDigest.getInstance("SHA-1").digest(signatures[i].toByteArray())) {
					sb.append(String.format("%02X", b & 0xff));
				}
				result[i] = sb.toString();
			}
			return result;
		} catch (Exception e) {
			return null;
		}
	}
}
