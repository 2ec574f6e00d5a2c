package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.LocationSettings;
import com.yahoo.mobile.client.android.flickr.ui.DialogCallback;

/**
 * Dialog callback of the photo info screen.
 */
final class PhotoInfoShareListener implements DialogCallback {
    /** Fragment. */
    private PhotoInfoFragment fragment;

    /**
     * Creates a new listener.
     *
     * @param fragment Fragment.
     */
    PhotoInfoShareListener(PhotoInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(String arg) {
        // The dialog argument is ignored; the fragment and request code 100 are passed on.
        LocationSettings.openLocationSettings(this.fragment, 100);
    }

    @Override
    public final void onCancel() {
        // The no-argument confirm shows the location dialog for the fragment's current location,
        // which may be null.
        fragment.showLocationDialog(fragment.location);
    }
}
