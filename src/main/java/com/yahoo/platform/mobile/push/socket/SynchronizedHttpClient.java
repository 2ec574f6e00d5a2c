/*
 * HttpClient that passes every call to an internal DefaultHttpClient built from the given
 * connection manager and parameters. Each execute variant holds the SocketLock class monitor for
 * the whole request. SSL socket connects take the same monitor, so only one such request or
 * connect runs at a time. getParams and getConnectionManager return the wrapped client's objects
 * without locking.
 */
package com.yahoo.platform.mobile.push.socket;

import android.util.Log;
import com.yahoo.platform.mobile.push.Logger;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

final class SynchronizedHttpClient implements HttpClient {
	
	/**
	 * The wrapped client is never returned, so requests reach it only through the locked execute
	 * methods.
	 */
	private DefaultHttpClient client;

	SynchronizedHttpClient(final ClientConnectionManager ccm, final HttpParams params) {
		this.client = new DefaultHttpClient(ccm, params);
	}
	
	@Override
	public HttpParams getParams() {
		return this.client.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return this.client.getConnectionManager();
	}

	@Override
	public HttpResponse execute(final HttpUriRequest request) throws IOException {
		
		// Entry and exit are logged only when the level is below DEBUG; the other execute variants
		// log nothing.
		if (Logger.logLevel < Log.DEBUG) {
			Logger.logDebug("SSLHttpClient", "execute(HttpUriRequest) : enter, url=" + request.getURI());
		}
		
		HttpResponse response;
		// The lock covers the whole call to client.execute, so a slow request also holds back SSL
		// connects waiting on the same monitor.
		synchronized (SocketLock.class) {
			response = this.client.execute(request);
		}
		
		if (Logger.logLevel < Log.DEBUG) {
			Logger.logDebug("SSLHttpClient", "execute(HttpUriRequest) : exit, url=" + request.getURI());
		}
		
		return response;
	}

	@Override
	public HttpResponse execute(final HttpUriRequest request, final HttpContext context) throws IOException {
		
		// Returning from inside the block releases the monitor, including when execute throws.
		synchronized (SocketLock.class) {
			return this.client.execute(request, context);
		}
	}

	@Override
	public HttpResponse execute(final HttpHost target, final HttpRequest request) throws IOException {
		synchronized (SocketLock.class) {
			return this.client.execute(target, request);
		}
	}

	@Override
	public <T> T execute(final HttpUriRequest request,
			final ResponseHandler<? extends T> responseHandler) throws IOException {
		
		// With a ResponseHandler, the handler runs inside execute, so its processing also happens
		// while the lock is held.
		synchronized (SocketLock.class) {
			return this.client.execute(request, responseHandler);
		}
	}

	@Override
	public HttpResponse execute(final HttpHost target, final HttpRequest request,
			final HttpContext context) throws IOException {
		
		synchronized (SocketLock.class) {
			return this.client.execute(target, request, context);
		}
	}

	@Override
	public <T> T execute(final HttpUriRequest request,
			final ResponseHandler<? extends T> responseHandler, final HttpContext context) throws IOException {
		
		synchronized (SocketLock.class) {
			return this.client.execute(request, responseHandler, context);
		}
	}

	@Override
	public <T> T execute(final HttpHost target, final HttpRequest request,
			final ResponseHandler<? extends T> responseHandler) throws IOException {
		
		synchronized (SocketLock.class) {
			return this.client.execute(target, request, responseHandler);
		}
	}

	@Override
	public <T> T execute(final HttpHost target, final HttpRequest request,
			final ResponseHandler<? extends T> responseHandler, final HttpContext context) throws IOException {
		
		synchronized (SocketLock.class) {
			return this.client.execute(target, request, responseHandler, context);
		}
	}
}
