/*
 * Runs after the fade-out delay to drop the bar's fill-after alpha animation and remove the bar
 * from layout, reaching it through the listener's activity.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser;

import android.view.View;

/** Clears the fade-out animation and hides the browser's progress bar.
 */
final class HideProgressRunnable implements Runnable {

    private ProgressAnimationListener listener;

    HideProgressRunnable(ProgressAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.progressBar.clearAnimation();
        listener.activity.progressBar.setVisibility(View.GONE);
    }
}
