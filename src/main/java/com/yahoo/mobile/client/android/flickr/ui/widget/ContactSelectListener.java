/*
 * Two callbacks for the owner of a ContactFilterView: one per picked contact, one per finished
 * filtering pass.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * Told by a {@link ContactFilterView} when the user picks a contact from the list, and how many
 * contacts match what was typed.
 */
public interface ContactSelectListener {
    void onContactSelected(DataItem.PeopleDataItem contact);

    void onFilterResults(int count);
}
