package com.yahoo.mobile.client.android.flickr.adapter.feed;

/** Callback for events on the invite card.
 *
 */
public interface InviteListener {
    /**
     * Called when the share action button is tapped.
     */
    void onShareClicked();
    void onCancelClicked();
}
