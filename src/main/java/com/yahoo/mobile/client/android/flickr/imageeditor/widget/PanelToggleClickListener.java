/*
 * On click, calls the fragment's toggleFilterMenu with true, the opposite of the panel listener,
 * which passes false.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
    private ImageEditorFragment ref;

    PanelToggleClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.toggleFilterMenu(this.ref, true);
    }
}
