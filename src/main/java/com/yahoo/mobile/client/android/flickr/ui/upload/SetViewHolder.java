/*
 * Caches the four child views of an album row in the row's tag, so a recycled row skips
 * findViewById.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one album row of the album picker.
 */
final class SetViewHolder {
    ImageView thumbnail;
    TextView title;
    TextView photos;
    CheckBox check;
}
