package com.yahoo.mobile.client.android.flickr.adapter.paging;

import com.yahoo.mobile.client.android.flickr.cache.CameraRollListener;
import com.yahoo.mobile.client.android.flickr.cache.base.ChangeKind;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;

/**
 * Receives the loaded date index for a {@link DateModeAdapter} and reloads its observers.
 *
 * @see DateModeAdapter
 */
final class DateFeedCallback implements CameraRollListener {
    private DateModeAdapter owner;

    DateFeedCallback(DateModeAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCameraRollLoaded(ContentSource date) {
        if (date != null) {
            // Observers are reset even if the index was already set; a null result is ignored.
            owner.dateIndex = date;
            owner.notifyObservers(true, 0, 0, ChangeKind.RESET);
        }
    }
}
