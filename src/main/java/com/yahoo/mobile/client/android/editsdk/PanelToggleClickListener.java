package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

/**
 * Toggles the menu panel: hides it when it is visible and shows it otherwise.
 */
final class PanelToggleClickListener implements View.OnClickListener {
    PanelToggleClickListener(ImageEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Ignores taps while either panel is animating, so a second toggle cannot start
        // mid-animation.
        if (this.fragment.effectPanel.isAnimating() || this.fragment.menuPanel.isAnimating()) {
            return;
        }

        boolean toShow = this.fragment.menuPanel.getVisibility() != View.VISIBLE;

        com.yahoo.mobile.client.android.editsdk.ImageEditorFragment.access$3000(this.fragment, toShow);
    }

    private ImageEditorFragment fragment;
}
