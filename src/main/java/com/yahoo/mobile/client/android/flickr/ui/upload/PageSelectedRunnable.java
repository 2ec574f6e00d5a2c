/*
 * Sets up the page the editor now shows: its third child becomes the overlay image, the current
 * filter is selected with false, and the edit button is placed; a page that is not a FrameLayout
 * is skipped.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Set-up of a newly selected preview page: its views become the current ones, its filter is
 * highlighted and its edit button placed.
 */
final class PageSelectedRunnable implements Runnable {
    private final ImageEditor editor;

    PageSelectedRunnable(ImageEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        if (editor.isFinishing()) {
            return;
        }
        View page = editor.findCurrentPage();
        if (page instanceof FrameLayout) {
            FrameLayout layout = (FrameLayout) page;
            // With fewer than three children, the overlayImage set earlier stays in place.
            if (layout.getChildCount() > 2) {
                editor.overlayImage = (ImageView) layout.getChildAt(2);
            }
            if (editor.overlayImage != null) {
                editor.selectCurrentFilter(false);
            }
            editor.positionEditButton(layout);
        }
    }
}
