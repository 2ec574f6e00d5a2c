/*
 * Watches the search field of a ContactFilterView; only afterTextChanged does anything.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The search field changed: the contacts are filtered by it, and the "search all people" entry
 * shows while there is text.
 */
class FilterTextWatcher implements TextWatcher {
    private final ContactFilterView view;

    FilterTextWatcher(ContactFilterView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.filterContacts(s);
        // INVISIBLE keeps the entry's space while the field is empty.
        view.emptyViewContent.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        // Every edit hides the people search results and returns to the contact list until the
        // entry is tapped again.
        view.peopleSearchView.setVisibility(View.GONE);
    }
}
