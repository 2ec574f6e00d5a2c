/*
 * Listener that PhotoExifCache registers; both of its members have empty bodies.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/* package */ class PhotoExifNetworkListener implements NetworkListener {
	PhotoExifNetworkListener(PhotoExifCache exifCache) {
	}

	@Override
	public final void onNetworkChanged(NetworkInfo info) {
	}

}
