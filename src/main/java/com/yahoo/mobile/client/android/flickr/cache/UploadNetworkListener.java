/*
 * Network listener registered by AlbumCache that keeps neither argument and does nothing when the
 * network changes.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.NetworkInfo;

import com.yahoo.mobile.client.android.flickr.upload.UploadService;

final class UploadNetworkListener implements NetworkListener {

    UploadNetworkListener(AlbumCache authToken, UploadService task) {
    }

    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
    }
}
