/*
 * Counterpart of AllowClickListener: it finishes the confirm activity with RESULT_CANCELED, so the
 * caller learns that matching contacts was declined.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.app.Activity;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    private final FindContactsFriendsConfirmActivity activity;

    CancelClickListener(FindContactsFriendsConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
