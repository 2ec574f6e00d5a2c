/*
 * Performs the header-offset scroll that the scroll listener posts to the list view.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

final class ProfileActivityScrollToTopRunnable implements Runnable {
    private ProfileActivityScrollListener scrollListener;
    private int scrollAmount;

    ProfileActivityScrollToTopRunnable(
            ProfileActivityScrollListener scrollListener, int scrollAmount) {
        this.scrollListener = scrollListener;
        this.scrollAmount = scrollAmount;
    }

    /**
     * For example, 600 px on a 1200 px tall view gives (0.5 + 1) × 300 = 450 ms, and 6000 px on a
     * 1000 px view gives 2100 ms, cut to 2000. A zero height makes the float division infinite,
     * which also ends at 2000.
     */
    @Override
    public final void run() {
        // Duration grows with the distance relative to the view height, capped at 2 seconds.
        scrollListener.activityFragment.justifiedView.getListView().smoothScrollBy(scrollAmount, Math.min((int) (((float) Math.abs(scrollAmount) / scrollListener.activityFragment.justifiedView.getHeight() + 1f) * 300f), 2000));
    }
}
