/*
 * On click, takes the fragment out of crop mode by calling setCropMode with false.
 */
package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.view.View;

final class ToolbarClickListener implements View.OnClickListener {
    private ImageEditorFragment ref;

    ToolbarClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        ImageEditorFragment.setCropMode(this.ref, false);
    }
}
