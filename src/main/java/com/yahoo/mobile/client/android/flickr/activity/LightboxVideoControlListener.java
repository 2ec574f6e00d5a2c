/*
 * Forwards photo view events to the lightbox controls unless the controls are locked. A page
 * action always shows them, and a loading event sets them to its visible flag.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.PhotoViewListener;

final class LightboxVideoControlListener implements PhotoViewListener {
    private LightboxActivity activity;

    LightboxVideoControlListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageAction() {
        if (!LightboxActivity.isControlsLocked(this.activity)) {
            LightboxActivity.setControlsVisible(this.activity, true);
        }
    }

    @Override
    public final void onPageLoading(final boolean visible) {
        if (!LightboxActivity.isControlsLocked(this.activity)) {
            LightboxActivity.setControlsVisible(this.activity, visible);
        }
    }
}
