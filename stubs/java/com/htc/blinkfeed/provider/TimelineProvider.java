// Stand-in for the HTC BlinkFeed plugin SDK (com.htc.blinkfeed): only what the app's plugin calls.
package com.htc.blinkfeed.provider;

import android.accounts.Account;

import com.htc.blinkfeed.data.Timeline;

/** Gives BlinkFeed the pages of a plugin's feed; called off the main thread. */
public interface TimelineProvider<T> {

    /**
     * @param pageToken null for the first page, else the token of the page before
     */
    Timeline getTimeline(Account account, T feedId, String pageToken);
}
