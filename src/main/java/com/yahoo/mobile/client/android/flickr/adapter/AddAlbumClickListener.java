/*
 * Handles a click on the add-album placeholder cell by calling onRefresh on the callback of the
 * binder reached through the album adapter, if one is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class AddAlbumClickListener implements View.OnClickListener {
    private AlbumAdapter adapter;

    AddAlbumClickListener(AlbumAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.adapter.callback != null) {
            adapter.adapter.callback.onRefresh();
        }
    }
}
