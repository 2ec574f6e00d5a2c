package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadListenerAdapter;

/**
 * This network listener is registered for network status change
 * notifications and ignores them.
 */
final class GroupManagerNetworkListener implements NetworkListener {
    /**
     * Sole constructor.
     *
     * @param parent the owning manager
     * @param monitor the network monitor
     * @param listener the upload listener
     */
    GroupManagerNetworkListener(GroupManager parent, NetworkMonitor monitor, UploadListenerAdapter listener) {};
    
    /**
     * Invoked when network connectivity changes;
     * no action is taken.
     *
     * @param info the new network state
     */
    @Override
    public final void onNetworkChanged(NetworkInfo info) {}
}
