/*
 * Runnable that turns on a strip view's progress only if a load is still running when it runs; a
 * load that has already ended shows nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

/**
 * Shows the progress of a {@link BaseDataStripView} while its data still loads.
 */
final class ShowRunnable implements Runnable {
    private final BaseDataStripView<?, ?, ?> view;

    ShowRunnable(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.dataContext != null && view.dataContext.isLoading()) {
            view.showProgress(true);
        }
    }
}
