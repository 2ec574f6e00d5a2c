/*
 * Bridges a waiting BlinkFeed caller to the app's asynchronous activity loader. run asks the
 * loader for one page, and the loader answers through onPageLoaded, which appends stories to the
 * caller's list and counts down the latch the caller waits on. Both the early exit in run and the
 * callback count the latch down, so a waiter is released on success, on failure and when nobody is
 * signed in.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import android.accounts.Account;

import com.htc.blinkfeed.data.Story;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.BatchListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequestBuilder;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrCursor;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Loads one page of the signed-in user's activity feed on the main thread and turns it into
 * BlinkFeed stories; the latch is released once the page is in (or could not be loaded).
 */
final class TimelineLoader implements Runnable, BatchListener<FlickrActivity> {

    private final FlickrTimelineProvider provider;
    private final Account account;
    private final CountDownLatch latch;
    private final int page;
    private final List<Story> stories;
    /**
     * Set in run and read in onPageLoaded, so run must come before the callback.
     */
    private FlickrDataHub data;

    TimelineLoader(FlickrTimelineProvider provider, Account account, CountDownLatch latch, int page,
            List<Story> stories) {
        this.provider = provider;
        this.account = account;
        this.latch = latch;
        this.page = page;
        this.stories = stories;
    }

    @Override
    public void run() {
        data = FlickrConfig.getLoaderForUser(provider.mContext);
        if (data == null || account == null) {
            // nobody is signed in
            latch.countDown();
            return;
        }
        // the first page is loaded fresh, later ones continue the feed
        Flickr.ActivityIntent intent = page == 1 ? Flickr.ActivityIntent.PULL_DOWN : Flickr.ActivityIntent.LOAD_MORE;
        // The second argument is true only for the first page, matching the PULL_DOWN intent
        // chosen above.
        data.activityLoader.getOrLoad(new ActivityRequestBuilder(data.getUserId(), intent).build(),
                page == 1, this);
    }

    @Override
    public void onPageLoaded(int currentPage, FlickrCursor cursor, FlickrActivity[] value, int errorCode) {
        // On an error or a null result no stories are added, but the latch below still counts down
        // so the waiter doesn't hang. Null entries in the array are skipped.
        if (errorCode == 0 && value != null) {
            for (FlickrActivity activity : value) {
                if (activity != null) {
                    stories.add(provider.createStory(activity, data));
                }
            }
        }
        // Counting down happens after all adds, so a caller that reads the list after await
        // returns sees every story added here.
        latch.countDown();
    }
}
