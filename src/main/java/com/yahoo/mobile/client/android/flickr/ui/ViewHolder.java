/*
 * A plain holder that pairs a row with the one item view it animates; the field is public and may
 * be replaced.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.view.View;

/**
 * Kept as the tag of a row of a {@link BaseDataStripView}: the view of the item that the row
 * animates in and out.
 */
public class ViewHolder {
    public View itemView;

    public ViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
