/*
 * Drives the stats web view's loading indicator from page progress. It also keeps the fragment's
 * notifyOnVisible flag in step.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class StatsChromeClient extends WebChromeClient {

    private ProfileStatsFragment statsFragment;

    public StatsChromeClient(final ProfileStatsFragment statsFragment) {
        super();
        this.statsFragment = statsFragment;
    }

    @Override
    public final void onProgressChanged(WebView view, int progress) {
        // Only exactly 100 counts as loaded. Any lower value, such as 99, keeps the indicator
        // visible and sets notifyOnVisible to true.
        if (progress == 100) {
            statsFragment.notifyOnVisible = false;
            statsFragment.setLoadingVisible(false);
        } else {
            statsFragment.notifyOnVisible = true;
            statsFragment.setLoadingVisible(true);
        }
    }
}
