/*
 * Forwards a tap on the edit control to the info view's editPhoto; the listener keeps no state of
 * its own.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The owner edits the photo's information. */
class EditClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    EditClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.editPhoto();
    }
}
