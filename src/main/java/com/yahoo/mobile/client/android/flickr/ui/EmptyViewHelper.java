/*
 * Owns the empty view of one list view and switches visibility between it and the list's data
 * wrapper; attach must run before update for there to be an empty view to show.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * Shows the empty view of a {@link NewBaseDataListView} in place of its items when the loaded
 * list holds none.
 */
final class EmptyViewHelper {
    private final NewBaseDataListView<?, ?, ?> view;
    private DataListEmptyView emptyView;

    EmptyViewHelper(NewBaseDataListView<?, ?, ?> view) {
        this.view = view;
    }

    /** Builds the empty view for the current data and puts it in the list view. */
    void attach() {
        // The previous empty view is removed first, so repeated attach calls do not stack views.
        if (emptyView != null) {
            view.removeView(emptyView);
        }
        emptyView = view.createEmptyView();
        if (emptyView != null) {
            // Starts hidden until update decides.
            emptyView.setVisibility(View.GONE);
            view.addView(emptyView);
        }
    }

    void reset() {
        hide();
    }

    void hide() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (view.dataWrapper != null) {
            view.dataWrapper.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the empty view when the loaded list holds no items. */
    void update() {
        // A null data context counts as not empty, so the wrapper stays shown until data arrives.
        boolean empty = view.dataContext != null && view.dataContext.getCount() == 0;
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
        if (view.dataWrapper != null) {
            view.dataWrapper.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }
}
