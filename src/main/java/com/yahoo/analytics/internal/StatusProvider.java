/*
 * Executor named LogDirect that sends telemetry events as HTTPS GET requests. The constructor
 * queues LogDirectInitTask to set the collaborators, handleSession queues LogDirectFlushTask, and
 * the sendEvent methods queue send tasks. sendToLogDirect applies sampling and the connectivity
 * flag and builds the query from event, caller and batch parameters plus cookies. It tries
 * postToGeo up to three times and, on failure, records a fallback event through the default
 * Telemetry instance.
 */
package com.yahoo.analytics.internal;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.yahoo.telemetry.EventData;
import com.yahoo.telemetry.Telemetry;
import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.DeviceProperties;
import com.yahoo.d.a.event.PageContext;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieService;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class StatusProvider extends ThreadConfinedExecutor {

	/**
	 * Set by LogDirectInitTask and null until it runs; userAgent and geoHost come from the first
	 * LogDirectFlushTask.
	 */
	StandardTelemetry settingsProvider;
	CookieService sessionProvider;
	DefaultTelemetry deviceProvider;
	ConfigUploader networkProvider;
	FileRepository samplingProvider;
	String userAgent;
	String geoHost;
	Properties properties;
	long appSpaceId;
	/**
	 * Sent as _gsqno, so the first request carries 1. It is incremented on each sendToLogDirect
	 * call that builds a URL, even when that request then fails.
	 */
	long sequenceNumber = 1;
	boolean initialized = false;
	/**
	 * Stays 0 until the flush task runs, so until then every positive sample rate passes.
	 */
	int samplingValue = 0;

	public StatusProvider(AbstractExecutor dispatcher,
			StandardTelemetry settingsProvider,
			CookieService sessionProvider, DefaultTelemetry deviceProvider,
			ConfigUploader networkProvider, FileRepository samplingProvider,
			Properties properties) {
		super("LogDirect", dispatcher);

		Runnable task = new LogDirectInitTask(this, settingsProvider, sessionProvider, deviceProvider, 
				networkProvider, samplingProvider, properties);
		submit(task);
	}

	protected final void handleSession(VoidCallback listener) {
		Runnable task = new LogDirectFlushTask(this, listener);
		this.submit(task);
	}

	protected final void sendEvent(String eventName, EventData payload,
			JSONObject eventParams, int level, int crashLogging, String sourceID) {
		Runnable sendTask = new DelayedSendTask(this, eventName, payload, eventParams, crashLogging, level, sourceID);
		this.submit(sendTask);
	}

	protected final void sendEventDefault(String eventName, EventData payload,
			JSONObject eventParams, int level, int crashLogging) {
		// ErrorSendTask receives a fixed level of 100 whatever level is passed; sendEventAsync
		// does the same with EventSendTask.
		Runnable sendTask = new ErrorSendTask(this, eventName, payload, eventParams, crashLogging, 100);
		this.submit(sendTask);
	}

	protected final void sendEventAsync(String eventName, EventData payload,
			JSONObject eventParams, int level, int crashLogging) {
		Runnable sendTask = new EventSendTask(this, eventName, payload, eventParams, crashLogging, 100);
		this.submit(sendTask);
	}

	//// LogDirect implementation ////

	private static void sendUnreachable(long accountId, long appSpaceId, String eventName,
			EventData params, String logDirectHost, boolean debug) {
		// In debug mode no fallback event is recorded.
		if(debug) {
			return;
		}

		EventData payload = new EventData();

		if(!StringUtils.isEmpty(logDirectHost)) {
			payload.put("logDirectHostName", logDirectHost);			
		}

		// With accountId 0, the event is recorded under appSpaceId and no _appsid is added.
		// Otherwise it goes under accountId with _appsid set to appSpaceId.
		if(accountId == 0) {
			accountId = appSpaceId;
		} else {
			payload.put("_appsid", Long.valueOf(appSpaceId));
		}
		payload.put("_err_rs", "LogDirect network unreachable");
		StringUtils.copyParams(payload, params);
		
		try {
			Telemetry.getDefault().recordEventWithId(accountId, eventName, payload);
		} catch(Exception ex) {
			// the fallback event is dropped
		}
		return;
	}

	final int postToGeo(String geoUrl, String cookie, String x_ydi, int retries) {
	// Each pass is one attempt. The first 200 is returned; any other outcome uses up one retry,
	// and 0 is returned once retries reach zero. A count of 0 makes no request at all.
	while(retries != 0) {
		// diagnostic messages are built but not logged
		String msg = "Try " + retries + " times to send data to geo";
		HttpsURLConnection conn = null;
		Scanner in = null;
		// Stays 0 when an exception ends the attempt before a response code is read, which counts
		// as a failure.
		int statusCode = 0;
		String res = "";
		try {
			URL url = new URL(geoUrl);
			// The connection is wrapped for Firebase Performance Monitoring. A non-HTTPS URL fails
			// the cast and counts as a failed attempt.
			conn = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			conn.setDoInput(true);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.setRequestProperty("User-Agent", this.userAgent);
			conn.setRequestProperty("X-GUC", "1");
			if(!StringUtils.isEmpty(x_ydi)) {
				conn.setRequestProperty("X-YDI", x_ydi);
				msg = "X_YDI is set to " + x_ydi;
			}
			if(!StringUtils.isEmpty(cookie)) {
				conn.setRequestProperty("Cookie", cookie);
				msg = "Cookie header is set to " + cookie;
			}

			conn.connect();

			statusCode = conn.getResponseCode();
			StringBuilder builder = new StringBuilder();
			// The body, read from the error stream on non-200 codes, only feeds the diagnostic
			// message.
			if(statusCode == 200 ) {
				in = new Scanner(conn.getInputStream());
			} else {
				in = new Scanner(conn.getErrorStream());
			}
			while(in.hasNextLine()) {
				builder.append(in.nextLine());
			}
			res = builder.toString();
		} catch (Exception e) {
			// reported as status 0 and retried
		} finally {
			if (conn != null) {
				conn.disconnect(); 
			}
			if(in != null) {
				in.close();
			}
		}
		msg = "Status code : " + statusCode + " Response : " + res;

		if(statusCode == 200) {
			return statusCode;
		} else {
			retries--;
		}  
	}
	return 0;
	}

	void sendToLogDirect(long accountId, long appSpaceId, String eventName, EventData params,
			JSONObject eventParams, int timestamp, int sampleRate, String logDirectHost, boolean debug) {
		// Example: a samplingValue of 30 drops events with sampleRate 30 or less and sends those
		// with 31 or more.
		if(samplingValue >= sampleRate) {
			// event is sampled out
			return;
		}
		// When the ClientConfig payload is not connected, no request is made and the fallback
		// event is recorded directly.
		if(!((ClientConfig) settingsProvider.getCurrentPayload()).connected) {
			sendUnreachable(accountId, appSpaceId, eventName, params, logDirectHost, debug);
			return;
		}
		Uri.Builder builder = new Uri.Builder();
		// A caller-supplied host overrides geoHost; the path is always /p.
		if(!StringUtils.isEmpty(logDirectHost)) {
			builder.scheme("https").encodedAuthority(logDirectHost).appendPath("p");
		} else {
			builder.scheme("https").encodedAuthority(geoHost).appendPath("p");
		}
		if(accountId == 0) {
			builder.appendQueryParameter("s", Long.toString(appSpaceId));
		} else {
			builder.appendQueryParameter("s", Long.toString(accountId));
			builder.appendQueryParameter("_appsid", Long.toString(appSpaceId));
		}
		builder.appendQueryParameter("t", Integer.toString(timestamp));
		builder.appendQueryParameter("_ts", Integer.toString(timestamp));
		// An outcm key in eventParams is skipped, so the only outcm comes from an _E key in
		// params. Keys or values that fail validation are dropped.
		Iterator<String> keys = eventParams.keys();
		while(keys.hasNext()) {
			String key = keys.next();
			if(key != null && key.equals("outcm")) {
				continue;
			}
			String value = eventParams.optString(key);
			if(StringUtils.isValidName(key) && StringUtils.isValidValue(value)) {
				builder.appendQueryParameter(key, value);
			}
		}
		if(params != null) {
			JSONObject paramsJson = params.toJson();
			Iterator<String> paramKeys = paramsJson.keys();
			while(paramKeys.hasNext()) {
				String key = paramKeys.next();
				String value = paramsJson.optString(key);
				if(StringUtils.isValidName(key) && StringUtils.isValidValue(value)) {
					// An _E value is sent twice, first as outcm and then as _E, e.g.
					// outcm=click&_E=click.
					if("_E".equals(key)) {
						builder.appendQueryParameter("outcm", value);
					}
					builder.appendQueryParameter(key, value);
				}
			}
		}
		CookieInfo cookieInfo = sessionProvider.getCookies();
		EventData batchParams = new EventData();
		StringUtils.addJsonParams(batchParams, StringUtils.buildTransferJson(cookieInfo, -1L));
		StringUtils.fillParams(batchParams, (ClientConfig) settingsProvider.getCurrentPayload(),
				(DeviceProperties) networkProvider.getCurrentPayload(), (PageContext) deviceProvider.getCurrentPayload(), properties, -1L);
		batchParams.put("_gsqno", Long.valueOf(sequenceNumber));
		sequenceNumber += 1;
		// appendQueryParameter appends rather than replaces, so an _E here and one from params
		// both appear in the query.
		if(!StringUtils.isEmpty(eventName)) {
			batchParams.put("_E", eventName);
		}
		batchParams.sanitize();
		JSONObject batchJson = batchParams.toJson();
		Iterator<String> batchKeys = batchJson.keys();
		// Batch values are appended without the name and value checks used for the other
		// parameters.
		while(batchKeys.hasNext()) {
			String key = batchKeys.next();
			builder.appendQueryParameter(key, batchJson.optString(key));
		}
		ArrayList<String> cookies = new ArrayList<>();
		cookies.add("B=" + cookieInfo.primaryCookie.getValue());
		cookies.add("AO=" + cookieInfo.secondaryCookie.getValue());
		String cookieHeader = StringUtils.join(cookies, ';');
		String ydi = cookieInfo.ownerId;
		String url = builder.build().toString();
		// diagnostic message, not logged
		String msg = "LogDirect URL : " + url;
		// Three attempts; if none returns 200, the fallback event is recorded.
		if(postToGeo(url, cookieHeader, ydi, 3) != 200) {
			sendUnreachable(accountId, appSpaceId, eventName, params, logDirectHost, debug);
		}
	}
}
