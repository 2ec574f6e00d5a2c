/*
 * Layout listener that guesses the keyboard is open when the window root stands well taller than
 * the form's root view.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * When the keyboard takes space, the form scrolls so the sign-in button stays in sight.
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final NativeLoginView view;

    KeyboardLayoutListener(NativeLoginView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        View root = view.rootView.getRootView();
        // Window height minus form height: a 1920 window over a 1100 form gives 820.
        int heightDiff = root.getHeight() - view.rootView.getHeight();
        // With marginPx 16 the threshold is 32; 820 passes, so the form scrolls to the sign-in
        // button's bottom.
        if (heightDiff > view.marginPx * 2) {
            view.scrollContainer.smoothScrollTo(0, view.signInButton.getBottom());
        }
    }
}
