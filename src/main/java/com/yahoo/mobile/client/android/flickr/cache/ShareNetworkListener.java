/*
 * A network listener that ignores connectivity changes; neither the preference queue nor the
 * monitor passed to its constructor is kept.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class ShareNetworkListener implements NetworkListener {
    ShareNetworkListener(PreferenceUpdateQueue preferenceUpdateQueue, NetworkMonitor networkMonitor) { }

    @Override
    public final void onNetworkChanged(NetworkInfo info) { }
}
