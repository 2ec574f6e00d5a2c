/*
 * Forwards a tap on the delete-cancel button to the deletion overlay's listener as onCancel.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

/**
 * The click listener for the delete cancel button.
 */
final class DeletePhotosCancelClickListener implements View.OnClickListener {
    private DeletePhotosOverlayFragment fragment;

    DeletePhotosCancelClickListener(DeletePhotosOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // If the fragment has no listener set, the tap is ignored.
        if (fragment.listener != null) {
            fragment.listener.onCancel();
        }
    }
}
