package com.yahoo.mobile.client.android.flickr.activity;

/**
 * Advance to the next page in the ViewPager
 */
final class WelcomeAutoAdvanceRunnable implements Runnable {
    private WelcomeActivity activity;

    WelcomeAutoAdvanceRunnable(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Stops auto-advancing on the last page, index 3 of 4, or when there is no adapter. The
        // pager never wraps around to the first page.
        if (activity.pagerAdapter == null
                || activity.currentPosition >= activity.pagerAdapter.getCount() - 1) {
            // No adapter, or already on the final page
            activity.stopAutoAdvance();
            return;
        }

        // Switch to the next page
        activity.viewPager.setCurrentItem(
                activity.currentPosition + 1, true);

        // Schedule the next run
        activity.startAutoAdvance();
    }
}
