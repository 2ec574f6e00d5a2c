/*
 * When run, sets the fragment's focus indicator to INVISIBLE, which hides it while it still takes
 * up its layout space.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.view.View;

final class HideViewRunnable implements Runnable {
    private CameraFragment fragment;

    HideViewRunnable(CameraFragment cameraFragment) {
        fragment = cameraFragment;
    }

    @Override
    public final void run() {
        fragment.focusIndicator.setVisibility(View.INVISIBLE);
    }
}
