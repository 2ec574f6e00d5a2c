/*
 * Listener that PhotoStringCache registers; its constructor and onNetworkChanged are empty.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/* package */ class StringNetworkListener implements NetworkListener {
	StringNetworkListener(PhotoStringCache stringCache) {
	}

	@Override
	public final void onNetworkChanged(NetworkInfo info) {
	}

}
