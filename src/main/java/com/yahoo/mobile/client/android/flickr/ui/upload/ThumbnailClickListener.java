/*
 * Passes every strip tap, with the parent view, the tapped view and the position, to the
 * activity's onThumbnailSelected. The row id is ignored, since the adapter makes it equal to the
 * position.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on the thumbnail strip selects that photo (or, at position 0, all of them).
 */
final class ThumbnailClickListener implements AdapterView.OnItemClickListener {
    private final EditInfoActivity activity;

    ThumbnailClickListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.onThumbnailSelected(parent, view, position);
    }
}
