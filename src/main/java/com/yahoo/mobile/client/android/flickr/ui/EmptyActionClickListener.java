/*
 * Forwards action button clicks to the owning EmptyPageView's callback, reading it at each click;
 * without a callback the click does nothing.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

final class EmptyActionClickListener implements View.OnClickListener {
    private EmptyPageView owner;

    EmptyActionClickListener(EmptyPageView ownerView) {
        owner = ownerView;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            owner.listener.onAction();
        }
    }
}
