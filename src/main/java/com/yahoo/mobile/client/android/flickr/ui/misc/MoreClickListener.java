/*
 * Click listener that opens the phone contact list in single-choice mode and waits for its result.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.view.View;

/**
 * Picks one contact from the phone book (request 1) to fill the name and email fields.
 */
class MoreClickListener implements View.OnClickListener {
    private final InviteContactActivity activity;

    MoreClickListener(InviteContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, PhoneContactListActivity.class);
        intent.putExtra("single_choice", true);
        // Request code 1 identifies this pick when the result comes back to the invite activity.
        activity.startActivityForResult(intent, 1);
    }
}
