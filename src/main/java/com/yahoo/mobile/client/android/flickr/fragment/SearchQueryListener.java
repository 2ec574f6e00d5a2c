/*
 * Passes the search view's text to the list dialog on every change as well as on submit, and
 * returns true each time to mark the event handled.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.SearchView;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    private ListDialogFragment fragment;

    SearchQueryListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        fragment.setSearchQuery(query);
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        fragment.setSearchQuery(newText);
        return true;
    }
}
