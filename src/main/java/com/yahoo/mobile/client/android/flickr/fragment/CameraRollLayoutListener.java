/*
 * One-shot layout listener that waits until the bottom bar has been measured. Then, if the grid
 * has no adapter or no items, it slides the bar down by its own height.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

final class CameraRollLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private CameraRollFragment fragment;

    CameraRollLayoutListener(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Removed first so this runs only on the first layout pass that reaches it.
        fragment.bottomBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        if (fragment.adapter == null || fragment.adapter.getItemCount() == 0) {
            fragment.bottomBar.setTranslationY(fragment.bottomBar.getHeight());

        }
    }
}
