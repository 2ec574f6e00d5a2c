/*
 * Click handler that shows the fragment's filter menu when it is not visible and hides it
 * otherwise, through setFilterMenuVisible.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
    PanelToggleClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // A click while either menu is animating does nothing, so a toggle cannot start
        // mid-animation.
        if (this.fragment.effectMenu.isAnimating() || this.fragment.filterMenu.isAnimating()) {
            return;
        }

        // INVISIBLE and GONE both count as hidden, so either one leads to showing the menu.
        boolean toShow = this.fragment.filterMenu.getVisibility() != View.VISIBLE;

        this.fragment.setFilterMenuVisible(toShow);
    }

    private ImageEditorFragment fragment;
}
