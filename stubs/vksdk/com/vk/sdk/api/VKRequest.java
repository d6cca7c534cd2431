/*
 * Stand-in for the VK Android SDK (com.vk.sdk), written for this project: only the members the
 * project calls. It talks over HTTP to the VK API stand-in in stubs/server, at the address in the
 * string resource vk_api_base_url, and answers on the main thread.
 */
package com.vk.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKUIHelper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/** One API method call: POST to <base>method/<name> with the parameters and the session token. */
public class VKRequest {
	private static final Map<Long, VKRequest> sRegistered = new HashMap<Long, VKRequest>();
	private static long sNextId = 1;

	private final String methodName;
	private final VKParameters parameters;
	private VKRequestListener requestListener;
	private volatile boolean cancelled;

	public VKRequest(String methodName, VKParameters parameters) {
		this.methodName = methodName;
		this.parameters = parameters == null ? new VKParameters() : parameters;
	}

	public void executeWithListener(VKRequestListener listener) {
		requestListener = listener;
		final StringBuilder form = new StringBuilder();
		try {
			VKAccessToken token = VKSdk.getAccessToken();
			for (Map.Entry<String, Object> entry : parameters.entrySet()) {
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")).append('&');
			}
			form.append("access_token=").append(token == null ? "" : token.accessToken);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = call("method/" + methodName, form.toString());
				main.post(new Runnable() {
					@Override
					public void run() {
						if (cancelled || requestListener == null) {
							return;
						}
						if (reply == null) {
							requestListener.onError(new VKError(-105, "HTTP failed", methodName));
						} else if (reply.has("error")) {
							JSONObject error = reply.optJSONObject("error");
							// The server's error_code goes straight into errorCode and the method
							// name into errorReason; the SDK instead reports API errors with
							// errorCode -101 and puts the server's code in apiError.
							requestListener.onError(new VKError(error.optInt("error_code"), methodName, error.optString("error_msg")));
						} else {
							requestListener.onComplete(new VKResponse(reply));
						}
					}
				});
			}
		}).start();
	}

	/** POSTs the form to the stand-in's address for path; null when the call fails. */
	public static JSONObject call(String path, String form) {
		try {
			Context context = VKUIHelper.getApplicationContext();
			String base = context.getString(context.getResources().getIdentifier("vk_api_base_url", "string", context.getPackageName()));
			HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	public long registerObject() {
		synchronized (sRegistered) {
			long id = sNextId++;
			sRegistered.put(id, this);
			return id;
		}
	}

	public static VKRequest getRegisteredRequest(long id) {
		synchronized (sRegistered) {
			return sRegistered.get(id);
		}
	}

	public void unregisterObject() {
		synchronized (sRegistered) {
			sRegistered.values().remove(this);
		}
	}

	public void setRequestListener(VKRequestListener listener) {
		requestListener = listener;
	}

	/**
	 * This only sets a flag that skips the main-thread callback, and the HTTP call still runs to
	 * the end, unlike the SDK, whose cancel also stops the running operation.
	 */
	public void cancel() {
		cancelled = true;
	}

	public enum VKProgressType {
		Download, Upload
	}

	/**
	 * This stub never calls onProgress or attemptFailed, which the SDK calls during loading and
	 * retries.
	 */
	public static abstract class VKRequestListener {
		public void onComplete(VKResponse response) {
		}

		public void onError(VKError error) {
		}

		public void onProgress(VKProgressType progressType, long bytesLoaded, long bytesTotal) {
		}

		public void attemptFailed(VKRequest request, int attemptNumber, int totalAttempts) {
		}
	}
}
