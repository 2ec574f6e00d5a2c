/*
 * Click handler on an empty contacts-upload list that opens the find-friends screen; it uses only
 * the list view's context.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The "search friends" action of an empty contacts list: shows the find-friends screen.
 */
class SearchFriendsClickListener implements View.OnClickListener {
    private final ContactsUploadDataListView view;

    SearchFriendsClickListener(ContactsUploadDataListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FindFriendsOpener.open(view.getContext());
    }
}
