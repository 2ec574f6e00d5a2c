/*
 * Callback contract for reporting which feedback item was chosen, by id and position.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

public interface FeedbackSelectionListener {
    void onFeedbackSelected(String itemId, int position);
}
