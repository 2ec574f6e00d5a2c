/*
 * Makes a whole row act as a toggle for the given switch. Each click flips the switch itself, then
 * calls onEnable or onDisable on the fragment's listener to match the new state.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

final class GroupOptionsSwitchClickListener implements View.OnClickListener {
    private GroupOptionsOverlayFragment fragment;
    private SwitchCompat switchView;

    GroupOptionsSwitchClickListener(GroupOptionsOverlayFragment fragment, SwitchCompat switchView) {
        this.fragment = fragment;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(View v) {
        // The new state is taken from the switch before it is set, so a checked switch becomes
        // unchecked and reports onDisable. The switch still flips when no listener is set.
        boolean checkedState = !switchView.isChecked();
        switchView.setChecked(checkedState);

        if (fragment.listener != null) {
            if (checkedState) {
                fragment.listener.onEnable();
            } else {
                fragment.listener.onDisable();
            }
        }
    }
}
