/*
 * Keeps the clear button's visibility in step with its fade animation, so the button is laid out
 * only while it is visible or fading.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.animation.Animator;
import android.view.View;

final class SearchFadeAnimatorListener implements Animator.AnimatorListener {
    private SearchTextWatcher watcher;
    private boolean show;

    /**
     * fade is true for a fade-in and false for a fade-out.
     */
    SearchFadeAnimatorListener(SearchTextWatcher searchTextWatcher, boolean fade) {
        watcher = searchTextWatcher;
        show = fade;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        // Before a fade-in, a GONE button is made visible at alpha 0, so it appears and animates
        // up from fully transparent.
        if (show && watcher.searchView.clearButton.getVisibility() == View.GONE) {
            watcher.searchView.clearButton.setVisibility(View.VISIBLE);
            watcher.searchView.clearButton.setAlpha(0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // After a fade-out finishes, the button is set to GONE so it no longer takes part in
        // layout.
        if (!show && watcher.searchView.clearButton.getVisibility() != View.GONE) {
            watcher.searchView.clearButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {

    }

    @Override
    public final void onAnimationRepeat(Animator animation) {

    }
}
