/*
 * Handles the answer to the album delete prompt. On confirm it queues a remove operation for the
 * fragment's album, logs the delete and closes the hosting activity. On cancel it only logs that
 * the delete was declined.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

import java.util.Date;

/**
 * Performs the album delete when the album is requested to be deleted.
 */
final class AlbumDeleteListener implements DialogCallback {
    AlbumDeleteListener(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onConfirm(final String value) {
        AlbumOperation op = AlbumOperation.newRemove(new Date(), albumFragment.albumId);
        albumFragment.dataManager.albumSyncer.enqueue(op);

        AnalyticsTracker.logDeleteAlbum(TelemetryScreen.ALBUM, true);
        // getActivity() is not checked for null, so the fragment must still be attached when the
        // prompt is confirmed.
        albumFragment.getActivity().finish();
    }

    @Override
    public final void onCancel() {
        AnalyticsTracker.logDeleteAlbum(TelemetryScreen.ALBUM, false);
    }

    private AlbumFragment albumFragment;
}
