/*
 * Click handler that works out the filter menu's next visibility from its current one and passes
 * it to the fragment.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Toggles the filter menu unless a menu is animating.
 */
final class ToggleVisibilityClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    // Class Constructor
    ToggleVisibilityClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while either menu is animating are dropped, not queued.
        if (fragment.filterMenu.isAnimating() || fragment.effectMenu.isAnimating()) {
            return;
        }

        // Anything other than VISIBLE, whether INVISIBLE or GONE, counts as hidden, so the click
        // shows the menu; a visible menu is hidden.
        final boolean visible = fragment.filterMenu.getVisibility() != View.VISIBLE;
        fragment.setFilterMenuVisible(visible);
    }
}
