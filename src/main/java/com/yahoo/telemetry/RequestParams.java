package com.yahoo.telemetry;

import com.yahoo.d.a.event.BaseParams;
import com.yahoo.analytics.internal.AnalyticsSession;

import java.util.Map;

/**
 * This is a list of params used in sending network requests, dealing with batching and correlation.
 * A map is only copied when it carries both the "slk" and the "sec" key.
 */

public class RequestParams extends BaseParams {

	/**
	 * An empty instance holds no entries until set is called on it.
	 */
	public RequestParams() {

	}

	/**
	 * A map missing either "slk" or "sec" leaves this instance empty; a null map throws
	 * NullPointerException.
	 */
	public RequestParams(Map<String, String> params) {
		if( (params.get("slk") != null) && 
			(params.get("sec") != null)) {
			
			for (Map.Entry<String, String> entry : params.entrySet()) {
				set(entry.getKey(), entry.getValue());
			}
		} else {
			boolean verbose = AnalyticsSession.loggingEnabled;
		}
	}
}
