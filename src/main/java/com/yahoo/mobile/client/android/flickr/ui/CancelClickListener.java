/*
 * Handles a tap on the search view's cancel button: it fades the button out over 300 ms, calls
 * onOpen on each registered search listener, then calls exitSearch(false).
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    private FlickrSearchView searchView;

    CancelClickListener(FlickrSearchView flickrSearchView) {
        searchView = flickrSearchView;
    }

    @Override
    public final void onClick(View v) {
        searchView.cancelButton.animate().alpha(0f).setDuration(300).start();

        // Notify all listeners
        for (SearchListener listener : searchView.listeners) {
            // Null entries in the listener list are skipped, so the loop does not fail on them.
            if (listener != null) {
                listener.onOpen();
            }
        }

        searchView.exitSearch(false);
    }
}
