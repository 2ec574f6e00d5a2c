package com.yahoo.mobile.client.android.flickr.imageeditor.widget;

import android.view.View;

final class ApplyClickListener implements View.OnClickListener{
    private ImageEditorFragment ref;

    ApplyClickListener(ImageEditorFragment ref) {
        this.ref = ref;
    }

    @Override
    public void onClick(View v) {
        // The host is read, but no action is taken on it
        if (this.ref.host != null) {
            // The local is never used, so a click changes nothing.
            SubscriptionRequest host = this.ref.host;
        }
    }
}
