/*
 * Copies the pressed preview's drawable onto the editor's overlay view and makes the overlay
 * visible.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;
import android.widget.ImageView;

/**
 * Holding a filter preview shows it large over the photo, until the next filter is chosen.
 */
final class FilterLongClickListener implements View.OnLongClickListener {
    private final ImageEditor editor;

    FilterLongClickListener(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onLongClick(View v) {
        if (editor.overlayImage == null || !(v instanceof ImageView)) {
            // Returning false leaves the long press unconsumed, so the normal click still fires on
            // release.
            return false;
        }
        editor.overlayImage.setImageDrawable(((ImageView) v).getDrawable());
        editor.overlayImage.setVisibility(View.VISIBLE);
        // True consumes the long press, so the click listener does not also apply the filter on
        // release.
        return true;
    }
}
