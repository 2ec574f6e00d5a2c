/*
 * Gives the overlay code the upload fragment's privacy button, read at every getView call, so it
 * returns whichever button the fragment holds then, possibly null.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;

final class PrivacyButtonViewProvider implements OverlayViewProvider {
    private MediaUploadFragment fragment;

    PrivacyButtonViewProvider(MediaUploadFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final View getView() {
        return fragment.privacyButton;
    }
}
