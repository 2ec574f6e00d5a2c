/*
 * Keeps the welcome activity's currentPosition in step with the selected page and updates the page
 * indicator. The auto-advance runnable reads currentPosition to pick the next page.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;

/**
 * On page change, update the corresponding indicator
 */
final class WelcomePageChangeListener extends SimpleOnPageChangeListener {
    private WelcomeActivity activity;

    WelcomePageChangeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int i) {
        super.onPageSelected(i);
        activity.currentPosition = i;
        WelcomeActivity.updateIndicator(activity, i);
    }
}
