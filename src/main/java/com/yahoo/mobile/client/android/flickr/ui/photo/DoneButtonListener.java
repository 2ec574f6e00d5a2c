/*
 * Handles the done tap by calling the screen's onBackPressed, so it leaves exactly as the back key
 * would.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** A viewer who may not tag is done looking at the tags: the screen closes. */
class DoneButtonListener implements View.OnClickListener {
    private final PeopleTagActivity activity;

    DoneButtonListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
