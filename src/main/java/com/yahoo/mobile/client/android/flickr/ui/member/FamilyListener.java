/*
 * Only records the family box's checked state in the header's familyChecked field; nothing is sent
 * or saved here.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.widget.CompoundButton;

class FamilyListener implements CompoundButton.OnCheckedChangeListener {
    private final MemberProfileHeaderView view;

    FamilyListener(MemberProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.familyChecked = isChecked;
    }
}
