/*
 * On click, calls onRefresh on the binder's callback, the same call AddAlbumClickListener makes;
 * the click does nothing when no callback is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class CreateAlbumClickListener implements View.OnClickListener {
    private PhotoInfoBinder adapter;

    CreateAlbumClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onRefresh();
        }
    }
}
