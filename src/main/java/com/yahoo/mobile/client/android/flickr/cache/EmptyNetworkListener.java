/*
 * Network listener attached by the push registration manager; its network-change callback takes no
 * action.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class EmptyNetworkListener implements NetworkListener {

	EmptyNetworkListener(PushRegistrationManager pushRegistrationManager) {
	}

	@Override
	public final void onNetworkChanged(NetworkInfo info) { }
}
