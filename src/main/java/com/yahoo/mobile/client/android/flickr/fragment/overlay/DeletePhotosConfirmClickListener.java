/*
 * Forwards a tap on the delete-confirm button to the deletion overlay's listener as onConfirm.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

/**
 * The click listener for the delete confirm button.
 */
final class DeletePhotosConfirmClickListener implements View.OnClickListener {
    private DeletePhotosOverlayFragment fragment;

    DeletePhotosConfirmClickListener(DeletePhotosOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // If the fragment has no listener set, the tap is ignored and nothing is deleted here.
        if (fragment.listener != null) {
            fragment.listener.onConfirm();
        }
    }
}
