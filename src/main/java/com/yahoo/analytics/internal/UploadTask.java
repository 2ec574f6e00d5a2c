/*
 * Posts one batch: it wraps the serialized body in a JSON envelope and asks the file repository to
 * send it under a time-stamped file name. Results are routed back through UploadResultCallback.
 */
package com.yahoo.analytics.internal;

import com.yahoo.telemetry.UploadCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UploadTask implements Runnable {
	private NetworkSerializer serializer;
	private JSONArray eventArray; 
	final UploadCallback callback;
	final NetworkSerializer owner;
	UploadTask(NetworkSerializer serializer, JSONArray eventArray, UploadCallback c, NetworkSerializer n) {
		this.serializer = serializer;
		this.eventArray = eventArray; 
		this.callback = c;
		this.owner = n;
	}
	@Override
	public final void run() {
		// A null or empty batch reports 0 at once and posts nothing.
		if(eventArray == null || eventArray.length() == 0) {
			if(callback != null) { callback.onResult(0); }
			return;
		}
		JSONObject requestObj = new JSONObject();
		try {
			requestObj.put("fileversion", 1);
			requestObj.put("body", serializer.buildRequestBody(eventArray));
			// Must follow buildRequestBody, which sets requestInfo.
			requestObj.put("_di", serializer.requestInfo.language);
		} catch (JSONException e) {
		}
		String fileName = System.currentTimeMillis() + ".YI13N";
		serializer.fileStore.sendPost(fileName, requestObj, new UploadResultCallback(this));
		return;
	}
}
