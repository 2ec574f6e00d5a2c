/*
 * On click, calls the fragment's toggleFilterMenu with false, the opposite of the panel toggle
 * listener, which passes true.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.view.View;

final class PanelClickListener implements View.OnClickListener {
    private ImageEditorFragment ref;

    PanelClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.toggleFilterMenu(this.ref, false);
    }
}
