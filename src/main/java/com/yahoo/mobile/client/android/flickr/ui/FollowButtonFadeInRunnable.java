/*
 * Swaps the follow button's icon to the add image, using the header style when the button is light
 * and the list style otherwise. It then fades the icon to full opacity over 150 ms, decelerating.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.animation.DecelerateInterpolator;

import com.yahoo.mobile.client.android.flickr.R;

final class FollowButtonFadeInRunnable implements Runnable {
    private BaseFollowButton button;

    FollowButtonFadeInRunnable(BaseFollowButton baseFollowButton) {
        button = baseFollowButton;
    }

    @Override
    public final void run() {
        button.icon.setImageResource(button.light ? R.drawable.icn_header_follow_btn_add : R.drawable.icn_list_follow_btn_add);
        button.icon.animate().alpha(1f).setDuration(150).setInterpolator(new DecelerateInterpolator()).start();
    }
}
