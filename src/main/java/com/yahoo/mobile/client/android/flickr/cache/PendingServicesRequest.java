/*
 * Holds the callbacks waiting on one in-flight services request. The HashSet keeps a listener only
 * once, even if it registers twice.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.HashSet;
import java.util.Set;

final class PendingServicesRequest {
	PendingServicesRequest(ShareableServicesCache cache) {
	}
	
	public final Set<ShareStatusCallback> listeners;
	
	{
		listeners = new HashSet<ShareStatusCallback>();
	}
}
