/*
 * Layout listener that reruns the scroll helper's header update on every global layout pass. It
 * does nothing while the helper is null.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.ViewTreeObserver;

final class CameraRollLayoutRefresher implements ViewTreeObserver.OnGlobalLayoutListener {
    private CameraRollFragment fragment;

    CameraRollLayoutRefresher(CameraRollFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onGlobalLayout() {
        // Refresh layout
        if (fragment.scrollHelper != null) {
            fragment.scrollHelper.updateHeader();
        }
    }
}
