/*
 * Declares one method that hands callers an Apache HttpClient instance.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import org.apache.http.client.HttpClient;

public interface HttpClientFactory {
	public HttpClient createHttpClient();
}
