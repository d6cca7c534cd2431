/*
 * Sends blocking GET or form POST requests over HttpURLConnection and returns the body as UTF-8
 * text. get and post both end in request, which switches to POST only when a form body is given.
 * Every failure (encoding, connection or a non-200 status) is logged and returned as "", so
 * callers cannot tell an error from an empty body. Calls block, so they belong off the main
 * thread.
 */
package com.talnora.core.http;

import com.talnora.core.tools.EfunLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Description: HTTP 请求。返回响应正文，请求失败时返回 ""。
 */
public class HttpRequest {
	private static String TAG = "HttpRequest";
	/**
	 * In milliseconds, set both as the connect timeout and as the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	public static String get(String url) {
		return request(url, null);
	}

	/**
	 * Posts the params form-encoded in UTF-8.
	 */
	public static String post(String url, Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Keys and values are URL-encoded as UTF-8 and joined in the map's iteration
				// order, so {a: "x y", b: null} becomes a=x+y&b=.
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			EfunLogUtil.logI(TAG, "post encode exception: " + e);
			return "";
		}
		return request(url, body.toString());
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A null form means GET; an empty string still means a POST with an empty body.
			if (form != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 returns "" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the server declares.
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			EfunLogUtil.logI(TAG, "request failed: " + url + " " + e);
			return "";
		} finally {
			// Runs on every path, including the early returns inside the try.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
