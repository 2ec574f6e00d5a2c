/*
 * Hands every broadcast intent it receives, unchanged and without checking its action, to the
 * upload service's onNetworkChanged. Which broadcasts arrive therefore depends only on the filter
 * used when the receiver is registered.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The network came or went: the upload service decides whether waiting uploads can go on.
 */
final class ConnectivityChangeReceiver extends BroadcastReceiver {
    private final MultipleUploadService service;

    ConnectivityChangeReceiver(MultipleUploadService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.onNetworkChanged(intent);
    }
}
