/*
 * Only records the friend box's checked state in the header's friendChecked field; nothing is sent
 * or saved here.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.widget.CompoundButton;

class FriendListener implements CompoundButton.OnCheckedChangeListener {
    private final MemberProfileHeaderView view;

    FriendListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.friendChecked = isChecked;
    }
}
