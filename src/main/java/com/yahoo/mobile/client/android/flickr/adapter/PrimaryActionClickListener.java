/*
 * For the owner only, sends the binder's atMention and description, read at click time, to
 * onAtMentionAdded; for a non-owner, or when no callback is set, the click does nothing.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class PrimaryActionClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    PrimaryActionClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.isOwner && null != adapter.callback) {
            adapter.callback.onAtMentionAdded(adapter.atMention, adapter.description);
        }
    }
}
