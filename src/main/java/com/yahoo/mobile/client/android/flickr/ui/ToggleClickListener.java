/*
 * Click handler that passes every tap on its button to the list view's toggleViewMode and ignores
 * which view was tapped.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * The list/grid button of a {@link NewBaseDataListView} switches how it shows its items.
 */
final class ToggleClickListener implements View.OnClickListener {
    private final NewBaseDataListView<?, ?, ?> view;

    ToggleClickListener(NewBaseDataListView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.toggleViewMode();
    }
}
