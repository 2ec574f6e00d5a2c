package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Utility class for speeding up the app list.
 */
final class ShareAppViewHolder {

    /**
     * Cached child views of one share row, stored as that row's tag.
     */
    View divider;
    ImageView icon;
    TextView label;

}
