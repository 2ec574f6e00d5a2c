/*
 * On click, sends the binder's privacyLevel, read at click time, to the callback's onUserUpdated;
 * with no callback set, the click has no effect.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    DeleteClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onUserUpdated(adapter.privacyLevel);
        }
    }
}
