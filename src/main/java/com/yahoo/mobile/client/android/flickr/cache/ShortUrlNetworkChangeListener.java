/*
 * Network listener added by ShortUrlCache. Its constructor and onNetworkChanged do nothing.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ShortUrlNetworkChangeListener implements NetworkListener {
	ShortUrlNetworkChangeListener(ShortUrlCache parent) {
	} 
	
	@Override
	public final void onNetworkChanged(NetworkInfo info) {
	}
}
