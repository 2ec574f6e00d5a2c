/*
 * Runnable that passes null to the owning request's listener to signal a failed load.
 */
package com.yahoo.mobile.client.android.flickr.ui.cover;

final class CoverFailureNotifier implements Runnable {
    private CoverPhotoRequest owner;

    CoverFailureNotifier(CoverPhotoRequest owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.listener.onBitmapLoaded(null);
    }
}
