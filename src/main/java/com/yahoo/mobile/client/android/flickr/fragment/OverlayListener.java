/*
 * Handles the delete confirmation overlay. Confirming dismisses the fragment's delete overlay and
 * then deletes the selected photos; cancelling only dismisses it.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.DeletePhotosActionListener;

final class OverlayListener implements DeletePhotosActionListener {
    private CameraRollFragment fragment;

    OverlayListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm() {
        // A detached fragment, or one without an activity, has no fragment manager to dismiss
        // through, so confirm does nothing and no photos are deleted.
        if (fragment.isDetached() || fragment.getActivity() == null) {
            return;
        }

        // remove the overlay
        UiUtils.dismissOverlay(fragment.getActivity().getSupportFragmentManager(), fragment.deletePhotosOverlay);

        // delete the selected photos
        CameraRollFragment.deleteSelectedPhotos(fragment);
    }

    @Override
    public final void onCancel() {
        // remove the overlay
        UiUtils.dismissOverlay(fragment.getActivity().getSupportFragmentManager(), fragment.deletePhotosOverlay);
    }
}
