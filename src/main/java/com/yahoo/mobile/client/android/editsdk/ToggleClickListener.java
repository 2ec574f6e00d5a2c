/*
 * Shows the effect menu on each click; because it always passes true, this listener never hides
 * the menu.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    private ImageEditorFragment fragment;

    // Class Constructor
    ToggleClickListener(ImageEditorFragment target) {
        fragment = target;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.applyEffectMenuVisible(fragment, true);
    }
}
