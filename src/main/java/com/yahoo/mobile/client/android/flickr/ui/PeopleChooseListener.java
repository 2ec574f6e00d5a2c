package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;

/**
 * Told which person was tapped in a {@link PeopleDataListView}; when set, the tap does not open
 * the person's profile.
 */
public interface PeopleChooseListener {
    void onPeopleChosen(DataItem.PeopleDataItem people);
}
