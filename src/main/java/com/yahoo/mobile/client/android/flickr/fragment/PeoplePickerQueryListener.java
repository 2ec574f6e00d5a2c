/*
 * Reloads the picker's people list whenever the query is submitted or changes. It calls
 * reloadPeople with the query, then reattaches the fragment's adapter to its listView.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v7.widget.SearchView;

/**
 * Listens for search queries.
 */
final class PeoplePickerQueryListener implements SearchView.OnQueryTextListener {
    /** Owner fragment. */
    private PeoplePickerFragment fragment;

    /**
     * Creates a new listener with the given fragment.
     *
     * @param fragment Owner fragment.
     */
    PeoplePickerQueryListener(PeoplePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        // Nothing reloads while listView is null. Returning true marks the event as handled, so
        // SearchView takes no default action.
        if (this.fragment.listView != null) {
            this.fragment.reloadPeople(query);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String query) {
        if (this.fragment.listView != null) {
            this.fragment.reloadPeople(query);
            this.fragment.listView.setAdapter(this.fragment.adapter);
        }
        return true;
    }
}
