/*
 * Copies the switch state into the fragment's includeSystemInfo flag. The change has no other
 * effect here.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.widget.CompoundButton;

/** Follows the "include system information" switch. */
final class SystemInfoToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final UserFeedbackFragment fragment;

    SystemInfoToggleListener(UserFeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.includeSystemInfo = isChecked;
    }
}
