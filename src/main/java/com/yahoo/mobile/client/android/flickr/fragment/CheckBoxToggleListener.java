package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.CheckBox;

/**
 * OnClickListener which toggles associated CheckBox.
 */
final class CheckBoxToggleListener implements View.OnClickListener {
    /** Owning fragment. */
    private OnBoardingFragment fragment;
    /** CheckBox to toggle. */
    private CheckBox checkBox;

    /**
     * Creates a new listener with the given fragment and CheckBox.
     *
     * @param fragment Owning fragment.
     * @param box CheckBox to toggle.
     */
    CheckBoxToggleListener(OnBoardingFragment fragment, CheckBox box) {
        this.fragment = fragment;
        this.checkBox = box;
    }

    @Override
    public final void onClick(View view) {
        // The box is set to the inverse of its current state. The callback then receives the
        // negation of the new state, which is the previous value.
        final boolean checked = !checkBox.isChecked();
        checkBox.setChecked(checked);

        // The listener is optional; when it is unset, only the check box changes.
        if (this.fragment.listener != null) {
            this.fragment.listener.onValueChanged(!checked);
        }
    }
}
