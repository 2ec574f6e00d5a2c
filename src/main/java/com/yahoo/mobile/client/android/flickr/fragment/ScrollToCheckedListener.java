/*
 * Waits for one layout pass of the EditPhotosFragment grid. It then smoothly scrolls so that the
 * first checked photo among the visible children sits at the given offset below the grid's top on
 * screen.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

import com.yahoo.mobile.client.android.flickr.ui.SquarePhotoView;

final class ScrollToCheckedListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private EditPhotosFragment fragment;
    private int scrollOffset;

    // scrolls the grid so the checked photo lines up with the given screen offset
    ScrollToCheckedListener(EditPhotosFragment fragment, int offset) {
        this.fragment = fragment;
        this.scrollOffset = offset;
    }

    @Override
    public final void onGlobalLayout() {
        ViewTreeObserver obs = this.fragment.gridView.getViewTreeObserver();
        // The listener unregisters itself first, so the scroll happens once instead of after every
        // later layout.
        if (obs != null) {
            obs.removeGlobalOnLayoutListener(this);
        }
        int[] location = new int[2];
        this.fragment.gridView.getLocationOnScreen(location);
        int count = this.fragment.gridView.getChildCount();

        int[] photoLocation = new int[2];
        SquarePhotoView photo;
        for (int i = 0; i < count; i++) {
            photo = (SquarePhotoView) this.fragment.gridView.getChildAt(i);
            if (photo != null && photo.isChecked()) {
                photo.getLocationOnScreen(photoLocation);
                break;
            }
        }
        // For example, a grid at y 100, offset 50 and a checked photo at y 400 give diff -250, so
        // the grid scrolls by 250. With no checked child, photoLocation stays at 0.
        int diff = this.scrollOffset + location[1] - photoLocation[1];
        this.fragment.gridView.smoothScrollBy(-diff, 0);
    }
}
