/*
 * View holder for the create-topic header row; it keeps only the view and does not use the adapter
 * argument.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class CreateHeaderHolder extends RecyclerView.ViewHolder {
    public CreateHeaderHolder(TopicsAdapter adapter, View view) {
        super(view);
    }
}
