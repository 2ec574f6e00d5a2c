/*
 * Hooked to a GroupDataSource, it makes GroupDetailActivity recompute its action buttons each time
 * the group's details finish loading.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** The group's details arrived: the bottom bar shows what a member or visitor may do. */
class GroupDetailListener implements GroupDataListener {
    private final GroupDetailActivity activity;

    GroupDetailListener(GroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupDataChanged(GroupDataSource source) {
        activity.updateActionButtons();
    }
}
