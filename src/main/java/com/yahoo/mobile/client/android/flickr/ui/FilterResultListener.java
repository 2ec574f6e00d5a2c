/*
 * Bridges the end of a filter pass to updateVisibility; the match count is ignored, so the view
 * decides from its own state.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.widget.Filter;

/**
 * Filtering of the people list ended: the filter view shows or hides itself by the result.
 */
final class FilterResultListener implements Filter.FilterListener {
    private final PeopleListFilterView view;

    FilterResultListener(PeopleListFilterView view) {
        this.view = view;
    }

    @Override
    public void onFilterComplete(int count) {
        view.updateVisibility();
    }
}
