/*
 * On click, calls onShare on the binder's callback; nothing happens when no callback is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    RetryClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onShare();
        }
    }
}
