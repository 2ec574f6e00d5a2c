package com.yahoo.mobile.client.android.flickr.ui.member;

import android.widget.CompoundButton;

/**
 * Friend and family are kinds of contact: dropping the contact clears and locks them.
 */
class KeepContactListener implements CompoundButton.OnCheckedChangeListener {
    private final MemberProfileHeaderView view;

    KeepContactListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.contactChecked = isChecked;
        if (!isChecked) {
            view.friendBox.setChecked(false);
            view.familyBox.setChecked(false);
        }
        view.friendBox.setEnabled(isChecked);
        view.familyBox.setEnabled(isChecked);
    }
}
