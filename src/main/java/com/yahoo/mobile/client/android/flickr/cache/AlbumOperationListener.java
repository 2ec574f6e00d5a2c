/*
 * Receives album callbacks: replayed queued operations through onAlbumChanged, and each finished
 * request's result code through onStatus.
 */
package com.yahoo.mobile.client.android.flickr.cache;

public interface AlbumOperationListener {
    void onAlbumChanged(AlbumOperation albumOperation);

    void onStatus(int i);
}
