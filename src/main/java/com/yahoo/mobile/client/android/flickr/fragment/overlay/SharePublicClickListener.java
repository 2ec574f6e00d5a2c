/*
 * Selects sharing of public items only. It sets the share overlay's share type to PUBLIC_ONLY,
 * checks the public box and unchecks the all box, so the two boxes act as a pair of exclusive
 * choices.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.CheckBox;

/**
 * Listener that selects sharing only public items.
 */
final class SharePublicClickListener implements View.OnClickListener {

    private ShareOverlayFragment fragment;
    private CheckBox publicBox;
    private CheckBox allBox;

    SharePublicClickListener(final ShareOverlayFragment fragment,
                             final CheckBox publicBox,
                             final CheckBox allBox) {
        this.fragment = fragment;
        this.publicBox = publicBox;
        this.allBox = allBox;
    }

    @Override
    public final void onClick(final View view) {
        fragment.shareType = ShareType.PUBLIC_ONLY;
        publicBox.setChecked(true);
        allBox.setChecked(false);
    }

}
