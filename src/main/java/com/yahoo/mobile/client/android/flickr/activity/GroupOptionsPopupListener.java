/*
 * Shows the group discussion options overlay when the header menu is tapped. The overlay fragment
 * is built once and cached on the activity. On each tap it is shown under the same fixed tag in
 * the popup container.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;

import android.support.v4.app.FragmentManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.ui.PopupCallback;

final class GroupOptionsPopupListener implements PopupCallback {
    private GroupAdminCallback parent;

    GroupOptionsPopupListener(GroupAdminCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onPopup() {
        FragmentManager fm = this.parent.activity.getSupportFragmentManager();
        // Built only on first use: a single delete option, wired to the activity's overlay
        // listener and anchor provider, fading in and drawn over the overflow icon.
        if (this.parent.activity.optionsFragment == null) {
            this.parent.activity.optionsFragment = OptionsOverlayFragment.newInstance(null, new int[]{R.string.group_discussion_delete_option});
            this.parent.activity.optionsFragment.setListener(this.parent.activity.overlayListener);
            this.parent.activity.optionsFragment.setAnchorProvider(this.parent.activity.overlayCallback);
            this.parent.activity.optionsFragment.setFadeAnimation(true);
            this.parent.activity.optionsFragment.setOverlapAnchorView(true);
            this.parent.activity.optionsFragment.setOverlapAnchorDrawable(R.drawable.icn_overflow_light);
        }
        UiUtils.showOverlay(fm, "OPTIONS_POPUP_FRAGMENT_TAG", R.id.fragment_group_discussion_popup_container, this.parent.activity.optionsFragment);
    }
}
