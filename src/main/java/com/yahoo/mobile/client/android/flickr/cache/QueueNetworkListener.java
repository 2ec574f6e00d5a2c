/*
 * Network listener built with an abuse report queue and a network monitor; its change callback
 * takes no action.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class QueueNetworkListener implements NetworkListener {
	
	QueueNetworkListener(AbuseReportQueue requestQueue, NetworkMonitor network) { }

	@Override
	public final void onNetworkChanged(NetworkInfo info) { }
}
