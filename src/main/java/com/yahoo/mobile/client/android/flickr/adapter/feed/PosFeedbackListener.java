/*
 * Click handler that, like its negative counterpart, reports onLoadFailed to the owning card's
 * callback, and does nothing when the callback is null.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;

final class PosFeedbackListener implements View.OnClickListener {
    private RatingAdapter owner;

    PosFeedbackListener(RatingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onLoadFailed();
        }
    }
}
