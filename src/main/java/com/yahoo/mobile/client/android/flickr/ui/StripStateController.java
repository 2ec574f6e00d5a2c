/*
 * Switches a strip view between its data wrapper and an empty view created on demand; progress is
 * turned off only in showLoaded.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * Shows the state of a {@link BaseDataStripView}: waiting for its first load, loading, or
 * loaded (the items, or the empty view when there are none).
 */
final class StripStateController {
    private final BaseDataStripView<?, ?, ?> view;
    /**
     * Created on the first empty result and reused after that; it is null before then and after
     * reset.
     */
    private DataListEmptyView emptyView;

    StripStateController(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    void reset() {
        if (emptyView != null) {
            // Removed from the view as well as dropped, so the next empty result adds a fresh one.
            view.removeView(emptyView);
            emptyView = null;
        }
    }

    void showPending() {
        hideEmpty();
        // Pending and loading look the same here: both hide the empty view and show the data
        // wrapper.
        view.dataWrapper.setVisibility(View.VISIBLE);
    }

    void showLoading() {
        hideEmpty();
        view.dataWrapper.setVisibility(View.VISIBLE);
    }

    void showLoaded() {
        view.showProgress(false);
        boolean empty = view.dataContext == null || view.dataContext.getItemCount() == 0;
        // The empty view appears only when there are no items and the view asks for it; otherwise
        // the data wrapper shows, even when it is empty.
        if (empty && view.shouldShowEmpty()) {
            if (emptyView == null) {
                emptyView = view.createEmptyView();
                view.addView(emptyView);
            }
            emptyView.setVisibility(View.VISIBLE);
            view.dataWrapper.setVisibility(View.GONE);
        } else {
            hideEmpty();
            view.dataWrapper.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }
}
