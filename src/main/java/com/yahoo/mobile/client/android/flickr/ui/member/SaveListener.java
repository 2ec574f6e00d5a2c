package com.yahoo.mobile.client.android.flickr.ui.member;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.EditContactTask;

/**
 * Saves the relation chosen in the dialog: the service stores it, the header shows it and the
 * edit listener, if any, is told.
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
        // getItemCount reads the contact flag of the relation shown until now
        TaskDispatcher.getInstance().submit(EditContactTask.create(null, view.item.id,
                view.getItemCount() == 1, contact, friend, family));
        if (view.editContactListener != null) {
            view.editContactListener.onEditContact(view.item.id, contact, friend, family);
        }
        view.changeRelation(view.item.id, contact, friend, family);
    }
}
