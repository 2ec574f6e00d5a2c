/*
 * Keeps an ArcMenu's animating flag true while an animation runs, and calls the menu's cleanup
 * when the animation ends or is cancelled.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.animation.Animator;

final class ArcMenuStateListener implements Animator.AnimatorListener {
    private ArcMenu menu;
    
    ArcMenuStateListener(ArcMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        menu.cleanup();
        menu.animating = false;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        menu.animating = true;
    }
    
    @Override
    public final void onAnimationCancel(Animator animation) {
        // Cancel mirrors end, so the flag never stays true after an interrupted animation. cleanup
        // runs while the flag is still true.
        menu.cleanup();
        menu.animating = false;
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }
}
