package com.yahoo.mobile.client.android.editsdk;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Listener used to execute a callback only on the next-pass layout.
 *
 */
final class OnLayoutOnceListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private ImageEditorFragment fragment;
    private View view;

    /**
     * Simple constructor to initialize the global layout listener.
     *
     * @param view The view whose layout is observed.
     */
    OnLayoutOnceListener(ImageEditorFragment target, View view) {
        fragment = target;
        this.view = view;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onGlobalLayout() {
        final ViewTreeObserver.OnGlobalLayoutListener listener = this;
        ViewTreeObserver obs = view.getViewTreeObserver();
        // Removing itself first makes refreshEditor run once per registration. Later layout
        // passes, including any started by the refresh, don't call back.
        obs.removeGlobalOnLayoutListener(listener);
        fragment.refreshEditor();
    }
}
