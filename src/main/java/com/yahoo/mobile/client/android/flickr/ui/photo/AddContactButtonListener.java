/*
 * A click only calls refreshView(false) on the PeopleTagActivity given at construction; the
 * clicked view is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The user wants to tag someone: the whole photo shows and a tap on it picks the place. */
class AddContactButtonListener implements View.OnClickListener {
    private final PeopleTagActivity activity;

    AddContactButtonListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refreshView(false);
    }
}
