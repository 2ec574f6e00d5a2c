/*
 * Holds a checked flag for a view and asks the view to rebuild its drawable state whenever the
 * flag changes.
 */
package com.yahoo.mobile.client.share.sidebar;

import android.view.View;

/**
 * The checked flag of a checkable view; a change rebuilds the view's drawable state so that its
 * checked look follows.
 */
final class CheckedState {

    /**
     * One-entry drawable state set that holds only state_checked.
     */
    static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    private boolean checked;

    final boolean isChecked() {
        return checked;
    }

    final void setChecked(View view, boolean checked) {
        // Setting the value it already has does nothing, so repeated calls cause no extra refresh.
        if (this.checked != checked) {
            this.checked = checked;
            view.refreshDrawableState();
        }
    }

    final void toggle(View view) {
        setChecked(view, !checked);
    }
}
