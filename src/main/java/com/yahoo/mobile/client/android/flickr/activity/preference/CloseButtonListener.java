/*
 * Click handler for the custom action bar's close button; its only effect is to finish the host
 * preference activity.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    private FlickrBasePreferenceActivity activity;

    CloseButtonListener(FlickrBasePreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
