/*
 * Turns batches of JSON events into upload requests and hands them to the file repository for
 * posting. The constructor queues InitTask and sendBatch queues an UploadTask, so both run on this
 * executor. UploadTask calls buildRequestBody, which reads cookies, stamps a persisted batch
 * number, gzips and base64-encodes the JSON, and form-encodes it.
 */
package com.yahoo.analytics.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yahoo.telemetry.UploadCallback;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.cookie.CookieInfo;
import com.yahoo.cookie.CookieService;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NetworkSerializer extends ThreadConfinedExecutor {
	final Context context;
	FileRepository fileStore;
	private CookieService outputStore;
	/**
	 * Shared across instances and empty until InitTask sets it.
	 */
	static String fileNamePrefix = "";
	CookieInfo requestInfo;
	long batchNumber = 1;
	/**
	 * Null until InitTask opens it; the save below then lands in its catch.
	 */
	SharedPreferences.Editor prefsEditor;

	static String getFileNamePrefix() { return fileNamePrefix; }

	public NetworkSerializer(AbstractExecutor exec, Properties props, String body, Context context, FileRepository fileStore, CookieService gemini) {
		super("NetworkSerializer", exec);
		this.context = context;
		this.fileStore = fileStore;
		outputStore = gemini;
		submit(new InitTask(this));
	}

	public final void sendBatch(JSONArray eventArray, UploadCallback callback) {
		submit(new UploadTask(this, eventArray, callback, this));
	}

	// Builds the form body: the gzipped, base64 encoded request wrapped in an insert statement
	String buildRequestBody(JSONArray eventArray) {
	    // Kept in a field because UploadTask reads requestInfo after this returns.
	    requestInfo =	 outputStore.getCookies();	    
	    StringBuilder urlBuilder = new StringBuilder();
	    JSONObject request = new JSONObject();	    

	    try {
	        // Uses the current number, then advances it and saves the advanced value. Example:
	        // batch 7 is sent and 8 is stored for the next run.
	        JSONObject batchParams = StringUtils.buildTransferJson(requestInfo, batchNumber++);
	        try {
	            prefsEditor.putLong("I13NBATCHNUM", batchNumber);
	            prefsEditor.apply();
	        } catch (Exception e) {}


	        request.put("r", eventArray);
	        request.put("bp", batchParams);

	        String writtenMessage = "JSON Written into file : "+request.toString();
	        boolean logWritten = AnalyticsSession.loggingEnabled;
	        String batchMessage = "Batch param : "+batchParams.toString();
	        boolean logBatch = AnalyticsSession.loggingEnabled;
	        String str = request.toString();
	        str = new String(str.getBytes("UTF-8"), "UTF-8");

	        ByteArrayOutputStream bo = new ByteArrayOutputStream();
	        BufferedOutputStream out = new BufferedOutputStream(new CompressingStream(this, bo), 4 * 1024);
	        out.write(str.getBytes("UTF-8"));
	        // Closing finishes the gzip trailer before bo is read.
	        out.close();
	        // Base64.DEFAULT output has line breaks; URL encoding below escapes
	        // them.
	        str = "INSERT INTO data.track2 (trackdata) VALUES ('" + Base64.encodeToString(bo.toByteArray(), Base64.DEFAULT) + "')";
	        // The form body is "q=" followed by the URL-encoded statement.
	        urlBuilder.append(URLEncoder.encode("q", "UTF-8"));

	        urlBuilder.append("=");
	        urlBuilder.append(URLEncoder.encode(str, "UTF-8"));
	    } catch (Exception e) {
	        boolean logFailure = AnalyticsSession.loggingEnabled;
	    }
	    
	    return urlBuilder.toString();
	}

	final long loadBatchNumber() {
	    try {
	        // Defaults to 1 when nothing is stored or preferences cannot be opened.
	        return context.getApplicationContext().getSharedPreferences(getFileNamePrefix(),Context.MODE_PRIVATE).getLong("I13NBATCHNUM", 1);
	    } catch (Exception e) {
	        return 1;
	    }
	}


}
