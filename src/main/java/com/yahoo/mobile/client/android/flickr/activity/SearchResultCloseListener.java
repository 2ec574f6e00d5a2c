package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

/**
 * Lambda implementation of the CancelListener interface: close this activity in
 * the wake of the on-close event.
 */
final class SearchResultCloseListener implements CancelListener {
    private UnifiedSearchResultActivity activity;

    SearchResultCloseListener(UnifiedSearchResultActivity activity) {
        this.activity = activity;
    }

    /**
     * Any close event from the search result view ends this activity. There is no further cleanup
     * here.
     */
    @Override
    public final void onCancel() {
        activity.finish();
    }
}
