package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

/**
 * A tap on another member's header loads the current relation and opens the relation dialog.
 */
class ContainerClickListener implements View.OnClickListener {
    private final MemberProfileHeaderView view;

    ContainerClickListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.item == null || AccountUtils.isCurrentUser(view.item.id)) {
            return;
        }
        view.fetchPeopleInfo(view.editContactListener);
    }
}
