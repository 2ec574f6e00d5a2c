/*
 * Handles a click on GroupAdapter's placeholder cell: through the adapter's binder it calls
 * onCancel on the callback, and skips the call when none is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class CreateGroupClickListener implements View.OnClickListener {

    private GroupAdapter adapter;

    CreateGroupClickListener(GroupAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.adapter2.callback != null) {
            adapter.adapter2.callback.onCancel();
        }
    }
}
