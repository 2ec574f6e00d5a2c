package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

/**
 * Network listener for the profile cache; ignores network changes
 */
final class ProfileNetworkListener implements NetworkListener {
    /**
     * The cache argument is not kept; network changes are ignored.
     */
    ProfileNetworkListener(ProfileCache pc) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo info) {

    }
}
