/*
 * Handles a choice in the camera-roll date-mode overlay. The uploaded option maps to CREATED_DATE,
 * and any other option maps to TAKEN_DATE. A mode that differs from the current one is applied
 * later through a SortModeRunnable on the fragment's handler. The overlay is dismissed in every
 * case.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

final class SortModeListener implements OptionCallback {
    final CameraRollSwapFragment fragment;

    SortModeListener(CameraRollSwapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onOptionSelected(int option) {
        Flickr.DateMode targetMode;
        if (option != R.string.camera_roll_sort_date_mode_uploaded) {
            targetMode = Flickr.DateMode.TAKEN_DATE;
        } else {
            targetMode = Flickr.DateMode.CREATED_DATE;
        }

        // Picking the mode that is already active posts nothing.
        if (targetMode != this.fragment.getDateMode()) {
            this.fragment.handler.post(new SortModeRunnable(this, targetMode));
        }

        FragmentManager fragmentManager = this.fragment.getFragmentManager();
        int fragmentId = this.fragment.overlayContainerId;
        UiUtils.dismissOverlay(fragmentManager, this.fragment.dateModePopup);
    }
}
