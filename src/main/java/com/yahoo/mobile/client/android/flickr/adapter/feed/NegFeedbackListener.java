/*
 * Click handler that reports onLoadFailed to the owning card's callback, and does nothing when
 * that callback is null.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.view.View;

final class NegFeedbackListener implements View.OnClickListener {
    private RatingAdapter owner;

    NegFeedbackListener(RatingAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.callback != null) {
            owner.callback.onLoadFailed();
        }
    }
}
