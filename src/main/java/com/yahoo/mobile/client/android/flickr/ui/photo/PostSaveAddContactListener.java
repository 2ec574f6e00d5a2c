/*
 * Reuses AddContactButtonListener for the post-save button: each click builds a fresh one on the
 * same PeopleTagActivity and hands it the clicked view.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** After the tags were saved the user may tag more people, as at the start. */
class PostSaveAddContactListener implements View.OnClickListener {
    private final PeopleTagActivity activity;

    PostSaveAddContactListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AddContactButtonListener(activity).onClick(v);
    }
}
