/*
 * Shows a short network error toast whenever the presenter's detail load fails; the error code
 * passed in is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/** The photo's details could not be loaded. */
class PhotoInfoErrorListener implements PhotoDetailPresenter.Listener {
    private final PhotoAdditionalInfoActivity activity;

    PhotoInfoErrorListener(PhotoAdditionalInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int errorCode) {
        Toast.makeText(activity, R.string.common_network_error, Toast.LENGTH_SHORT).show();
    }
}
