/*
 * Item-click listener on the contact list of a ContactFilterView.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * A contact tapped in the list is picked.
 */
class ContactClickHandler implements AdapterView.OnItemClickListener {
    private final ContactFilterView view;

    ContactClickHandler(ContactFilterView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Guards against a click before the contacts have loaded (no adapter yet) or a position
        // outside the rows shown now, such as a stale click after the filter shrank the list.
        if (view.adapter == null || position < 0 || position >= view.adapter.getCount()) {
            return;
        }
        view.onContactPicked(view.adapter.getItem(position));
    }
}
