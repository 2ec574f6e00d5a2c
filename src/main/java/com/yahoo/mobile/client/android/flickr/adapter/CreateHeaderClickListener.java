/*
 * Forwards a click on the create-topic header to the TopicsAdapter's listener, which is read at
 * click time and skipped while null.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class CreateHeaderClickListener implements View.OnClickListener {
    private TopicsAdapter adapter;

    CreateHeaderClickListener(TopicsAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        if (adapter.listener != null) adapter.listener.onCreateHeaderClicked();
    }
}
