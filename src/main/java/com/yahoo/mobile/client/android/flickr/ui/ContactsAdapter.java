/*
 * Fills the shared strip-row layout with contacts: the base adapter asks this class for each row's
 * title, its photos and what a tap does.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

import java.util.List;

/**
 * Contacts with the photos they uploaded last; a tap opens the contact's profile.
 */
class ContactsAdapter extends StripRowAdapter<DataItem.PeopleWithPhotostreamDataItem> {

    ContactsAdapter(ContactsUploadDataListView view, Context context) {
        super(view, context);
    }

    @Override
    String getTitle(DataItem.PeopleWithPhotostreamDataItem item) {
        // Real name when present and non-empty, else the username; e.g. an empty real name shows
        // the username.
        return item.realname != null && item.realname.length() > 0 ? item.realname : item.username;
    }

    @Override
    List<DataItem.PhotoCommonDataItem> getPhotos(DataItem.PeopleWithPhotostreamDataItem item) {
        return item.photos;
    }

    @Override
    void onItemClick(DataItem.PeopleWithPhotostreamDataItem item) {
        // The "contacts" label is passed to the profile opener along with the tapped item.
        ProfileNavigator.openProfile(context, item, "contacts");
    }
}
