/*
 * Opens the find-friends screen with the context of the people list this listener was built for;
 * the tapped view is not used.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The "search friends" action of an empty contact list: shows the find-friends screen.
 */
class EmptyViewClickListener implements View.OnClickListener {
    private final PeopleDataListView view;

    EmptyViewClickListener(PeopleDataListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        FindFriendsOpener.open(view.getContext());
    }
}
