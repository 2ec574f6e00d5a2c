/*
 * Fetches a JSON configuration over HTTP on its own thread and hands the outcome back through a
 * Handler. The constructor copies the server URL, the Authorization value and the timeouts out of
 * a ServiceConfig. run sends one GET, reads exactly the advertised number of body bytes and
 * decodes them as UTF-8. On every path it then posts a ConfigResultPoster to the handler, carrying
 * the JSON string or null. The context and listener fields are package-visible so that poster can
 * reach them.
 */
package com.yahoo.platform.mobile.push.config;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.yahoo.platform.mobile.push.Logger;
import com.yahoo.platform.mobile.push.ServiceConfig;
import com.yahoo.platform.mobile.push.socket.DefaultSnpSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

final class ConfigFetchThread extends Thread {
	final Context context;
	final ConfigListener listener;
	
	private final int connectTimeout;
	private final int socketTimeout;
	private final String authorization;
	private final String url;
	private final String logTag;
	private final Handler handler;
	
	ConfigFetchThread(Context context, Handler handler, ConfigListener listener, ServiceConfig serviceConfig) {
		this.listener = listener;
		this.context = context;
		this.handler = handler;
		
		connectTimeout = serviceConfig.getHttpConTimeout();
		socketTimeout = serviceConfig.getHttpSoTimeout();
		authorization = serviceConfig.getEndpoint();
		url = serviceConfig.getCfgServer();
		logTag = "ConfigHandler@" + context.getPackageName();
	}

	private String decode(byte[] buffer) {
		String json = null;
		try {
			json = new String(buffer, "UTF-8");
			if (Logger.logLevel <= Log.DEBUG) {
				Logger.logDebug(logTag, "json configure : " + json);
			}
			
		} catch (UnsupportedEncodingException e) {
			if (Logger.logLevel <= Log.ERROR) {
				Logger.logError(logTag, "parseConfig() : exception - " + e);
			}
			
			return null;
		}
		
		return json;
	}

	/**
	 * Returns the body only when exactly len bytes arrive; a negative len (unknown length) or a
	 * stream that ends early gives null. Each read is capped by what is still missing, so for len
	 * 20000 it reads at most 8192, 8192, then 3616 bytes.
	 */
	private static byte[] readBody(InputStream in, int len) throws IOException {
		if (len < 0) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int l;
		while (out.size() < len && (l = in.read(chunk, 0, Math.min(chunk.length, len - out.size()))) > 0) {
			out.write(chunk, 0, l);
		}
		return out.size() == len ? out.toByteArray() : null;
	}

	@Override
	public final void run() {
		// Stays -1 when no response was received, which is what the finally log then shows.
		int statusCode = 0xFFFFFFFF;
		InputStream in = null;
		String result = null;
		
		HttpGet post = new HttpGet(url);
		post.setHeader("Content-Type", "application/json");
		post.setHeader("Authorization", authorization);
		if (Logger.logLevel <= Log.DEBUG) 
			Logger.logDebug(logTag, "GetConfigThread.run() : set Authorization");
		
		try {
			HttpClient	 client = DefaultSnpSocket.createHttpClient(url);
			client.getParams().setParameter("http.connection.timeout", connectTimeout);
			client.getParams().setParameter("http.socket.timeout", socketTimeout);
			
			HttpResponse response = client.execute(post);
			statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				in = response.getEntity().getContent();
			} else {
				if (Logger.logLevel <= Log.ERROR) 
					Logger.logError(logTag, "http error response : " + response.getStatusLine().getStatusCode());
				// Jumps to the catch, so result stays null and the poster still reports a failure.
				throw new java.io.IOException();
			}
			
			// The long length is cast to int; -1 for an unknown length makes readBody return null,
			// while 0 yields an empty array and so an empty string.
			int len = (int) response.getEntity().getContentLength();
			if (Logger.logLevel <= Log.DEBUG) 
				Logger.logDebug(logTag, "GetConfigThread.run() - length = " + len);
			byte[] buffer = readBody(in, len);
			
			if (buffer != null) {
				result = decode(buffer);
			} else {
				if (Logger.logLevel <= Log.ERROR) 
					Logger.logError(logTag, "GetConfigThread.run() - read failed!");
			}
		} catch (Exception e) {
			if (Logger.logLevel <= Log.ERROR) 
				Logger.logError(logTag, "GetConfigThread.run() -  e : " + e);
		} finally {
			if (Logger.logLevel <= Log.INFO) 
				Logger.logInfo(logTag, "GetConfigThread.run() - finally statusCode:" + statusCode);
			
			// Posted on every path and before the stream is closed, so the listener is called even
			// after an exception, then with null.
			handler.post(new ConfigResultPoster(this, result));
			
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if (Logger.logLevel <= Log.ERROR) 
						Logger.logError(logTag, "GetConfigThread.run() - close input stream exception : " + e);
				}
			}
		}
	}
}
