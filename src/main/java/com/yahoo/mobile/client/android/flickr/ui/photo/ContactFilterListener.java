/*
 * Handles the contact filter widget of PeopleTagActivity. Picking a contact closes the filter if
 * it is open, adds the contact through PeopleTagActivity.access$5100 and then refreshes the tag
 * views.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.widget.ContactSelectListener;

/** A contact was picked in the filter: the filter closes and the person is tagged where tapped. */
class ContactFilterListener implements ContactSelectListener {
    private final PeopleTagActivity activity;

    ContactFilterListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactSelected(DataItem.PeopleDataItem contact) {
        // The flag makes the closing happen once; a pick while the filter is already closed skips
        // the removal.
        if (activity.filterShown) {
            activity.filterShown = false;
            activity.tagContainer.removeView(activity.contactFilterView);
            activity.contactFilterView.unfocusSearch(activity);
        }
        // A null contact only closes the filter.
        if (contact != null) {
            PeopleTagActivity.access$5100(activity, contact);
            activity.refreshTagViews();
        }
    }

    @Override
    public void onFilterResults(int count) {
        // Only a count of 0 changes the filter view; any other count leaves it as it is.
        if (count == 0 && activity.contactFilterView != null) {
            activity.contactFilterView.applyEmptyState();
        }
    }
}
