package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

/**
 * The header's remove action: stops location updates, clears the target's location and
 * dismisses the dialog.
 */
final class HeaderCloseListener implements DoneListener {
    private ListDialogFragment fragment;

    HeaderCloseListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDone() {
        // Stop any unfinished location updates.
        if (fragment.appSession != null && fragment.locationListener != null) {
            fragment.appSession.geoLocationCache.removeListener(fragment.latitude, fragment.longitude, fragment.locationListener);
        }

        // Clear the selected location.
        Fragment targetFragment = fragment.getTargetFragment();
        // A null location tells the target that the selection is cleared.
        if (targetFragment instanceof LocationSelectionListener) {
            ((LocationSelectionListener) targetFragment).onLocationSelected(null);
        } else if (targetFragment instanceof PhotoEditTarget) {
            ((PhotoEditTarget) targetFragment).onLocationChanged(null);
        }

        fragment.dismiss();
    }
}
