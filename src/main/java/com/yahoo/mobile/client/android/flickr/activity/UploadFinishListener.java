/*
 * Holds the per-upload details needed after an upload completes: album tags, share pairs,
 * location, and whether to save the file through the camera manager. When the upload service
 * reports a result, it posts an UploadResultRunnable to the given handler, so follow-up work runs
 * on that handler's thread.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.net.Uri;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.upload.PendingUpload;
import com.yahoo.mobile.client.android.flickr.upload.UploadResultCallback;
import com.yahoo.mobile.client.android.flickr.upload.Uploaded;

import java.util.List;

final class UploadFinishListener implements UploadResultCallback {
    final Uri uri;
    final String title;
    final LocationInfo locationInfo;
    final String userId;
    final int timestampSec;
    final String albumName;
    final boolean newAlbum;
    final String[] tags;
    final FlickrDataHub dataHub;
    final List pairs;
    private Handler handler;
    final FilterUploadActivity activity;
    final boolean addToAlbumEnabled;

    UploadFinishListener(FilterUploadActivity activity, Handler handler, boolean addToAlbumEnabled, Uri uri, String title, String description, int timestampSec, String[] tags, boolean newAlbum, FlickrDataHub dataHub, List<android.util.Pair<Integer, String>> pendingList, String userId, LocationInfo locationInfo) {
        this.activity = activity;
        this.handler = handler;
        this.addToAlbumEnabled = addToAlbumEnabled;
        this.uri = uri;
        this.title = title;
        // The constructor's description argument is stored as albumName, the name
        // UploadResultRunnable reads it by.
        this.albumName = description;
        this.timestampSec = timestampSec;
        this.tags = tags;
        this.newAlbum = newAlbum;
        this.dataHub = dataHub;
        this.pairs = pendingList;
        this.userId = userId;
        this.locationInfo = locationInfo;
    }

    @Override
    public final void onResult(boolean success, PendingUpload pending, Uploaded uploadedItem) {
        // The success flag is not passed on. The runnable chooses its path from which of pending
        // and uploadedItem is non-null.
        this.handler.post(new UploadResultRunnable(this, pending, uploadedItem));
    }
}
