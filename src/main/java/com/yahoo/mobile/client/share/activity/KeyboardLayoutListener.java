/*
 * Global layout listener for the second challenge screen. On every layout pass it compares the
 * sign-in screen's height with its root view's height, then hides or shows the logo and the
 * security question info to match.
 */
package com.yahoo.mobile.client.share.activity;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * While the keyboard is up the logo and the security question's info give their room to the
 * answer field; they come back when it goes down.
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final Login2ndChallengeActivity activity;

    KeyboardLayoutListener(Login2ndChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        View screen = activity.signInScreen;
        // Nothing happens until the screen view has been set.
        if (screen == null) {
            return;
        }
        View root = screen.getRootView();
        // The keyboard takes more than a quarter of the window.
        boolean keyboardShown = root.getHeight() - screen.getHeight() > root.getHeight() / 4;
        int visibility = keyboardShown ? View.GONE : View.VISIBLE;
        if (activity.logoView != null) {
            activity.logoView.setVisibility(visibility);
        }
        if (activity.sqInfoView != null) {
            activity.sqInfoView.setVisibility(visibility);
        }
    }
}
