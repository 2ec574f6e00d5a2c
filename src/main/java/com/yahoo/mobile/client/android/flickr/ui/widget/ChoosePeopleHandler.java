/*
 * Connects the people-search listener to ContactFilterView: a chosen search result goes through
 * the same onContactPicked path as a tapped list row, so both end the same way.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.PeopleChooseListener;

/**
 * A person tapped in the people search results is picked like a contact.
 */
class ChoosePeopleHandler implements PeopleChooseListener {
    private final ContactFilterView view;

    ChoosePeopleHandler(ContactFilterView view) {
        this.view = view;
    }

    @Override
    public void onPeopleChosen(DataItem.PeopleDataItem people) {
        view.onContactPicked(people);
    }
}
