package com.yahoo.mobile.client.android.flickr.fragment;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

import java.util.Date;

/**
 * Updates the title of the album when the name is changed.
 */
final class AlbumNameListener implements DialogCallback {
    /**
     * Constructs a {@link AlbumNameListener}.
     *
     * @param fragment The album fragment this listener is added to.
     */
    AlbumNameListener(final AlbumFragment fragment) {
        this.albumFragment = fragment;
    }

    @Override
    public final void onConfirm(final String value) {
        // An empty or null name is ignored, so no rename is submitted and nothing is logged as
        // confirmed.
        if (!TextUtils.isEmpty(value)) {
            // Keeps the current description so that only the title changes.
            AlbumOperation op = AlbumOperation.newEditMeta(new Date(), albumFragment.albumId,
                    value, albumFragment.photoSet.getDescription());
            albumFragment.dataManager.albumSyncer.enqueue(op);

            // Logged as a confirmed rename only after a non-empty name was submitted.
            AnalyticsTracker.logRenameAlbum(TelemetryScreen.ALBUM, true);
        }
    }

    @Override
    public final void onCancel() {
        // Cancelling logs the rename as declined.
        AnalyticsTracker.logRenameAlbum(TelemetryScreen.ALBUM, false);
    }

    private AlbumFragment albumFragment;
}
