/*
 * Ties the info dialog's close to the profile header, which redraws with setHeaderInfo(false) once
 * the dialog is gone.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

/** After the info dialog the header shows the current state. */
class GroupInfoListener implements GroupInfoDialog.Listener {
    private final GroupProfileHeaderView view;

    GroupInfoListener(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClosed() {
        view.setHeaderInfo(false);
    }
}
