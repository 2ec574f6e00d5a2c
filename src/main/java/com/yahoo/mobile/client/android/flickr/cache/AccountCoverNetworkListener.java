/*
 * Network-change listener registered with the NetworkMonitor by AccountCoverManager's constructor.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

final class AccountCoverNetworkListener implements NetworkListener {
    AccountCoverNetworkListener(AccountCoverManager manager) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo newInfo) {
    }
}
