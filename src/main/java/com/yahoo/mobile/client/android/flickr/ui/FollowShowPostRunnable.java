/*
 * Ends the follow animation of a BaseFollowButton by swapping its icon for a check mark and fading
 * the icon back to full opacity over 150 ms with a decelerating curve.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.DecelerateInterpolator;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Halfway through the follow animation the icon of a {@link BaseFollowButton} turns into the
 * check mark and fades back in.
 */
final class FollowShowPostRunnable implements Runnable {
    private final BaseFollowButton button;

    FollowShowPostRunnable(BaseFollowButton button) {
        this.button = button;
    }

    @Override
    public void run() {
        // The button's light flag picks the header variant of the check mark; otherwise the list
        // variant is used.
        button.icon.setImageResource(button.light ? R.drawable.icn_header_following_btn_check
                : R.drawable.icn_list_following_btn_check);
        button.icon.animate().alpha(1f).setDuration(150).setInterpolator(new DecelerateInterpolator()).start();
    }
}
