package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

/**
 * On the new profile header a tap opens the relation dialog at once, with the relation shown.
 */
class NewContainerClickListener implements View.OnClickListener {
    private final NewProfileHeaderView view;

    NewContainerClickListener(NewProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.item == null || AccountUtils.isCurrentUser(view.item.id)) {
            return;
        }
        view.showEditDialog(view.editContactListener);
    }
}
