/*
 * Opens the group bound when the listener was made, passing null as the second argument of
 * openGroup.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.member.ProfileNavigator;

/** A group the photo is in opens that group. */
class GroupClickListener implements View.OnClickListener {
    private final PhotoInfoView view;
    /**
     * Fixed per listener, so each row opens its own group whatever the info view shows later.
     */
    private final DataItem.GroupCommonDataItem group;

    GroupClickListener(PhotoInfoView view, DataItem.GroupCommonDataItem group) {
        this.view = view;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        ProfileNavigator.openGroup(view.getContext(), null, group);
    }
}
