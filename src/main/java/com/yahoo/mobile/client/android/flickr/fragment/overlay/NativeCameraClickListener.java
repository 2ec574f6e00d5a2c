/*
 * Flips the native video camera setting on each click and mirrors the new value onto the switch.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

final class NativeCameraClickListener implements View.OnClickListener {

    private ProfileSettingsOverlayFragment fragment;
    private SwitchCompat toggle;

    NativeCameraClickListener(ProfileSettingsOverlayFragment fragment, SwitchCompat toggle) {
        this.fragment = fragment;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(final View view) {
        // The new value comes from the stored setting, not from the switch, so the switch always
        // ends up matching the setting.
        boolean checked = !fragment.settings.isNativeVideoCamera();
        fragment.settings.setNativeVideoCamera(checked);
        toggle.setChecked(checked);
    }
}
