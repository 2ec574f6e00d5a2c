/*
 * Adapts the data layer's load callback to the list view's completion hook.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;

/**
 * A page of the data of a {@link NewBaseDataListView} came: the view shows it.
 */
@SuppressWarnings("rawtypes")
final class DataLoadListener implements DataCallback {
    private final NewBaseDataListView<?, ?, ?> view;

    DataLoadListener(NewBaseDataListView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        // Any nonzero error code becomes -1; e.g. count 20 with error 0 passes 20, and with error
        // 3 passes -1.
        view.onLoadComplete(errorCode == 0 ? count : -1);
    }
}
