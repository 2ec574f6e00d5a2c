/*
 * Closes the mention contact list of the details screen as soon as a contact is chosen from it.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;

/**
 * A contact was picked from the mention list: the list closes.
 */
final class ContactSelectHandler implements ContactSelectListener {
    private final EditInfoActivity activity;

    ContactSelectHandler(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactSelected(DataItem.PeopleDataItem item) {
        activity.showContactFilter(false);
    }

    @Override
    public void onFilterResults(int count) {
    }
}
