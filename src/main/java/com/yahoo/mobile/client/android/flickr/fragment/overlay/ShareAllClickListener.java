/*
 * Selects sharing of all items. It sets the share overlay's share type to ALL_ITEMS, checks the
 * all box and unchecks the public box, so the two boxes act as a pair of exclusive choices.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener that selects sharing all items.
 */
final class ShareAllClickListener implements View.OnClickListener {

    private ShareOverlayFragment fragment;
    private CheckBox allBox;
    private CheckBox publicBox;

    ShareAllClickListener(final ShareOverlayFragment fragment,
                          final CheckBox allBox,
                          final CheckBox publicBox) {
        this.fragment = fragment;
        this.allBox = allBox;
        this.publicBox = publicBox;
    }

    @Override
    public final void onClick(final View view) {
        fragment.shareType = ShareType.ALL_ITEMS;
        allBox.setChecked(true);
        publicBox.setChecked(false);
    }

}
