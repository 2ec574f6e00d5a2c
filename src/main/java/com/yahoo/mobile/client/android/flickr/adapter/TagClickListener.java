/*
 * Sends the binder's location, read at click time, to onLocationSelected, as AddClickListener and
 * ToggleClickListener do; the call is skipped when there is no callback.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class TagClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    TagClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onLocationSelected(adapter.location);
        }
    }
}
