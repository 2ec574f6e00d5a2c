/*
 * Supplies the three per-item answers a StripRowAdapter row needs for a person: a title, the
 * photos to show and what a tap does, each taken from the person item.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

import java.util.List;

/**
 * People with the latest photos of their photostreams; a tap opens the person's profile.
 */
class PeopleListAdapter extends StripRowAdapter<DataItem.PeopleWithPhotostreamDataItem> {

    PeopleListAdapter(PeopleWithPhotostreamDataListView view, Context context) {
        super(view, context);
    }

    @Override
    String getTitle(DataItem.PeopleWithPhotostreamDataItem item) {
        // The username is used when the real name is null or empty, e.g. realname "" and username
        // "user1" gives "user1".
        return item.realname != null && item.realname.length() > 0 ? item.realname : item.username;
    }

    @Override
    List<DataItem.PhotoCommonDataItem> getPhotos(DataItem.PeopleWithPhotostreamDataItem item) {
        return item.photos;
    }

    @Override
    void onItemClick(DataItem.PeopleWithPhotostreamDataItem item) {
        // The "contacts" string goes to ProfileNavigator.openProfile as given, with the context
        // the base adapter holds.
        ProfileNavigator.openProfile(context, item, "contacts");
    }
}
