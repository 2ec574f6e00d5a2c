/*
 * Network listener attached by the push unregistration manager; its network-change callback takes
 * no action.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class EmptyNetworkListenerTwo implements NetworkListener
{
	EmptyNetworkListenerTwo(PushUnregistrationManager pushUnregistrationManager) {}

	@Override
	public final void onNetworkChanged(NetworkInfo info) {}
}
