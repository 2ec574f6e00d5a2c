/*
 * On a size change of the watched view, refits the contact filter, but only if it exists and is
 * visible. The refit is posted to the filter view, so it runs later on the UI thread, after the
 * current size change has been handled.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;

/**
 * The screen was resized (the keyboard came or went): a shown contact list is fitted again.
 */
final class SizeChangedListener implements com.yahoo.mobile.client.android.flickr.ui.widget.SizeChangedListener {
    private final EditInfoActivity activity;

    SizeChangedListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (activity.contactFilterView != null && activity.contactFilterView.getVisibility() == View.VISIBLE) {
            activity.contactFilterView.post(new Runnable() {
                @Override
                public void run() {
                    activity.showContactFilter(true);
                }
            });
        }
    }
}
