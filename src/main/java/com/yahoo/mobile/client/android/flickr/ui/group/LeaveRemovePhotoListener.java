/*
 * An entry of the options popup. The popup is dismissed before the request is made, and the true
 * second argument of performAction sets it apart from the plain leave entry.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;
import android.widget.PopupWindow;

/** Leaves the group and takes the user's photos out of its pool. */
class LeaveRemovePhotoListener implements View.OnClickListener {
    private final GroupProfileHeaderView view;
    private final PopupWindow popup;

    LeaveRemovePhotoListener(GroupProfileHeaderView view, PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        view.performAction(GroupAction.LeaveGroup, true, null);
    }
}
