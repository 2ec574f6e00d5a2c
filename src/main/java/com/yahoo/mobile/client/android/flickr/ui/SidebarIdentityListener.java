/*
 * Opens the signed-in user's own profile from the sidebar header.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

/**
 * A tap on the user's identity at the top of the sidebar opens the user's own profile.
 */
class SidebarIdentityListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        FlickrApplication app = FlickrApplication.getInstance();
        // With no application or no nsid, as when signed out, the tap does nothing.
        String nsid = app == null ? null : app.getUserNsid();
        if (nsid == null) {
            return;
        }
        // Only the nsid and username are known here, so the other two person fields are null;
        // "sidebar" is passed as the source.
        ProfileNavigator.openProfile(v.getContext(),
                new DataItem.PeopleCommonDataItem(nsid, app.getUsername(), null, null), "sidebar");
    }
}
