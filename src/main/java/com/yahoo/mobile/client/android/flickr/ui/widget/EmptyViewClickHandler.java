/*
 * Click handler for the entry shown with an empty list. It passes the query to the people search
 * view together with the shared success and error listeners.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.task.api.SearchErrorListener;
import com.yahoo.mobile.client.android.flickr.task.api.SearchSuccessListener;

/**
 * The "search all people" entry: the typed text is searched among all Flickr members and the
 * results are shown in place of the contacts.
 */
class EmptyViewClickHandler implements View.OnClickListener {
    private final ContactFilterView view;

    EmptyViewClickHandler(ContactFilterView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Because of the trim, a query of only spaces counts as empty and starts no search.
        String query = view.searchField.getText().toString().trim();
        if (query.length() == 0) {
            return;
        }
        // The search view is shown before the search begins; FilterTextWatcher hides it again on
        // the next edit.
        view.peopleSearchView.setVisibility(View.VISIBLE);
        view.peopleSearchView.beginSearch(true, query, SearchSuccessListener.getInstance(),
                SearchErrorListener.getInstance());
    }
}
