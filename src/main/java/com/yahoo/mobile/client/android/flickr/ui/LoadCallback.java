/*
 * On each load result, hides the strip's progress, ends its refresh, and then passes on the loaded
 * count.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;

/**
 * A page of the data of a {@link BaseDataStripView} came: the strip shows it and its pull
 * animation ends.
 */
@SuppressWarnings("rawtypes")
final class LoadCallback implements DataCallback {
    private final BaseDataStripView<?, ?, ?> view;

    LoadCallback(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void onDataLoaded(int count, int errorCode) {
        view.showProgress(false);
        view.completeRefresh();
        // A non-zero error code turns into -1, whatever count came with it.
        view.onLoadComplete(errorCode == 0 ? count : -1);
    }
}
