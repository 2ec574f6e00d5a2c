/*
 * Calls onDone on the binder's callback when one is set; with no callback, the click is ignored.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class ViewAllClickListener implements View.OnClickListener {
    private PhotoInfoBinder adapter;

    ViewAllClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onDone();
        }
    }
}
