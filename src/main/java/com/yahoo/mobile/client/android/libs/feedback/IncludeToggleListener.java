/*
 * Records whether the screenshot should go with the feedback. When it should not, the preview is
 * hidden and the blur switch is disabled.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Follows the "include screenshot" switch: without a screenshot the preview and the blur switch
 * are hidden.
 */
final class IncludeToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final UserFeedbackFragment fragment;
    private final SwitchCompat includeSwitch;
    private final SwitchCompat blurSwitch;
    private final LinearLayout preview;

    IncludeToggleListener(UserFeedbackFragment fragment, SwitchCompat includeSwitch, SwitchCompat blurSwitch,
            LinearLayout preview) {
        this.fragment = fragment;
        this.includeSwitch = includeSwitch;
        this.blurSwitch = blurSwitch;
        this.preview = preview;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the flag on the fragment changes. The screenshot and the blur state are left as
        // they were, so switching back on shows the same image.
        fragment.screenshotEnabled = isChecked;
        preview.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        // Disabled rather than hidden, so its checked state stays as it was.
        blurSwitch.setEnabled(isChecked);
    }
}
