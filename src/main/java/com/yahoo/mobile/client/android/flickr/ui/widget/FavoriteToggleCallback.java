/*
 * Task listener created with the requested favorite value; it writes that value into the metadata
 * only after the task reports success.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/**
 * The favorite task of a double tap ended: on success the photo's favorite state becomes the new
 * one and the small star shows it.
 */
class FavoriteToggleCallback implements APITaskListener {
    private final PhotoLayout layout;
    private final boolean favorite;

    FavoriteToggleCallback(PhotoLayout layout, boolean favorite) {
        this.layout = layout;
        this.favorite = favorite;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // A missing or failed result, or metadata cleared in the meantime, leaves both the state
        // and the star unchanged.
        if (task.getResult() == null || !task.getResult().isSuccessful() || layout.photoMetadata == null) {
            return;
        }
        // favoriteState is stored as an int: 1 for a favorite, 0 otherwise.
        layout.photoMetadata.favoriteState = favorite ? 1 : 0;
        layout.refreshSmallStar();
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
