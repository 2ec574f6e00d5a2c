/*
 * Runs when posted and hides the strip's progress layout, but leaves it shown while a touch is
 * still going on.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * After a while without touches the progress of a {@link BaseDataStripView} hides.
 */
final class HideRunnable implements Runnable {
    private final BaseDataStripView<?, ?, ?> view;

    HideRunnable(BaseDataStripView<?, ?, ?> view) {
        this.view = view;
    }

    @Override
    public void run() {
        // The touching flag and the layout are read when this runs, not when it was posted.
        if (!view.touching && view.progressLayout != null) {
            view.progressLayout.setVisibility(View.GONE);
        }
    }
}
