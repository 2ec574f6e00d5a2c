/*
 * Header handler for members: a tap opens the header's options menu instead of leaving at once.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;

/** A member's options: leave, leave and take the photos out, report. */
class LeaveClickListener implements View.OnClickListener {
    private final GroupProfileHeaderView view;

    LeaveClickListener(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.showOptionsMenu();
    }
}
