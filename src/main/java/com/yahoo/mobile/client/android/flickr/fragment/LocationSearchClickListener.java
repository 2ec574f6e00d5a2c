package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

/**
 * Click listener that asks the owning fragment's search handler to search for the held query.
 */
final class LocationSearchClickListener implements View.OnClickListener {
    /** Notification adapter. */
    private NotificationsAdapter owner;
    /** Query to search. */
    private String query;

    /**
     * Creates a new listener with the given owner and query string.
     *
     * @param owner Owning adapter.
     * @param query Query to search.
     */
    LocationSearchClickListener(NotificationsAdapter owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void onClick(View v) {
        // The search handler may be unset; in that case the click is silently ignored.
        if (this.owner.fragment.richTextListener != null) {
            // Both flags are passed as false on every click from a notification.
            this.owner.fragment.richTextListener.onSpanClick(this.query, false, false);
        }
    }
}
