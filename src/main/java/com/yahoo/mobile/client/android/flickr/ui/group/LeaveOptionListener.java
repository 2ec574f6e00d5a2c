/*
 * The plain leave entry of the header's options popup: it closes the popup first, then asks the
 * header to leave without removing any photos.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.view.View;
import android.widget.PopupWindow;

class LeaveOptionListener implements View.OnClickListener {
    private final GroupProfileHeaderView view;
    private final PopupWindow popup;

    LeaveOptionListener(GroupProfileHeaderView view, PopupWindow popup) {
        this.view = view;
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.dismiss();
        view.performAction(GroupAction.LeaveGroup, false, null);
    }
}
