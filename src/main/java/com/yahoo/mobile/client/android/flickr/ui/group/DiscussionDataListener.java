/*
 * Registered with a GroupDataSource, it redraws the discussion view's topic list after every load
 * of the group's details.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** The group's details arrived: the topic list is drawn again with them. */
class DiscussionDataListener implements GroupDataListener {
    private final GroupDiscussionView view;

    DiscussionDataListener(GroupDiscussionView view) {
        this.view = view;
    }

    @Override
    public void onGroupDataChanged(GroupDataSource source) {
        view.refreshList();
    }
}
