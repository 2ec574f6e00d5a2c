package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

/**
 * Closes the relation dialog and puts the boxes back to the shown relation.
 */
class CancelListener implements View.OnClickListener {
    private final MemberProfileHeaderView view;

    CancelListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.editRelationDialog.dismiss();
        view.refreshRelation();
    }
}
