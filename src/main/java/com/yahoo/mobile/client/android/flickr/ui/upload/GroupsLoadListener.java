/*
 * Rebuilds the picker's lists from scratch. All loaded groups start as others and the selected
 * list starts empty, then moveMatchedGroups runs before the bottom line and the list are
 * refreshed.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's groups are loaded: the groups already chosen for the photo go to the top of the list,
 * the others follow.
 */
final class GroupsLoadListener {
    private final SelectGroupsActivity activity;

    GroupsLoadListener(SelectGroupsActivity activity) {
        this.activity = activity;
    }

    void onGroupsLoaded(List<GroupItem> groups) {
        activity.progressView.setVisibility(View.GONE);
        // A null result counts as no groups, so neither list is null afterwards.
        activity.allGroups = groups != null ? groups : new ArrayList<GroupItem>();
        activity.otherGroups = new ArrayList<GroupItem>(activity.allGroups);
        activity.selectedGroups = new ArrayList<GroupItem>();
        activity.moveMatchedGroups();
        activity.updateBottomLine();
        if (activity.groupAdapter != null) {
            activity.groupAdapter.notifyDataSetChanged();
        }
    }
}
