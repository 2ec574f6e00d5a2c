package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

/**
 * Saves the relation chosen in the dialog: the header shows it and the edit listener stores it.
 */
class SaveListener implements View.OnClickListener {
    private final MemberProfileHeaderView view;

    SaveListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.editRelationDialog.dismiss();
        boolean contact = view.keepContactBox.isChecked();
        boolean friend = contact && view.friendBox.isChecked();
        boolean family = contact && view.familyBox.isChecked();
        if (view.editContactListener != null) {
            view.editContactListener.onEditContact(view.item.id, contact, friend, family);
        }
        view.changeRelation(view.item.id, contact, friend, family);
    }
}
