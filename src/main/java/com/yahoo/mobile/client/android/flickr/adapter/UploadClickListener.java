/*
 * On click, calls onCancel on the binder's callback, the same call CreateGroupClickListener makes,
 * when a callback is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class UploadClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;

    UploadClickListener(PhotoInfoBinder adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onCancel();
        }
    }
}
