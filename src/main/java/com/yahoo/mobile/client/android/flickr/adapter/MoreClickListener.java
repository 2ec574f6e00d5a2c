/*
 * Calls onEdit on the binder's callback at each click, so the callback must be set before the view
 * can be clicked.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    MoreClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        adapter.callback.onEdit();
    }
}
