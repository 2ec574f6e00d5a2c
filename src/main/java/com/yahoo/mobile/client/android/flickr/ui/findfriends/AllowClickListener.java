/*
 * Finishes the confirm activity with RESULT_OK, which the caller receives in onActivityResult. The
 * result is set before finish because Android delivers only a result set before the activity ends.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.app.Activity;
import android.view.View;

/** The user allows matching the phone's contacts: the screen closes with OK. */
class AllowClickListener implements View.OnClickListener {
    private final FindContactsFriendsConfirmActivity activity;

    AllowClickListener(FindContactsFriendsConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
